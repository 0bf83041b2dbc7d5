package unnamed;

/**
 * EventBus event about the account: type is "login", "updata" (user info reloaded), "updataInfor"
 * (user info changed on the server), "pay" (a package bought; name is its name) or "exit".
 */
public class MessageEvent {
    private final String type;
    private final String name;

    public MessageEvent(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
