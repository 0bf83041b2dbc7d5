package unnamed;

/**
 * EventBus event from the image list: action "del" removes the image at position, "add" (position
 * -1) asks for more images.
 */
public class ImageEditEvent {
    private final String action;
    private final int position;

    public ImageEditEvent(String action, int position) {
        this.action = action;
        this.position = position;
    }

    public String getAction() {
        return action;
    }

    public int getPosition() {
        return position;
    }
}
