/*
 * Drives the amount, date and tenor field classes and the response helpers directly, with no
 * screen or stub server. Each widget is built on the Robolectric application context, fed text
 * through setText or append, and read back through its own getters; the tests share no state.
 */
package com.altefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.InputFilter;
import android.widget.EditText;

import com.altefen.controls.CurrencyEditText;
import com.altefen.filters.InputFilterMinMax;
import com.altefen.maskedittext.DateEditText;
import com.altefen.tools.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of the amount, date and tenor fields and of the API envelope that the screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class FieldRulesTest {

    /**
     * Strips the leading currency sign and the thousands commas before parsing, so "N1,250.50"
     * reads as 1250.5. Text that still fails to parse, such as letters or two decimal points,
     * reads as 0 rather than throwing.
     */
    @Test
    public void amountDropsItsSignAndSeparators() {
        CurrencyEditText amount = new CurrencyEditText(RuntimeEnvironment.getApplication(), null);
        amount.setText("N1,250.50");
        assertEquals(1250.5, amount.getCleanDoubleValue(), 0.0001);
        amount.setText("abc");
        assertEquals(0, amount.getCleanDoubleValue(), 0.0001);
        amount.setText("1.2.3");
        assertEquals(0, amount.getCleanDoubleValue(), 0.0001);
    }

    /**
     * Passes only a two-digit day, two-digit month and four-digit year joined by slashes. A day
     * the month lacks fails and leaves no selected date; year-first order and unpadded day and
     * month fail too.
     */
    @Test
    public void onlyRealDatesInDayMonthYearAreValid() {
        DateEditText date = new DateEditText(RuntimeEnvironment.getApplication(), null);
        date.setText("15/03/2027");
        assertTrue(date.isDateValid());
        date.setText("31/02/2027");
        assertFalse(date.isDateValid());
        assertNull(date.getSelectedDate());
        date.setText("2027-03-15");
        assertFalse(date.isDateValid());
        date.setText("1/3/2027");
        assertFalse(date.isDateValid());
    }

    @Test
    public void tenorTakesOnlyOneToThirtySixMonths() {
        EditText tenor = new EditText(RuntimeEnvironment.getApplication());
        // The filter judges the whole resulting text: appending "6" to "3" gives 36 and is kept,
        // appending "7" would give 37 and is dropped, and setText("0") is refused because 0 is
        // below 1.
        tenor.setFilters(new InputFilter[]{new InputFilterMinMax("1", "36")});
        tenor.setText("3");
        tenor.append("6");
        assertEquals("36", tenor.getText().toString());
        tenor.setText("3");
        tenor.append("7");
        assertEquals("3", tenor.getText().toString());
        tenor.setText("0");
        assertEquals("", tenor.getText().toString());
    }

    @Test
    public void envelopeGivesItsPayloadOrThrowsItsError() throws Exception {
        // A 200 envelope yields its Payload as JSON text and a null Payload yields null; a 400
        // envelope throws with ErrorDetails as the message.
        assertEquals("[1,2]", Utils.getAltefenApiPayload("{\"ResponseCode\":\"200\",\"Payload\":[1,2],\"ErrorDetails\":null}"));
        assertNull(Utils.getNibssApiPayload("{\"ResponseCode\":\"200\",\"Payload\":null,\"ErrorDetails\":null}"));
        try {
            Utils.getAltefenApiPayload("{\"ResponseCode\":\"400\",\"Payload\":null,\"ErrorDetails\":\"Insufficient funds\"}");
            // AssertionError is an Error, not an Exception, so the catch below lets it fail the
            // test when nothing was thrown.
            throw new AssertionError("no error thrown");
        } catch (Exception e) {
            assertEquals("Insufficient funds", e.getMessage());
        }
        // Puts the symbol first, groups thousands with commas and keeps two decimals; padding adds
        // four zeros to reach width 6.
        assertEquals("N1,234,567.80", Utils.formatCurrency(1234567.8, "N"));
        assertEquals("000042", Utils.padLeftZeros("42", 6));
    }
}
