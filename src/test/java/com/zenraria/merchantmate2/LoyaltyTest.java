/*
 * Robolectric tests of CartActivity's loyalty panels and email field. They check which panels are
 * visible after clicks and read what the screen writes to the serial line through
 * Harness.readLine. Outgoing messages use the same framing as incoming ones, $$ then JSON then ##,
 * and each must end with a newline, because readLine returns only at '\n'.
 */
package com.zenraria.merchantmate2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenraria.merchantmate2.activities.CartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The loyalty points panel and the customer's email, which goes back to the POS on the serial line. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Harness harness;
    private CartActivity activity;
    private EditText email;

    @Before
    public void setUp() throws Exception {
        harness = new Harness(folder.newFolder("serial"), folder.newFolder("ads"));
        activity = harness.start(CartActivity.class);
        email = activity.findViewById(R.id.edt_email);
    }

    @After
    public void tearDown() throws Exception {
        harness.close();
    }

    private int shown(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * setText fires the screen's text listener, and the next line written must be an email_typing
     * frame holding the raw text; it fails if nothing arrives within 3 s.
     */
    private void type(String text) throws Exception {
        email.setText(text);
        assertEquals("$${\"tag\":\"email_typing\",\"cust_email\":\"" + text + "\"}##", harness.readLine(3000));
    }

    @Test
    public void redeemAndTotalShowThePointsPanels() {
        activity.findViewById(R.id.fab_redeem).performClick();
        assertEquals(View.GONE, shown(R.id.rel_cart_items));
        assertEquals(View.VISIBLE, shown(R.id.lnr_customer_data));
        assertEquals(View.VISIBLE, shown(R.id.lnr_while_sale));
        assertEquals(View.GONE, shown(R.id.lnr_on_sale_completed));
        // The points text is compared exactly, including its surrounding spaces.
        assertEquals(" 15 ", ((android.widget.TextView) activity.findViewById(R.id.txt_loyalty_point)).getText().toString());
        activity.findViewById(R.id.lnr_back).performClick();
        assertEquals(View.VISIBLE, shown(R.id.rel_cart_items));
        assertEquals(View.GONE, shown(R.id.lnr_customer_data));

        // Clicking the total opens the same customer panel, but in its sale-completed state
        // instead of the redeem state.
        activity.findViewById(R.id.txt_total_amount).performClick();
        assertEquals(View.VISIBLE, shown(R.id.lnr_customer_data));
        assertEquals(View.GONE, shown(R.id.lnr_while_sale));
        assertEquals(View.VISIBLE, shown(R.id.lnr_on_sale_completed));
        activity.findViewById(R.id.txt_not_interested).performClick();
        assertEquals(View.VISIBLE, shown(R.id.rel_cart_items));
        assertEquals(View.GONE, shown(R.id.lnr_customer_data));
    }

    @Test
    public void eachChangeOfTheEmailGoesOutOnTheSerialLine() throws Exception {
        // Each change sends the whole current text, so typing "an" produces frames for "a" and
        // then "an".
        type("a");
        type("an");
    }

    @Test
    public void collectSendsTheTrimmedEmailAndShowsConfetti() throws Exception {
        // Pausing the Choreographer stops frame callbacks, so the confetti animation doesn't run
        // frames during the checks.
        ShadowChoreographer.setPaused(true);
        activity.findViewById(R.id.fab_redeem).performClick();
        // The typing frame keeps the surrounding spaces; only the submit frame below is trimmed.
        type(" ann@example.com ");
        activity.findViewById(R.id.btn_collect).performClick();
        assertEquals("$${\"tag\":\"email_submit\",\"cust_email\":\"ann@example.com\"}##", harness.readLine(3000));
        assertEquals(View.VISIBLE, shown(R.id.lnr_email_collected));
        assertEquals(View.GONE, shown(R.id.lnr_email_collecting));
        assertTrue("the confetti view is added", ((ViewGroup) activity.findViewById(R.id.lnr_email_collected)).getChildCount() > 0);
    }

    @Test
    public void emptyAndMalformedEmailsAreRefusedAndNotSent() throws Exception {
        activity.findViewById(R.id.btn_collect).performClick();
        // An empty field gets the error from P.isValidEditText with the field name "Email
        // Address".
        assertEquals("Email Address is required", email.getError().toString());
        // The short 300 ms wait confirms that nothing was written to the line.
        assertNull(harness.readLine(300));

        // A partial address that fails the email pattern; its typing frame still goes out, but
        // collecting sends nothing.
        type("ann@");
        activity.findViewById(R.id.btn_collect).performClick();
        // The error text comes from the valid_email string resource.
        assertEquals(activity.getString(R.string.valid_email), email.getError().toString());
        assertNull(harness.readLine(300));
    }
}
