/*
 * Main-thread outcome callbacks: onComplete after the rename, onError after an IOException.
 */
package downloader;

public interface DownloadResultListener {
    void onComplete();

    void onError(DownloadError error);
}
