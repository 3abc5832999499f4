/*
 * Wraps the exception that ended a download; toString shows it after a fixed prefix.
 */
package downloader;

/** Why a download failed. */
public class DownloadError {
    private final Exception cause;

    DownloadError(Exception cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "DownloadError: " + cause;
    }
}
