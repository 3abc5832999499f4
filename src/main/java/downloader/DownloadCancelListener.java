package downloader;

/** Taken by a request; this downloader offers no cancel, so nothing is called on it. */
public interface DownloadCancelListener {
}
