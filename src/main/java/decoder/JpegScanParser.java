package decoder;

import com.facebook.common.internal.Closeables;
import com.facebook.common.internal.Preconditions;
import com.facebook.common.memory.ByteArrayPool;
import com.facebook.common.memory.PooledByteArrayBufferedInputStream;
import com.facebook.common.util.StreamUtil;
import com.facebook.imagepipeline.image.EncodedImage;
import common.Logging;

import java.io.IOException;
import java.io.InputStream;


/**
 * Finite state machine to parse a progressive JPEG. The parser searches for markers that
 * correspond to the last scan that a passed InputStream contains.
 */
public class JpegScanParser {

    /* State machine */
    private static final int STATE_INITIAL_FF = 0;
    private static final int STATE_MARKER_FF = 1;
    private static final int STATE_SOI_FF = 2;
    private static final int STATE_SOF_FF = 3;
    private static final int STATE_2BYTE_SEGMENT_FF = 4;
    private static final int STATE_2BYTE_SEGMENT_LEN_LO = 5;
    private static final int STATE_END_OF_IMAGE = 6;
    private final ByteArrayPool bufferPool;

    /* Number of bytes already read */
    private int bytesRead;
    /* Last byte read from the stream */
    private int lastByte;
    /* Number of markers recorded */
    private int markerCount;
    /* Offset of the last recorded marker, set from the second marker on */
    private int markerOffset;
    /* Index of the last recorded marker */
    private int markerIndex;
    private int parseState;
    /**
     * Set when the EOI code 217 (0xD9) is read. The next byte read ends parsing, and this flag is
     * cleared at that point.
     */
    private boolean endOfImageSeen;

    /**
     * @param localBufferPool buffer pool used to create an internal buffer when reading the
     *                        InputStream
     */
    public JpegScanParser(ByteArrayPool localBufferPool) {
        bufferPool = Preconditions.checkNotNull(localBufferPool);
        bytesRead = 0;
        lastByte = 0;
        markerCount = 0;
        markerOffset = 0;
        markerIndex = 0;
        parseState = STATE_INITIAL_FF;
    }

    /**
     * Parses the data not read yet and checks whether a new marker was found.
     *
     * @param encodedImage image to be checked for enough data
     * @return true if a new marker was found and the end of the image was not reached
     */
    public boolean hasEnoughData(EncodedImage encodedImage) {
        /* If the state is STATE_END_OF_IMAGE there is no more data to search in */
        if (parseState == STATE_END_OF_IMAGE) {
            return false;
        }

        /* Nothing new to parse */
        if (encodedImage.getSize() <= bytesRead) {
            return false;
        }

        /* Loop the whole stream looking for another marker */
        final PooledByteArrayBufferedInputStream is =
                new PooledByteArrayBufferedInputStream(
                        encodedImage.getInputStream(), bufferPool.get(16384), bufferPool);

        // Each call reopens the stream and skips the bytesRead bytes already parsed. Parser state
        // carries over between calls, so only new bytes are examined.
        try {
            StreamUtil.skip(is, bytesRead);
            return parseMarkers(is);
        } catch (IOException ioe) {
            Logging.logException(ioe);
            return false;
        } finally {
            Closeables.closeQuietly(is);
        }
    }

