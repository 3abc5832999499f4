package downloader;

/** Bytes received so far and the body's length (-1 when the server does not say). */
public class DownloadProgress {
    public long total;
    public long current;

    DownloadProgress copy() {
        DownloadProgress copy = new DownloadProgress();
        copy.total = total;
        copy.current = current;
        return copy;
    }
}
