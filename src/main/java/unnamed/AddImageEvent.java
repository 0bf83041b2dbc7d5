package unnamed;

/**
 * EventBus event: the add tile of the feedback images was tapped.
 */
public class AddImageEvent {
}
