/*
 * Reads the EXIF orientation of an image behind a content URI and turns it into a clockwise angle
 * in degrees.
 */
package util;

import android.content.Context;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/** Reads EXIF data of picked images. */
public class ExifHelper {

    public static class ExifReader {

        /** The clockwise rotation, in degrees, that the image's EXIF orientation asks for. */
        public static float getRotation(Uri uri, Context context) throws IOException {
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                // An absent tag reads as ORIENTATION_NORMAL; that value, flips and transposes all
                // reach the default and return 0. For example, ORIENTATION_ROTATE_270 gives 270
                // but ORIENTATION_TRANSPOSE gives 0.
                switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            } finally {
                // Closing in finally releases the stream on every return and also when
                // ExifInterface throws an IOException.
                if (in != null) {
                    in.close();
                }
            }
        }
    }
}
