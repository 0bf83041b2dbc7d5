package unnamed;

/**
 * EventBus event carrying the WeChat authorisation code of a login.
 */
public class WxLoginEvent {
    private final String code;

    public WxLoginEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
