package downloader;

import android.content.Context;

/**
 * Downloads files over HTTP into a folder, one request at a time in the background, and calls
 * back on the main thread.
 */
public class Downloader {
    static DownloadConfig config = DownloadConfig.builder().build();

    public static void init(Context context, DownloadConfig downloadConfig) {
        config = downloadConfig;
    }

    /** A request for url, saved as dirPath/fileName once it is complete. */
    public static DownloadRequest.Builder download(String url, String dirPath, String fileName) {
        return new DownloadRequest.Builder(url, dirPath, fileName);
    }
}
