/*
 * Maps lowercase two-letter country codes to domain suffixes, such as "gb" to ".co.uk". A code
 * missing from the table, or given in uppercase, gets null.
 */
package com.gallemex.barcodescannerforebay.Abilities;

import java.util.HashMap;

public class CountrycodeToDomain {

    private static HashMap<String, String> TLDs = new HashMap<>();

    public static String getTLD(String countryCode) {
        // The table is refilled on every call. Putting the same pairs again leaves it unchanged,
        // so callers need no separate setup step.
        fillHashMap();
        return TLDs.get(countryCode);
    }

    private static void fillHashMap() {
        TLDs.put("au", ".com.au");
        TLDs.put("at", ".at");
        TLDs.put("be", ".be");
        TLDs.put("br", ".com.br");
        TLDs.put("ca", ".ca");
        TLDs.put("ch", ".ch");
        TLDs.put("cn", ".cn");
        TLDs.put("fr", ".fr");
        TLDs.put("gb", ".co.uk");
        TLDs.put("de", ".de");
        TLDs.put("ie", ".ie");
        TLDs.put("in", ".in");
        TLDs.put("it", ".it");
        TLDs.put("jp", ".jp");
        TLDs.put("mx", ".com.mx");
        TLDs.put("nl", ".nl");
        TLDs.put("es", ".es");
        TLDs.put("us", ".com");
    }

}
