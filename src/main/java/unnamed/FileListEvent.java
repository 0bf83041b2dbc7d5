package unnamed;

/**
 * EventBus event: a conversion is done, so the file list closes and the home page refreshes.
 */
public class FileListEvent {
}
