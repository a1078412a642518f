// Stand-in for the maker's ESC/POS mini-printer library (br.eti.ns.nsminiprinters), which cannot
// be had: the ESC/POS command bytes and column counts of one printer model.
package br.eti.ns.nsminiprinters.escpos.specs;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;

/**
 * Standard ESC/POS commands, which all the offered models accept. Text is encoded in code page
 * 850 (selected by getInitialPrinterSetup), which holds the Portuguese accents. The column counts
 * are those of an 80 mm roll: normal is font A, condensed is font B, expanded is font A at double
 * width.
 */
public class PrinterSpec {

    public static final byte[] NEW_LINE_BYTES = {0x0A};

    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;

    private static final Charset ENCODING = Charset.forName("IBM850");

    private final int normalColumnsCount;
    private final int condensedColumnsCount;
    private final int endBreaklinesCount;

    PrinterSpec(int normalColumnsCount, int condensedColumnsCount, int endBreaklinesCount) {
        this.normalColumnsCount = normalColumnsCount;
        this.condensedColumnsCount = condensedColumnsCount;
        this.endBreaklinesCount = endBreaklinesCount;
    }

    /** ESC @ (reset), ESC t 2 (code page 850). */
    public byte[] getInitialPrinterSetup() {
        return new byte[] {ESC, '@', ESC, 't', 2};
    }

    public byte[] getBoldOn() {
        return new byte[] {ESC, 'E', 1};
    }

    public byte[] getBoldOff() {
        return new byte[] {ESC, 'E', 0};
    }

    public byte[] getCenterTextOn() {
        return new byte[] {ESC, 'a', 1};
    }

    public byte[] getCenterTextOff() {
        return new byte[] {ESC, 'a', 0};
    }

    /** ESC M 1: font B. */
    public byte[] getCondensedOn() {
        return new byte[] {ESC, 'M', 1};
    }

    public byte[] getCondensedOff() {
        return new byte[] {ESC, 'M', 0};
    }

    /** GS ! 0x10: double width. */
    public byte[] getExpandedOn() {
        return new byte[] {GS, '!', 0x10};
    }

    public byte[] getExpandedOff() {
        return new byte[] {GS, '!', 0};
    }

    /** A dashed line across the normal width. */
    public byte[] getGroupSeparator() {
        return stringToEncodedBytes(StringUtils.repeat('-', normalColumnsCount) + "\n");
    }

    /** GS V 1: partial cut. The feed before it is written by the callers (getEndBreaklinesCount). */
    public byte[] getCutPaper() {
        return new byte[] {GS, 'V', 1};
    }

    /** ESC p 0 t1 t2: pulse on drawer pin 2, 50 ms on, 500 ms off. */
    public byte[] getOpenDrawerBytes() {
        return new byte[] {ESC, 'p', 0, 25, (byte) 250};
    }

    /**
     * CODE128 with GS k 73: an even run of digits (as the 44-digit key) goes in code set C, two
     * digits a symbol, so that it fits the paper width; any other text in code set B. The text is
     * not printed under the bars (GS H 0).
     */
    public byte[] getBarcode128Bytes(String content) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        if (content.matches("(\\d\\d)+")) {
            data.write('{');
            data.write('C');
            for (int i = 0; i < content.length(); i += 2) {
                data.write(Integer.parseInt(content.substring(i, i + 2)));
            }
        } else {
            data.writeBytes("{B".getBytes(StandardCharsets.US_ASCII));
            data.writeBytes(content.getBytes(StandardCharsets.US_ASCII));
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.writeBytes(new byte[] {GS, 'h', 80, GS, 'w', 2, GS, 'H', 0, GS, 'k', 73, (byte) data.size()});
        stream.writeBytes(data.toByteArray());
        return stream.toByteArray();
    }

    /** QR code with GS ( k: model 2, module of 4 dots, error correction level M, store, print. */
    public byte[] getQrCodeBytes(String content) {
        byte[] data = content.getBytes(StandardCharsets.UTF_8);
        int storeLength = data.length + 3;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.writeBytes(new byte[] {GS, '(', 'k', 4, 0, 49, 65, 50, 0});
        stream.writeBytes(new byte[] {GS, '(', 'k', 3, 0, 49, 67, 4});
        stream.writeBytes(new byte[] {GS, '(', 'k', 3, 0, 49, 69, 49});
        stream.writeBytes(new byte[] {GS, '(', 'k', (byte) (storeLength % 256), (byte) (storeLength / 256), 49, 80, 48});
        stream.writeBytes(data);
        stream.writeBytes(new byte[] {GS, '(', 'k', 3, 0, 49, 81, 48});
        return stream.toByteArray();
    }

    public byte[] stringToEncodedBytes(String text) {
        return text.getBytes(ENCODING);
    }

    public int getNormalColumnsCount() {
        return normalColumnsCount;
    }

    public int getCondensedColumnsCount() {
        return condensedColumnsCount;
    }

    public int getExpandedColumnsCount() {
        return normalColumnsCount / 2;
    }

    public int getEndBreaklinesCount() {
        return endBreaklinesCount;
    }

}
