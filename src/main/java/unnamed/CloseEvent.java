package unnamed;

/**
 * EventBus event asking the account screen to close.
 */
public class CloseEvent {
}
