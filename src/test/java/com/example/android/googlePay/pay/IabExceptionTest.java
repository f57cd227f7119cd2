/*
 * Checks that an IabException built from a response code and a message exposes both the message
 * and an IabResult carrying that code and message.
 */
package com.example.android.googlePay.pay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IabExceptionTest {
    @Test
    public void billingErrorCarriesItsResult() {
        IabException e = new IabException(7, "Item already owned");
        assertEquals("Item already owned", e.getMessage());
        assertEquals(7, e.getResult().getResponse());
        assertEquals("Item already owned", e.getResult().getMessage());
    }
}
