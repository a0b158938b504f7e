/*
 * Checks that ConfigReader returns values from the app's configuration, and null for an unknown
 * key. Also checks that ReceiptGenerator writes one JPEG per receipt under a folder named for
 * today's date. The receipt test saves the same sale twice, first with status 0 and then with
 * status 1, and expects a plain file name and then one with a "_void" suffix.
 */
package com.welratro.edc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;
import com.welratro.edc.common.ConfigReader;
import com.welratro.edc.common.ReceiptGenerator;
import com.welratro.edc.entity.TxnLog;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;

/** The config reader and the receipt images. */
public class CommonTest extends AppTestCase {

    @Test
    public void configValuesComeFromConfigXml() {
        ConfigReader config = ConfigReader.getInstance(app);
        assertEquals(MAC_KEY, config.getConfigValue("MAC_KEY"));
        assertEquals("getParam", config.getConfigValue("FUNC_NAME"));
        assertNull(config.getConfigValue("NO_SUCH_PARAM"));
    }

    @Test
    public void receiptsAreSavedAsJpegsInTodaysFolder() throws Exception {
        saveTerminal();
        ReceiptGenerator.getInstance(app);
        TxnLog sale = new TxnLog();
        sale.setTran_id("4200000001");
        sale.setInvoice_no("INV1");
        sale.setOut_trade_no("OUT1");
        sale.setSales_amt("12.34");
        sale.setCreate_date("2024-01-01 10:00:00");
        sale.setStatus(0);
        ReceiptGenerator.saveReceipt(sale);
        // Changing only the status on the same object turns the second save into the void receipt,
        // which is checked below as 4200000001_void.jpg.
        sale.setStatus(1);
        ReceiptGenerator.saveReceipt(sale);

        // The folder comes from today's date, not from the create_date set on the sale, so
        // 2024-01-01 does not decide where the images land.
        File dir = new File(Environment.getExternalStorageDirectory(),
                "receiptImg/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        assertJpeg(new File(dir, "4200000001.jpg"));
        assertJpeg(new File(dir, "4200000001_void.jpg"));
    }

    /**
     * Reads only the first two bytes: FF D8 is the JPEG start-of-image marker, so a file that
     * exists but holds another format fails here.
     */
    private static void assertJpeg(File file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            byte[] head = new byte[2];
            // A count below 2 means the file is shorter than the marker, which fails before the
            // bytes are compared.
            assertEquals(2, in.read(head));
            assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, head);
        }
    }
}
