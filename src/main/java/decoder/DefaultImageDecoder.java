/*
 * Chooses a decoder for an encoded image and returns the decoded result. An override in the decode
 * options is used outright. Otherwise a missing or unknown format is first detected from the
 * stream, then a custom decoder registered for that format is used if one exists, and the built-in
 * dispatcher handles everything else. The dispatcher sends PNG to the length-aware platform
 * decode, JPEG to the progressive decoder or a full decode, GIF to the animated decoder and any
 * other known format to a full decode. Static results are wrapped in CloseableStaticBitmap with
 * the image's rotation angle and EXIF orientation.
 */
package decoder;

import android.graphics.Bitmap;

import java.util.Map;

import postprocessors.Postprocessor;
import com.facebook.common.references.CloseableReference;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imageformat.ImageFormatChecker;
import com.facebook.imagepipeline.platform.PlatformDecoder;
import options.DecodeOptions;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;

public class DefaultImageDecoder implements ImageDecoder {
    /**
     * The format must already be set on the image by decode(). ImageFormat.UNKNOWN leads to a
     * DecodeException here instead of a decode.
     */
    private final ImageDecoder formatDispatcher = new ImageDecoder() {
        @Override
        public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo,
                                     DecodeOptions options) {
            final ImageFormat imageFormat = encodedImage.getImageFormat();

            if (imageFormat == DefaultImageFormats.PNG) {
                return decodeSampled(encodedImage, length, qualityInfo, options);
            }

            if (imageFormat == DefaultImageFormats.JPEG) {
                return decodeJpeg(encodedImage, length, qualityInfo, options);
            }

            if (imageFormat == DefaultImageFormats.GIF) {
                return decodeAnimated(encodedImage, length, qualityInfo, options);
            }

            if (imageFormat == ImageFormat.UNKNOWN) {
                throw new DecodeException("unknown image format", encodedImage);
            }
            // Any other format is decoded without sampling
            return decodeUnsampled(encodedImage, options);

        }
    };

    /**
     * Receives every GIF, so it must be non-null whenever GIFs can reach this decoder.
     */
    private final ImageDecoder animatedDecoder;
    /**
     * Optional per-format decoders consulted before the built-in dispatch; null means there are
     * none.
     */
    private final Map<ImageFormat, ImageDecoder> customDecoders;
    /**
     * May be null, in which case JPEGs are decoded in full by the platform decoder.
     */
    private final ImageDecoder progressiveJpegDecoder;
    private final PlatformDecoder platformDecoder;

    /**
     * Passes null for the custom decoder map, so only the built-in format handling applies.
     */
    public DefaultImageDecoder(
            ImageDecoder progressiveJpegDecoder,
            ImageDecoder animatedGifDecoder,
            PlatformDecoder platformDecoder) {
        this(progressiveJpegDecoder, animatedGifDecoder, platformDecoder, null);
    }

    public DefaultImageDecoder(
            ImageDecoder progressiveJpegDecoder,
            ImageDecoder animatedGifDecoder,
            PlatformDecoder platformDecoder,
            Map<ImageFormat, ImageDecoder> customDecoders) {
        this.progressiveJpegDecoder = progressiveJpegDecoder;
        this.animatedDecoder = animatedGifDecoder;
        this.platformDecoder = platformDecoder;
        this.customDecoders = customDecoders;
    }

    /**
     * Runs a postprocessor on the decoded bitmap in place; a null postprocessor does nothing. If
     * the postprocessor asks for an alpha channel, the bitmap is marked as having alpha before
     * processing, so pixels it makes transparent are kept.
     */
    private void postProcess(
            Postprocessor postprocessor,
            CloseableReference<Bitmap> bitmapReference) {
        if (postprocessor == null) {
            return;
        }
        Bitmap bitmap = bitmapReference.get();
        if (postprocessor.requiresAlphaChannel()) {
            bitmap.setHasAlpha(true);
        }
        postprocessor.process(bitmap);
    }

    /**
     * First decide what decoder to use based on the format of the encoded image.
     * Then use it to decode the encoded image.
     */
    @Override
    public CloseableImage decode(
            EncodedImage encodedImage,
            int length,
            QualityInfo qualityInfo,
            DecodeOptions options) {

        // An override skips format detection and the custom map, so it sees the image's format
        // exactly as the caller set it.
        ImageDecoder decoderOverride = options.decoderOverride;
        if (decoderOverride != null) {
            return decoderOverride.decode(encodedImage, length, qualityInfo, options);
        }

        ImageFormat imageFormat = encodedImage.getImageFormat();
        // A missing or unknown format is replaced by the one detected from the stream. It is stored
        // on the image, so the dispatch below sees the new value.
        if (imageFormat == null || imageFormat == ImageFormat.UNKNOWN) {
            imageFormat = ImageFormatChecker.getImageFormat_WrapIOException(encodedImage.getInputStream());
            encodedImage.setImageFormat(imageFormat);
        }
        if (customDecoders != null) {
            // The lookup uses the detected format. For example, a map entry for GIF replaces the
            // animated decoder for every GIF.
            ImageDecoder customDecoder = customDecoders.get(imageFormat);
            if (customDecoder != null) {
                return customDecoder.decode(encodedImage, length, qualityInfo, options);
            }
        }
        return formatDispatcher.decode(encodedImage, length, qualityInfo, options);
    }

    /**
     * Decodes with the animated decoder.
     */
    public CloseableImage decodeAnimated(
            EncodedImage encodedImage,
            int length,
            QualityInfo qualityInfo,
            DecodeOptions options) {
        return animatedDecoder.decode(encodedImage, length, qualityInfo, options);

    }

    /**
     * Throws a DecodeException when the image size is unknown. Otherwise uses the progressive
     * decoder unless it is disabled or missing, in which case the image is decoded unsampled.
     */
    public CloseableImage decodeJpeg(
            EncodedImage encodedImage,
            int length,
            QualityInfo qualityInfo,
            DecodeOptions options) {
        // A width or height of -1 means the size is unknown, and such JPEGs are rejected before
        // any decoder runs.
        if (encodedImage.getWidth() == -1
                || encodedImage.getHeight() == -1) {
            throw new DecodeException("image width or height is incorrect", encodedImage);
        }
        // Either the options flag or a missing progressive decoder falls back to a one-shot full
        // decode reported as full quality.
        if (!options.progressiveDisabled && progressiveJpegDecoder != null) {
            return progressiveJpegDecoder.decode(encodedImage, length, qualityInfo, options);
        } else {
            return decodeUnsampled(encodedImage, options);

        }
    }

    /**
     * Decodes through the platform decoder's length-aware call with the configured bitmap config
     * and color space, and keeps the quality info the caller passed in.
     */
    public CloseableStaticBitmap decodeSampled(
            EncodedImage encodedImage,
            int length,
            QualityInfo qualityInfo,
            DecodeOptions options) {
        CloseableReference<Bitmap> bitmapReference =
                platformDecoder.decodeJPEGFromEncodedImageWithColorSpace(encodedImage, options.bitmapConfig, null, length, options.colorSpace);
        try {

            postProcess(null, bitmapReference);

            return new CloseableStaticBitmap(
                    bitmapReference,
                    qualityInfo,
                    encodedImage.getRotationAngle(),
                    encodedImage.getExifOrientation());
        } finally {
            // The local reference is closed on every path, including when wrapping the bitmap
            // throws.
            bitmapReference.close();
        }
    }

    public CloseableStaticBitmap decodeUnsampled(
            EncodedImage encodedImage,
            DecodeOptions options) {
        CloseableReference<Bitmap> bitmapReference =
                platformDecoder.decodeFromEncodedImageWithColorSpace(encodedImage, options.bitmapConfig, null, options.colorSpace);
        try {

            postProcess(null, bitmapReference);

            // This path receives no quality info, so the result is marked as full quality.
            return new CloseableStaticBitmap(
                    bitmapReference,
                    ImmutableQualityInfo.FULL_QUALITY,
                    encodedImage.getRotationAngle(),
                    encodedImage.getExifOrientation());
        } finally {
            bitmapReference.close();
        }
    }
}
