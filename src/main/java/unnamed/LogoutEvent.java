package unnamed;

/**
 * EventBus event: the user has logged out.
 */
public class LogoutEvent {
}
