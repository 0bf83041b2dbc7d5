/*
 * Runs one FileDownloader task at a time from a shared singleton. setDownloadInfo stores the URL
 * and local path in fields, and startDownload reads them when it builds the task, so the two calls
 * must run in that order; a later setDownloadInfo replaces the target for the next start. Only
 * completion and error reach the caller's Listener, and the other task callbacks do nothing.
 */
package unnamed;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * Downloads one file with FileDownloader: {@link #setDownloadInfo} names the target, then
 * {@link #startDownload} fetches it and reports the result.
 */
public class FileDownloadManager {

    /** Told the outcome of a download. */
    public interface Listener {
        void onError(Throwable e);

        void onSuccess(String filePath);
    }

    /** The same outcome, under the name the batch screen's callbacks implement. */
    public interface Callback extends Listener {
    }

    /**
     * volatile lets getInstance's double-checked locking hand other threads a fully built
     * instance.
     */
    private static volatile FileDownloadManager instance;

    private String localPath;
    private String url;

    public static FileDownloadManager getInstance() {
        if (instance == null) {
            synchronized (FileDownloadManager.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new FileDownloadManager();
                }
            }
        }
        return instance;
    }

    public void setDownloadInfo(String localPath, String url) {
        this.localPath = localPath;
        this.url = url;
    }

    public void startDownload(Listener listener) {
        FileDownloader.getImpl().create(url).setPath(localPath).setListener(new FileDownloadListener() {
            // Pending and progress updates are dropped, so callers get no progress.
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // Reports the path the library wrote to, taken from the task rather than from
                // localPath.
                listener.onSuccess(task.getTargetFilePath());
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                listener.onError(e);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        }).start();
    }
}
