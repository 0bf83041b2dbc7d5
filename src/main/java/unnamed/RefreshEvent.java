package unnamed;

/**
 * EventBus event: the user's data or files have changed.
 */
public class RefreshEvent {
}
