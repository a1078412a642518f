/*
 * Encodes text as a QR code with ZXing, renders the bit matrix to PNG bytes in memory and returns
 * them as a readable stream. Encoding and image errors become an unchecked IllegalStateException.
 */
package br.eti.ns.nscommons.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

public class QRCodeHelper {

    /**
     * Width and height in pixels of the square image; the same value is passed for both.
     */
    private static final int QRCODE_SIZE = 300;

    /**
     * PNG image of the QR code of the content, as a stream for the Jasper image parameters.
     */
    public static InputStream generateQRCodeToPNGStream(String content) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets non-ASCII characters in the content be encoded; a margin of 1 keeps a
        // one-module quiet zone instead of the larger default.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QRCODE_SIZE, QRCODE_SIZE, hints);
            ByteArrayOutputStream pngStream = new ByteArrayOutputStream();
            MatrixToImageWriter.writeToStream(bitMatrix, "PNG", pngStream);
            return new ByteArrayInputStream(pngStream.toByteArray());
        } catch (WriterException | IOException e) {
            throw new IllegalStateException("Nao foi possivel gerar o QR Code", e);
        }
    }
}
