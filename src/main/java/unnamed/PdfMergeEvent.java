package unnamed;

/**
 * EventBus event from the merge list: removes the file at position, or asks for more files when
 * position is -1.
 */
public class PdfMergeEvent {
    private final int position;

    public PdfMergeEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
