package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import f4.f_2;

import java.util.Map;

import app.qr.c_2;

/**
 * This implementation decodes a MaxiCode from an image that holds only the barcode.
 */
public final class MaxiCodeReader implements Reader {
    /**
     * A pure barcode has no located finder points, so every result shares this empty array.
     */
    public static final ResultPoint[] NO_POINTS = new ResultPoint[0];

    public final c_2 decoder = new c_2(1);

    /**
     * Decodes a MaxiCode code from an image; requires the PURE_BARCODE hint.
     *
     * @return the decoded result
     * @throws NotFoundException if the PURE_BARCODE hint is missing or no set bits are found
     */
    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
            throws f4.c_2, f_2, NotFoundException {
        // Only whole-image barcodes are read, so without the PURE_BARCODE hint nothing is decoded.
        if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            throw NotFoundException.INSTANCE;
        }

        BitMatrix bits = image.getBlackMatrix();

        // Find the rectangle enclosing all set bits
        int minX = bits.width;
        int minY = bits.height;
        int maxX = -1;
        int maxY = -1;
        for (int row = 0; row < bits.height; row++) {
            for (int word = 0; word < bits.rowSize; word++) {
                int wordBits = bits.bits[bits.rowSize * row + word];
                if (wordBits != 0) {
                    if (row < minY) {
                        minY = row;
                    }
                    if (row > maxY) {
                        maxY = row;
                    }
                    int wordStart = word * 32;
                    // The lowest bit is searched only when this word could still lower minX.
                    if (wordStart < minX) {
                        int bit = 0;
                        // Shifting left until the word is non-zero finds its lowest set bit, and
                        // the loop ends because the word has at least one set bit.
                        while ((wordBits << (31 - bit)) == 0) {
                            bit++;
                        }
                        if (wordStart + bit < minX) {
                            minX = wordStart + bit;
                        }
                    }
                    if (wordStart + 31 > maxX) {
                        int bit = 31;
                        // The unsigned shift finds the highest set bit, which gives the rightmost
                        // set pixel in this word.
                        while ((wordBits >>> bit) == 0) {
                            bit--;
                        }
                        if (wordStart + bit > maxX) {
                            maxX = wordStart + bit;
                        }
                    }
                }
            }
        }
        // Width and height are the max minus the min, one less than the pixel span, so a single
        // set pixel gives 0.
        int rectWidth = maxX - minX;
        int rectHeight = maxY - minY;
        int[] enclosingRectangle;
        // With no set bits maxX stays -1 and minX stays the width, so the width comes out negative
        // and no rectangle is made.
        if (rectWidth >= 0 && rectHeight >= 0) {
            enclosingRectangle = new int[]{minX, minY, rectWidth, rectHeight};
        } else {
            enclosingRectangle = null;
        }
        if (enclosingRectangle == null) {
            throw NotFoundException.INSTANCE;
        }
        int left = enclosingRectangle[0];
        int top = enclosingRectangle[1];
        int width = enclosingRectangle[2];
        int height = enclosingRectangle[3];

        // Now just read off the bits
        BitMatrix bitMatrix = new BitMatrix(30, 33);
        for (int y = 0; y < 33; y++) {
            // Each row is sampled at its centre: with height 99, row 0 reads top + 1 and row 32
            // reads top + 97.
            int iy = top + (y * height + height / 2) / 33;
            for (int x = 0; x < 30; x++) {
                // Odd rows move half a cell to the right: with width 90, column 0 reads left + 1
                // on even rows and left + 3 on odd rows.
                int ix = left + (x * width + width / 2 + (y & 0x01) * width / 2) / 30;
                if (bits.get(ix, iy)) {
                    bitMatrix.set(x, y);
                }
            }
        }

        DecoderResult decoderResult = decoder.c(bitMatrix);
        Result result = new Result(decoderResult.text,
                decoderResult.rawBytes,
                NO_POINTS,
                BarcodeFormat.MAXICODE);

        String ecLevel = decoderResult.ecLevel;
        // The error correction level is added only when the decoder gives one.
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

}
