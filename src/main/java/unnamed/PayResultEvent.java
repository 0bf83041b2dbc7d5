package unnamed;

/**
 * EventBus event for MainActivity: type is "updata" (a payment succeeded), "read"/"unread" (a
 * converted file is unread), "chehui" (consent withdrawn) or "login". The payment fields are empty
 * for the other types.
 */
public class PayResultEvent {
    private final String type;
    private final String money;
    private final String payType;
    private final String packageId;
    private final String item;
    private final int number;

    public PayResultEvent(String type, String money, String payType, String packageId, String item, int number) {
        this.type = type;
        this.money = money;
        this.payType = payType;
        this.packageId = packageId;
        this.item = item;
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public String getMoney() {
        return money;
    }

    public String getPayType() {
        return payType;
    }

    public String getPackageId() {
        return packageId;
    }

    /**
     * The name of the package bought.
     */
    public String getItem() {
        return item;
    }

    public int getNumber() {
        return number;
    }
}
