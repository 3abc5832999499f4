/*
 * Immutable settings built through Builder; the only setting is a logging switch, which is off by
 * default.
 */
package downloader;

/** Settings of the downloader. */
public class DownloadConfig {
    /**
     * Package-private so that DownloadRequest can read it on each log call.
     */
    final boolean logging;

    private DownloadConfig(boolean logging) {
        this.logging = logging;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean logging;

        /** Logs each download's start, end and failure. */
        public Builder setLogging(boolean logging) {
            this.logging = logging;
            return this;
        }

        public DownloadConfig build() {
            return new DownloadConfig(logging);
        }
    }
}
