package unnamed;

/**
 * EventBus event naming an action that has happened ("pay", "login").
 */
public class ActionEvent {
    private final String action;

    public ActionEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
