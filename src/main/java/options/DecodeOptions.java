package options;

import android.graphics.Bitmap;
import android.graphics.ColorSpace;

import decoder.ImageDecoder;

/** How one image is to be decoded. */
public class DecodeOptions {
    /** Decodes the image instead of the format's decoder when set. */
    public ImageDecoder decoderOverride;
    /** Decodes progressive JPEGs whole instead of scan by scan. */
    public boolean progressiveDisabled;
    public Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    public ColorSpace colorSpace;
}
