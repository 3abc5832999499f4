/*
 * Decides, from a ScanConfig, which progressive JPEG scans to decode and when a scan counts as
 * good enough. With the default config, every scan is decoded and each one is good enough.
 */
package decoder;

import com.facebook.common.internal.Preconditions;

import java.util.Collections;
import java.util.List;

import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;

public class DefaultProgressiveJpegConfig implements ProgressiveJpegConfig {

    public interface ScanConfig {
        List<Integer> getScanNumbers();

        int getMaxScanNumber();
    }

    private static class DefaultScanConfig implements ScanConfig {

        @Override
        public List<Integer> getScanNumbers() {
            return Collections.emptyList();
        }

        @Override
        public int getMaxScanNumber() {
            return 0;
        }
    }

    private final ScanConfig config;

    public DefaultProgressiveJpegConfig() {
        this(new DefaultScanConfig());
    }

    public DefaultProgressiveJpegConfig(ScanConfig config) {
        this.config = Preconditions.checkNotNull(config);
    }

    @Override
    public QualityInfo getQualityInfo(int scanNumber) {
        // With a maximum of 5, scan 3 is not good enough and scan 5 is; the default maximum of 0
        // makes any scan good enough.
        final boolean isGoodEnough = scanNumber >= config.getMaxScanNumber();
        return ImmutableQualityInfo.of(scanNumber, isGoodEnough, false);
    }

    @Override
    public int getNextScanNumber(int lastScanNumber) {
        List<Integer> scanList = config.getScanNumbers();
        if (scanList == null || scanList.isEmpty()) {
            return lastScanNumber + 1;
        }

        // Returns the first listed number above the last one, so the list must be in ascending
        // order. For [2, 5, 8] and a last scan of 5 the result is 8; after 8 it is
        // Integer.MAX_VALUE.
        for (int i = 0; i < scanList.size(); i++) {
            if (scanList.get(i) > lastScanNumber) {
                return scanList.get(i);
            }
        }
        return Integer.MAX_VALUE;
    }
}
