package decoder;

import com.facebook.imagepipeline.image.EncodedImage;

/**
 * Custom RuntimeException to hold the encoded image responsible for this exception
 */
public class DecodeException extends RuntimeException {
    /**
     * Kept so that a caller catching the failure can reach the image that caused it.
     */
    private final EncodedImage encodedImage;

    public DecodeException(String message, EncodedImage encodedImage) {
        super(message);
        this.encodedImage = encodedImage;
    }

    public EncodedImage getEncodedImage() {
        return encodedImage;
    }
}
