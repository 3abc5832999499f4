package postprocessors;

import android.graphics.Bitmap;

/** Changes a decoded bitmap in place. */
public interface Postprocessor {
    boolean requiresAlphaChannel();

    void process(Bitmap bitmap);
}
