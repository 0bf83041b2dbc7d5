package unnamed;

/**
 * EventBus event that BaseActivity subscribes to for its subclasses; it carries nothing.
 */
public class BaseEvent {
}
