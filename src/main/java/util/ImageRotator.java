package util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/** Turns bitmaps. */
public class ImageRotator {

    /** A new bitmap turned clockwise by the given degrees. */
    public static Bitmap rotate(Bitmap source, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