    /**
     * Loops the whole InputStream looking for a marker.
     *
     * @param is InputStream to scan
     * @return true if a new marker was recorded and the end of the image was not reached
     */
    private boolean parseMarkers(InputStream is) {
        // Remembered so the result tells whether this call recorded a marker.
        int previousMarker = markerIndex;

        while (parseState != STATE_END_OF_IMAGE) {
            int curByte;

            try {
                curByte = is.read();
                // End of the available data. The state and lastByte are kept, so the next call
                // resumes mid-marker.
                if (curByte == -1) {
                    break;
                }
                bytesRead++;
                if (endOfImageSeen) {
                    // Any byte after the end-of-image marker ends the parsing
                    parseState = STATE_END_OF_IMAGE;
                    endOfImageSeen = false;
                    return false;
                }

                switch (parseState) {
                    /* In the initial state, the stream is only valid if starts with SOI */
                    case STATE_INITIAL_FF:
                        // 255 is 0xFF. Both SOI bytes, 0xFF 0xD8 (216), must come first, otherwise
                        // parsing ends.
                        parseState = (curByte == 255) ? STATE_MARKER_FF : STATE_END_OF_IMAGE;
                        break;

                    case STATE_MARKER_FF:
                        parseState = (curByte == 216) ? STATE_SOI_FF : STATE_END_OF_IMAGE;
                        break;

                    /* Start parsing the stream */
                    case STATE_SOI_FF:
                        /* Bytes other than 0xFF are skipped until a marker starts */
                        if (curByte == 255) {
                            parseState = STATE_SOF_FF;
                        } else {
                            parseState = STATE_SOI_FF;
                        }
                        break;

                    case STATE_SOF_FF:
                        // Repeated 0xFF bytes are fill bytes before a marker code.
                        if (curByte == 255) {
                            parseState = STATE_SOF_FF;
                        } else if (curByte == 0) {
                            /* 0xFF 0x00 means we're parsing entropy-coded data.
                             So we continue searching markers. */
                            parseState = STATE_SOI_FF;
                        } else if (curByte == 217) {
                            // The offset points at the marker's 0xFF byte. For example, with
                            // bytesRead 100 the 0xD9 is at index 99 and the 0xFF at index 98.
                            endOfImageSeen = true;
                            recordMarker(bytesRead - 2);
                            parseState = STATE_SOI_FF;
                        } else {
                            // 218 (0xDA) is SOS. Every scan start is recorded at the offset of its
                            // 0xFF.
                            if (curByte == 218) {
                                recordMarker(bytesRead - 2);
                            }

                            // SOS also carries a length, so its header is skipped like the other
                            // segments.
                            if (isSegmentMarker(curByte)) {
                                /* 2-byte segments have a length code next */
                                parseState = STATE_2BYTE_SEGMENT_FF;
                            } else {
                                /* Other codes are 1-byte markers */
                                parseState = STATE_SOI_FF;
                            }
                        }
                        break;

                    case STATE_2BYTE_SEGMENT_FF:
                        parseState = STATE_2BYTE_SEGMENT_LEN_LO;
                        break;

                    case STATE_2BYTE_SEGMENT_LEN_LO:
                        // The length is big-endian and counts its own two bytes. For example, 0x00
                        // 0x10 gives 16 - 2 = 14 bytes skipped. The high byte comes from lastByte.
                        int skip = ((lastByte << 8) + curByte) - 2;
                        StreamUtil.skip(is, skip);
                        bytesRead += skip;
                        parseState = STATE_SOI_FF;
                        break;
                    default:
                        Preconditions.checkState(false); // not valid state
                        break;
                }

                // This must run for every byte, because the segment length reads its high byte
                // from lastByte.
                lastByte = curByte;
            } catch (IOException e) {
                Logging.logException(e);
                break;
            }
        }
        // True only when this call recorded a marker and parsing has not ended.
        return parseState != STATE_END_OF_IMAGE && markerIndex != previousMarker;
    }

    /**
     * Markers with no length field: TEM (1), RST0 to RST7 (208 to 215), EOI (217) and SOI (216).
     */
    private static boolean isSegmentMarker(int marker) {
        return marker != 1
                && !(marker >= 208 && marker <= 215)
                && marker != 217
                && marker != 216;
    }

    /**
     * The first marker leaves the offset at 0. For example, SOS at 300 gives index 0 and offset 0.
     * A later marker at 900 gives index 1 and offset 900.
     */
    private void recordMarker(int offset) {
        if (markerCount > 0) {
            markerOffset = offset;
        }
        markerCount++;
        markerIndex = markerCount - 1;
    }

    /**
     * After scan parsing, returns the offset of the last recorded marker.
     *
     * @return offset of the scan previously parsed
     */
    public int getOffset() {
        return markerOffset;
    }

    /**
     * After scan parsing, returns the number of markers previous to the current one.
     *
     * @return index of the last recorded marker
     */
    public int getMarkerIndex() {
        return markerIndex;
    }
    
    /**
     * After finishing the parse operation, this method returns true if a possible EOI
     * image marker has been found.
     */
    public boolean isEndOfImage() {
        // This turns false again once a byte after EOI has been read.
        return endOfImageSeen;
    }
}
