package unnamed;

/**
 * EventBus event: files in dir have changed; source tells who wrote them, extensions is the
 * slash-separated list of extensions to look at.
 */
public class FileEvent {
    private final String dir;
    private final String source;
    private final String extensions;

    public FileEvent(String dir, String source, String extensions) {
        this.dir = dir;
        this.source = source;
        this.extensions = extensions;
    }

    public String getDir() {
        return dir;
    }

    public String getSource() {
        return source;
    }

    public String getExtensions() {
        return extensions;
    }
}
