/*
 * Runs one HTTP download on a background thread and reports to listeners on the main thread. The
 * setters store the listeners, and setResultListener then queues download(). download() posts
 * start, streams the body into the temp file with a progress snapshot per chunk, and renames it.
 * It then posts completion or, after an IOException, deletes the temp file and posts the error.
 */
package downloader;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One download. The data goes to a ".temp" file beside the target, which takes the target's name
 * only when the whole body has arrived, so the target exists only once complete.
 */
public class DownloadRequest {
    /**
     * Shared by every request, so downloads run one at a time in the order setResultListener was
     * called.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Ids count up from 1 across all requests; nothing else in the request uses them.
     */
    private static final AtomicInteger nextId = new AtomicInteger(1);

    private final String url;
    private final File target;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadStartListener startListener;
    private DownloadProgressListener progressListener;
    private DownloadResultListener resultListener;

    DownloadRequest(String url, File target) {
        this.url = url;
        this.target = target;
    }

    public DownloadRequest setStartListener(DownloadStartListener listener) {
        startListener = listener;
        return this;
    }

    /** This downloader never pauses, so the listener is not kept. */
    public DownloadRequest setPauseListener(DownloadPauseListener listener) {
        return this;
    }

    /** This downloader offers no cancel, so the listener is not kept. */
    public DownloadRequest setCancelListener(DownloadCancelListener listener) {
        return this;
    }

    public DownloadRequest setProgressListener(DownloadProgressListener listener) {
        progressListener = listener;
        return this;
    }

    /** Sets the result listener and starts the download; returns its id. */
    public int setResultListener(DownloadResultListener listener) {
        // Each call queues another download of the same URL. Listeners are read when their
        // callbacks run, not when this is called.
        resultListener = listener;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
        return nextId.getAndIncrement();
    }

    private void download() {
        // For a target a.gif, the data first goes to a.gif.temp in the same folder.
        final File temp = new File(target.getPath() + ".temp");
        post(new Runnable() {
            @Override
            public void run() {
                if (startListener != null) startListener.onStart();
            }
        });
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Integer division by 100 keeps only the status class: 200 to 299 pass, while 404
            // gives 4 and throws.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            final DownloadProgress progress = new DownloadProgress();
            // getContentLength gives -1 when the length is unknown or too large for an int.
            progress.total = connection.getContentLength();
            target.getParentFile().mkdirs();
            // This block closes both streams before the rename below runs.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    progress.current += read;
                    // A copy is posted because progress keeps changing on this thread while the
                    // callback waits on the main thread.
                    final DownloadProgress now = progress.copy();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressListener != null) progressListener.onProgress(now);
                        }
                    });
                }
            }
            // A failed rename goes down the same IOException path, so the temp file is deleted and
            // onError is posted.
            if (!temp.renameTo(target)) {
                throw new IOException("cannot rename " + temp + " to " + target);
            }
            log("downloaded " + url + " to " + target);
            post(new Runnable() {
                @Override
                public void run() {
                    if (resultListener != null) resultListener.onComplete();
                }
            });
        } catch (final IOException e) {
            // Only the temp file is removed; the target is left as it was.
            temp.delete();
            log("failed " + url + ": " + e);
            post(new Runnable() {
                @Override
                public void run() {
                    if (resultListener != null) resultListener.onError(new DownloadError(e));
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static void log(String message) {
        // Downloader.config is read at each log call, so a later init takes effect for queued
        // requests.
        if (Downloader.config.logging) {
            Log.d("Downloader", message);
        }
    }

    public static class Builder {
        private final String url;
        private final File target;

        Builder(String url, String dirPath, String fileName) {
            this.url = url;
            this.target = new File(dirPath, fileName);
        }

        public DownloadRequest build() {
            return new DownloadRequest(url, target);
        }
    }
}
