/*
 * Checks MainApplication.parseMarket. Only the exact upper-case names GOOGLE, HUAWEI, SAMSUNG and
 * AMAZONSTORE map to an AppMarket. Any other text throws a RuntimeException, and null throws a
 * NullPointerException.
 */
package com.gallemex.barcodescannerforebay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import market.AppMarket;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationRulesTest {

    @Test
    public void parseMarketTakesTheFourStoreNamesOnly() {
        assertEquals(AppMarket.GOOGLE, MainApplication.parseMarket("GOOGLE"));
        assertEquals(AppMarket.HUAWEI, MainApplication.parseMarket("HUAWEI"));
        assertEquals(AppMarket.SAMSUNG, MainApplication.parseMarket("SAMSUNG"));
        // Amazon is matched only by "AMAZONSTORE". Plain "AMAZON" and lower-case names are
        // rejected, so the match is exact and case-sensitive.
        assertEquals(AppMarket.AMAZON, MainApplication.parseMarket("AMAZONSTORE"));
        assertThrows(RuntimeException.class, () -> MainApplication.parseMarket("AMAZON"));
        assertThrows(RuntimeException.class, () -> MainApplication.parseMarket("google"));
        assertThrows(NullPointerException.class, () -> MainApplication.parseMarket(null));
    }
}
