/*
 * Called on the main thread as a download begins, before connecting.
 */
package downloader;

public interface DownloadStartListener {
    void onStart();
}
