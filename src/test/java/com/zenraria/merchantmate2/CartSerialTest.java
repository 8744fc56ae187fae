/*
 * Robolectric tests of CartActivity that write framed JSON messages into the POS end of the serial
 * line through Harness. They poll the main looper until the screen shows the result. A frame is
 * $$, then a JSON object with a tag field, then ##. cartDetails frames carry op_type, total_amt
 * and a p_details list of items keyed by p_id. The ad folder holds one 80×40 picture, served by
 * the stub service, so one item can carry a real image URL.
 */
package com.zenraria.merchantmate2;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraria.merchantmate2.activities.CartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static com.zenraria.merchantmate2.Harness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The cart and the user's names, as the POS sends them over the serial line. */
@RunWith(RobolectricTestRunner.class)
public class CartSerialTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Harness harness;
    private CartActivity activity;
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        // newFolder creates the nested ads/1/advertisement path; Harness is given the ads root.
        File ads = folder.newFolder("ads", "1", "advertisement");
        ImageIO.write(new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB), "png", new File(ads, "item.png"));
        harness = new Harness(folder.newFolder("serial"), new File(folder.getRoot(), "ads"));
        activity = harness.start(CartActivity.class);
        rows = activity.findViewById(R.id.rv_cart_items);
    }

    @After
    public void tearDown() throws Exception {
        harness.close();
    }

    /**
     * Builds one item object with a fixed quantity of 1 and amount of 2.50; extra is raw JSON
     * spliced in before the closing brace. For example, item("1", "NA", "Tea", "") gives
     * {"p_id":"1","p_img":"NA","p_name":"Tea","p_qty":"1","p_amt":"2.50"}.
     */
    private static String item(String id, String image, String name, String extra) {
        return "{\"p_id\":\"" + id + "\",\"p_img\":\"" + image + "\",\"p_name\":\"" + name
                + "\",\"p_qty\":\"1\",\"p_amt\":\"2.50\"" + extra + "}";
    }

    /**
     * The whole frame goes out in a single write.
     */
    private void sendCart(String op, String total, String... items) throws Exception {
        harness.send("$${\"tag\":\"cartDetails\",\"op_type\":\"" + op + "\",\"total_amt\":\"" + total
                + "\",\"p_details\":[" + String.join(",", items) + "]}##");
    }

    private String total() {
        return ((TextView) activity.findViewById(R.id.txt_total_amount)).getText().toString();
    }

    /**
     * Joins the visible rows' names, each followed by a semicolon, for example "Tea;Cake;".
     */
    private String names() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.append(((TextView) rows.getChildAt(i).findViewById(R.id.txt_item_name)).getText()).append(';');
        }
        return names.toString();
    }

    private View row(int i) {
        // Returns null, and so throws here, when the row isn't laid out; the carts in these tests
        // are short.
        return rows.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void cartFramesAddUpdateAndDeleteRows() throws Exception {
        sendCart("ADD", "5.00", item("1", "NA", "Tea", ",\"p_dis_name\":\"Happy hour\""),
                item("2", harness.adServer.url() + "1/advertisement/item.png", "Cake", ""));
        // The frame is parsed on the serial reading thread and its result posted to the main
        // looper, so the check must poll.
        assertTrue(idleUntil(() -> names().equals("Tea;Cake;"), 5000));
        assertEquals("5.00", total());
        // The total appears in two views, and both take the frame's value.
        assertEquals("5.00", ((TextView) activity.findViewById(R.id.txt_total_amount2)).getText().toString());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.lnr_discount_name).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.lnr_discount_name).getVisibility());
        Drawable none = ((ImageView) row(0).findViewById(R.id.img_item_image)).getDrawable();
        // The NA item gets a placeholder with a square size, unlike the 2:1 picture loaded for the
        // other row.
        assertEquals(none.getIntrinsicWidth(), none.getIntrinsicHeight());
        ImageView loaded = row(1).findViewById(R.id.img_item_image);
        assertTrue("Glide loads the item's picture", idleUntil(() -> loaded.getDrawable() != null
                && loaded.getDrawable().getIntrinsicWidth() == 2 * loaded.getDrawable().getIntrinsicHeight(), 10000));

        // UPDATE matches the row by p_id and renames it in place. The total comes from the frame,
        // not from the items: 7.50 here, although the rows add up to 5.00.
        sendCart("UPDATE", "7.50", item("2", "NA", "Cheesecake", ""));
        assertTrue(idleUntil(() -> names().equals("Tea;Cheesecake;"), 5000));
        // DELETE removes the row whose p_id is 1, leaving a single row.
        sendCart("DELETE", "2.50", item("1", "NA", "Tea", ""));
        assertTrue(idleUntil(() -> names().equals("Cheesecake;"), 5000));
        assertEquals("2.50", total());
    }

    @Test
    public void userDetailsFrameShowsTheNames() throws Exception {
        harness.send("$${\"tag\":\"userDetails\",\"company_name\":\"Acme\",\"user_name\":\"Ann\"}##");
        TextView company = activity.findViewById(R.id.txt_company_name);
        assertTrue(idleUntil(() -> company.getText().toString().equals("Acme"), 5000));
        assertEquals("I'm Ann", ((TextView) activity.findViewById(R.id.txt_user_name)).getText().toString());
    }

    @Test
    public void unknownIdsSplitFramesAndMalformedFrames() throws Exception {
        sendCart("ADD", "5.00", item("1", "NA", "Tea", ""), item("2", "NA", "Cake", ""));
        assertTrue(idleUntil(() -> names().equals("Tea;Cake;"), 5000));

        // UPDATE and DELETE of an id that isn't in the cart change no row, but the total.
        sendCart("UPDATE", "6.00", item("9", "NA", "Pie", ""));
        // The total still changes when no row matches the id.
        assertTrue(idleUntil(() -> total().equals("6.00"), 5000));
        sendCart("DELETE", "7.00", item("9", "NA", "Pie", ""));
        assertTrue(idleUntil(() -> total().equals("7.00"), 5000));
        assertEquals("Tea;Cake;", names());

        // A frame that arrives in two reads is joined.
        harness.send("$${\"tag\":\"cartDetails\",\"op_type\":\"ADD\",\"total_amt\":\"8.00\",");
        // The pause gives the reader time to deliver the first half as its own chunk, so joining
        // across reads is exercised.
        Thread.sleep(300);
        harness.send("\"p_details\":[" + item("3", "NA", "Pie", "") + "]}##");
        assertTrue(idleUntil(() -> names().equals("Tea;Cake;Pie;"), 5000));
        assertEquals("8.00", total());

        // A malformed frame is dropped, and the next one still works.
        harness.send("$${\"tag\":\"cartDetails\",\"op_type\"##");
        Thread.sleep(300);
        sendCart("ADD", "9.00", item("4", "NA", "Jam", ""));
        assertTrue(idleUntil(() -> total().equals("9.00"), 5000));
        // Jam is appended after the earlier three rows; the malformed frame added nothing.
        assertEquals("Tea;Cake;Pie;Jam;", names());
    }
}
