package decoder;

import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;
import options.DecodeOptions;

/**
 * Interface for decoding images or animations.
 */
public interface ImageDecoder {

  /**
   * Decodes the given EncodedImage into a CloseableImage.
   */
  CloseableImage decode(
      EncodedImage encodedImage,
      int length,
      QualityInfo qualityInfo,
      DecodeOptions options);
}
