package decoder;

import com.facebook.imagepipeline.image.QualityInfo;

/**
 * This interface specifies the configuration of the progressive scans:
 * <p> - How the quality of an image is decided from its number of scans
 */
public interface ProgressiveJpegConfig {

    /**
     * Calculates an estimated quality. Scans already decoded are used to determine the
     * resulting quality
     *
     * @return The estimated quality
     */
    QualityInfo getQualityInfo(int scanNumber);

    /**
     * Returns the number of the next scan to be decoded.
     *
     * @return The number of the next scan to be decoded
     */
    int getNextScanNumber(int lastScanNumber);
}
