/*
 * Tests the image decoders against small test doubles, with no real decoding back end. Decoders
 * that answer with a fixed result and count their calls take the place of the progressive-JPEG and
 * animated decoders, a platform decoder records which method ran and with what length, and a byte
 * pool counts buffers lent and given back. Encoded images are read from files in the source tree,
 * or from truncated copies written to temp files, so the JPEG scan parser can be fed one image as
 * it would arrive in pieces. The tests cover DefaultImageDecoder's dispatch order and rejection of
 * unusable input, the progressive JPEG config's scan and quality rules, and the parser's position
 * after each prefix.
 */
package decoder;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.graphics.Rect;

import com.facebook.common.memory.ByteArrayPool;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.references.CloseableReference;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.platform.PlatformDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import options.DecodeOptions;

@RunWith(RobolectricTestRunner.class)
public class DecoderTest {
    /**
     * Relative paths resolve against the working directory, so the tests must run from the module
     * directory for these files to be found.
     */
    static final File GIF = new File("src/main/res/drawable/gifnumber1.gif");
    static final File PNG = new File("src/main/res/drawable/view_more.png");
    static final File JPEG = new File("src/test/resources/images/progressive.jpg");

    /**
     * The supplier opens a new FileInputStream on every call, so every reader starts from the
     * beginning of the file; the size given is the file length cast to int.
     */
    static EncodedImage image(final File file) {
        return new EncodedImage(() -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }, (int) file.length());
    }

    /** Answers with its own result and remembers that it was asked. */
    static class Named implements ImageDecoder {
        /**
         * A 1x1 bitmap with a release callback that does nothing; tests compare it with assertSame
         * to tell which decoder answered.
         */
        final CloseableImage result = new CloseableStaticBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), bitmap -> { }, ImmutableQualityInfo.FULL_QUALITY, 0);
        int calls;

        @Override
        public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo, DecodeOptions options) {
            calls++;
            return result;
        }
    }

    /** Records which of its decode methods ran and with what length. */
    static class Platform implements PlatformDecoder {
        String lastCall;
        int lastLength;

        /**
         * Every override funnels through here; the methods that take no length record -1, so
         * lastLength also shows which kind of method ran.
         */
        private CloseableReference<Bitmap> bitmap(String call, int length) {
            lastCall = call;
            lastLength = length;
            return CloseableReference.of(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), bitmap -> { });
        }

        @Override public CloseableReference<Bitmap> decodeFromEncodedImage(EncodedImage i, Bitmap.Config c, Rect r) { return bitmap("plain", -1); }
        @Override public CloseableReference<Bitmap> decodeJPEGFromEncodedImage(EncodedImage i, Bitmap.Config c, Rect r, int l) { return bitmap("jpeg", l); }
        @Override public CloseableReference<Bitmap> decodeFromEncodedImageWithColorSpace(EncodedImage i, Bitmap.Config c, Rect r, ColorSpace s) { return bitmap("whole", -1); }
        @Override public CloseableReference<Bitmap> decodeJPEGFromEncodedImageWithColorSpace(EncodedImage i, Bitmap.Config c, Rect r, int l, ColorSpace s) { return bitmap("sampled", l); }
    }

    private final Named progressive = new Named();
    private final Named animated = new Named();
    private final Platform platform = new Platform();
    /**
     * Quality 2, neither good enough nor full: a partial value whose identity shows whether the
     * decoder passes the caller's quality through or replaces it.
     */
    private final QualityInfo partial = ImmutableQualityInfo.of(2, false, false);

    @Test
    public void decodeDispatchesByTheOverrideTheCustomDecoderOrTheFormat() {
        DecodeOptions options = new DecodeOptions();
        Named override = new Named();
        // An override in the options takes precedence: even for a GIF, the animated decoder is
        // never called.
        options.decoderOverride = override;
        assertSame(override.result, new DefaultImageDecoder(progressive, animated, platform).decode(image(GIF), 10, partial, options));
        assertEquals(0, animated.calls);

        options.decoderOverride = null;
        Named custom = new Named();
        // Custom decoders are keyed by detected format, and decoding through one leaves the
        // detected format recorded on the EncodedImage.
        DefaultImageDecoder withCustom = new DefaultImageDecoder(progressive, animated, platform,
                Collections.<ImageFormat, ImageDecoder>singletonMap(DefaultImageFormats.GIF, custom));
        EncodedImage gif = image(GIF);
        assertSame(custom.result, withCustom.decode(gif, 10, partial, options));
        assertEquals(DefaultImageFormats.GIF, gif.getImageFormat());

        DefaultImageDecoder decoder = new DefaultImageDecoder(progressive, animated, platform);
        // With neither an override nor a custom entry, a GIF goes to the animated decoder.
        assertSame(animated.result, decoder.decode(image(GIF), 10, partial, options));

        // The size is set by hand; unknownFormatsAndJpegsOfUnknownSizeAreRejected shows that a
        // JPEG left without one is rejected.
        EncodedImage jpeg = image(JPEG);
        jpeg.setWidth(64);
        jpeg.setHeight(48);
        // With progressive decoding allowed, a JPEG goes to the progressive decoder, and its
        // format is recorded as JPEG.
        assertSame(progressive.result, decoder.decode(jpeg, 300, partial, options));
        assertEquals(DefaultImageFormats.JPEG, jpeg.getImageFormat());

        // A PNG goes to the platform decoder method the double labels "sampled", with the caller's
        // length of 500, and the result keeps the caller's quality object itself.
        CloseableStaticBitmap png = (CloseableStaticBitmap) decoder.decode(image(PNG), 500, partial, options);
        assertEquals("sampled", platform.lastCall);
        assertEquals(500, platform.lastLength);
        assertSame(partial, png.getQualityInfo());
    }

    @Test
    public void unknownFormatsAndJpegsOfUnknownSizeAreRejected() throws Exception {
        DefaultImageDecoder decoder = new DefaultImageDecoder(progressive, animated, platform);
        // A text file has no image signature, so no known format is detected; the exception
        // carries that same EncodedImage so the failing input can be identified.
        File text = File.createTempFile("plain", ".txt");
        Files.write(text.toPath(), "not an image at all".getBytes());
        EncodedImage unknown = image(text);
        try {
            decoder.decode(unknown, 19, partial, new DecodeOptions());
            fail();
        } catch (DecodeException e) {
            assertSame(unknown, e.getEncodedImage());
        }
        // Only the first 150 bytes of the JPEG, with no width or height set: the decoder is
        // expected to throw rather than decode it.
        EncodedImage sizeless = prefix(JPEG, 150);
        try {
            decoder.decode(sizeless, 300, partial, new DecodeOptions());
            fail();
        } catch (DecodeException e) {
            assertSame(sizeless, e.getEncodedImage());
        }
    }

    @Test
    public void jpegWithoutProgressiveDecodingIsDecodedWholeAtFullQuality() {
        DecodeOptions options = new DecodeOptions();
        // With progressive decoding off, the JPEG goes to the platform decoder's whole-image
        // method, and the result is marked full quality even though a partial quality was passed
        // in.
        options.progressiveDisabled = true;
        EncodedImage jpeg = image(JPEG);
        jpeg.setWidth(64);
        jpeg.setHeight(48);
        CloseableStaticBitmap whole = (CloseableStaticBitmap) new DefaultImageDecoder(progressive, animated, platform)
                .decode(jpeg, 300, partial, options);
        assertEquals("whole", platform.lastCall);
        assertEquals(ImmutableQualityInfo.FULL_QUALITY, whole.getQualityInfo());
        assertEquals(0, progressive.calls);
    }

    @Test
    public void progressiveConfigJudgesQualityAndPicksTheNextScan() {
        // Scans 1, 4 and 7 are listed, and 5 is the maximum scan number; the checks below trace
        // both rules.
        DefaultProgressiveJpegConfig listed = new DefaultProgressiveJpegConfig(new DefaultProgressiveJpegConfig.ScanConfig() {
            @Override public List<Integer> getScanNumbers() { return Arrays.asList(1, 4, 7); }
            @Override public int getMaxScanNumber() { return 5; }
        });
        // The reported quality is the scan number itself; scan 4 is below the maximum of 5 and is
        // not good enough, while scan 5 reaches it.
        assertFalse(listed.getQualityInfo(4).isOfGoodEnoughQuality());
        assertTrue(listed.getQualityInfo(5).isOfGoodEnoughQuality());
        assertEquals(4, listed.getQualityInfo(4).getQuality());
        // The next scan is the first listed number above the given one: after 1 comes 4, after 5
        // comes 7, and after the last listed scan, 7, Integer.MAX_VALUE signals there is none.
        assertEquals(4, listed.getNextScanNumber(1));
        assertEquals(7, listed.getNextScanNumber(5));
        assertEquals(Integer.MAX_VALUE, listed.getNextScanNumber(7));

        // The config built without arguments is expected to step to the very next scan (2 to 3)
        // and to treat even scan 1 as good enough.
        DefaultProgressiveJpegConfig plain = new DefaultProgressiveJpegConfig();
        assertEquals(3, plain.getNextScanNumber(2));
        assertTrue(plain.getQualityInfo(1).isOfGoodEnoughQuality());
    }

    /** Hands out new buffers and counts those that come back. */
    static class CountingPool implements ByteArrayPool {
        int taken;
        int returned;

        /**
         * Each get allocates a new array and release only counts, so taken equal to returned shows
         * the parser gave back every buffer it borrowed.
         */
        @Override public byte[] get(int size) { taken++; return new byte[size]; }
        @Override public void release(byte[] value) { returned++; }
        @Override public void trim(MemoryTrimType trimType) { }
    }

    /**
     * Copies the first length bytes into a temp file, imitating a partly downloaded image;
     * Arrays.copyOf pads with zeros if length exceeds the file's size.
     */
    private static EncodedImage prefix(File file, int length) throws IOException {
        File part = File.createTempFile("prefix", ".jpg");
        Files.write(part.toPath(), Arrays.copyOf(Files.readAllBytes(file.toPath()), length));
        return image(part);
    }

    @Test
    public void scanParserFollowsAProgressiveJpegAsItArrives() throws Exception {
        CountingPool pool = new CountingPool();
        JpegScanParser parser = new JpegScanParser(pool);
        // At 200 and 240 bytes the parser reports too little data and stays at marker 0, offset 0;
        // at 300 bytes it reports enough, with marker index 1 at offset 292.
        assertFalse(parser.hasEnoughData(prefix(JPEG, 200)));
        assertFalse(parser.hasEnoughData(prefix(JPEG, 240)));
        assertEquals(0, parser.getMarkerIndex());
        assertEquals(0, parser.getOffset());
        assertTrue(parser.hasEnoughData(prefix(JPEG, 300)));
        assertEquals(1, parser.getMarkerIndex());
        assertEquals(292, parser.getOffset());
        assertFalse(parser.isEndOfImage());
        // The whole file reaches end of image at marker index 10, with the offset two bytes before
        // the end, where the two-byte end-of-image marker starts.
        assertTrue(parser.hasEnoughData(image(JPEG)));
        assertTrue(parser.isEndOfImage());
        assertEquals(10, parser.getMarkerIndex());
        assertEquals(JPEG.length() - 2, parser.getOffset());
        assertEquals(pool.taken, pool.returned);

        // A new parser fed a GIF first refuses it, and the test expects it to refuse the real JPEG
        // afterwards too; every borrowed buffer is still returned.
        JpegScanParser notJpeg = new JpegScanParser(pool);
        assertFalse(notJpeg.hasEnoughData(image(GIF)));
        assertFalse(notJpeg.hasEnoughData(image(JPEG)));
        assertEquals(pool.taken, pool.returned);
    }
}
