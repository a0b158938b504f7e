// Stand-in for ZBar's ImageScanner (a native decoder): decodes a Y800 frame with ZXing instead.
package net.sourceforge.zbar;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class ImageScanner {
    private final MultiFormatReader reader = new MultiFormatReader();
    private int xDensity = 1;
    private int yDensity = 1;
    private SymbolSet results = new SymbolSet();

    public ImageScanner() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE,
                BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
                BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                BarcodeFormat.CODABAR, BarcodeFormat.ITF));
        reader.setHints(hints);
    }

    /** Densities are stored; 0 turns off scanning in that direction, any other value scans it. */
    public void setConfig(int symbology, int config, int value) {
        if (config == Config.X_DENSITY) {
            xDensity = value;
        } else if (config == Config.Y_DENSITY) {
            yDensity = value;
        }
    }

    /** Decodes the frame; returns the number of symbols found (0 or 1). */
    public int scanImage(Image image) {
        results = new SymbolSet();
        int w = image.width;
        int h = image.height;
        if (image.data == null || image.data.length < w * h) {
            throw new IllegalArgumentException("image data must hold width*height bytes");
        }
        String text = xDensity > 0 ? decode(image.data, w, h) : null;
        if (text == null && yDensity > 0) {
            // scan along the columns too (a 1D code held upright): decode the transposed frame
            byte[] t = new byte[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    t[x * h + y] = image.data[y * w + x];
                }
            }
            text = decode(t, h, w);
        }
        if (text != null) {
            results.symbols.add(new Symbol(text));
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }

    private String decode(byte[] data, int w, int h) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, w, h, 0, 0, w, h, false);
        try {
            Result r = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return r.getText();
        } catch (ReaderException e) {
            return null; // NotFound, Checksum or Format: no symbol in this frame
        } finally {
            reader.reset();
        }
    }
}
