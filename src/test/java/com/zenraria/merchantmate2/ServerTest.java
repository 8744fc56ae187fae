/*
 * Starts CartActivity through Harness, writes newline-ended lines to Server.PORT from a plain
 * socket and waits for each to show as the company-name text, then destroys the activity and binds
 * the same port to show it was released.
 */
package com.zenraria.merchantmate2;

import android.widget.TextView;

import com.zenraria.merchantmate2.activities.CartActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import static com.zenraria.merchantmate2.Harness.idleUntil;
import static org.junit.Assert.assertTrue;

/** The network Server that CartActivity starts on port 10000. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void linesSentToThePortShowAndThePortIsFreedOnDestroy() throws Exception {
        try (Harness harness = new Harness(folder.newFolder("serial"), folder.newFolder("ads"))) {
            TextView company = harness.start(CartActivity.class).findViewById(R.id.txt_company_name);
            try (Socket client = new Socket("localhost", Server.PORT)) {
                OutputStream out = client.getOutputStream();
                out.write("Hello\n".getBytes(StandardCharsets.UTF_8));
                out.flush();
                // The view shows the line without its newline, and each new line replaces the old
                // text rather than adding to it, so the whole text must be "Table 4".
                assertTrue(idleUntil(() -> company.getText().toString().equals("Hello"), 5000));
                out.write("Table 4\n".getBytes(StandardCharsets.UTF_8));
                out.flush();
                assertTrue(idleUntil(() -> company.getText().toString().equals("Table 4"), 5000));
            }
            harness.destroy();
            // Binding throws if the port is still held, so this passes only when destroy closed
            // the listening socket; the client socket was already closed above.
            new ServerSocket(Server.PORT).close();
        }
    }
}
