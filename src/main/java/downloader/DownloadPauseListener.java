/*
 * A pause callback that DownloadRequest accepts but never keeps or calls.
 */
package downloader;

public interface DownloadPauseListener {
    void onPause();
}
