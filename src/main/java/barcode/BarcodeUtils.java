package barcode;

import com.google.zxing.oned.UPCEReader;

public class BarcodeUtils {

    /** An EAN-8 code as a 13-digit GTIN: left-padded with zeros. */
    public static String padEan8(String ean8) {
        StringBuilder padded = new StringBuilder(ean8);
        while (padded.length() < 13) {
            padded.insert(0, '0');
        }
        return padded.toString();
    }

    /** An 8-digit UPC-E code expanded to its 12-digit UPC-A form. */
    public static String expandUpcE(String upce) {
        return UPCEReader.convertUPCEtoUPCA(upce);
    }
}
