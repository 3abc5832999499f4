/*
 * Called on the main thread with a snapshot after each chunk is written.
 */
package downloader;

public interface DownloadProgressListener {
    void onProgress(DownloadProgress progress);
}
