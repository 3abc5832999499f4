package decoder;

import image.CloseableImage;
import image.EncodedImage;
import image.QualityInfo;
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
