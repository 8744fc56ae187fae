/*
 * Binds a server socket in the constructor and runs a blocking accept loop on a daemon thread,
 * serving clients one at a time. Each line read from a client is posted to the UI thread. The
 * current connection is kept in client so that onDestroy, running on another thread, can close it
 * and end a readLine in progress. If the port can't be bound, the constructor logs the error and
 * no thread starts.
 */
package com.zenraria.merchantmate2;

import android.app.Activity;
import android.widget.TextView;

import com.zenraria.merchantmate2.logic.P;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listens on TCP port 10000 for clients, one after another, and shows each line of text that a
 * client sends in the given TextView. onDestroy closes the socket, which ends the listening thread.
 */
public class Server {

    public static final int PORT = 10000;

    private final Activity activity;
    private final TextView textView;
    private ServerSocket serverSocket;
    /**
     * Volatile because the listening thread writes it and onDestroy reads it from another thread.
     */
    private volatile Socket client;

    public Server(Activity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
        try {
            serverSocket = new ServerSocket(PORT);
        } catch (IOException e) {
            P.LogE("Server could not listen on port " + PORT + ": " + e.getMessage());
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                listen();
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private void listen() {
        // Once serverSocket is closed, accept throws, the catch logs it, and this check ends the
        // loop.
        while (!serverSocket.isClosed()) {
            // try-with-resources closes each client socket when its stream ends or fails, before
            // the next accept.
            try (Socket socket = serverSocket.accept()) {
                client = socket;
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    final String message = line;
                    P.LogD("Server message: " + message);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each line replaces the previous text, so only the latest line stays
                            // visible.
                            textView.setText(message);
                        }
                    });
                }
            } catch (IOException e) {
                P.LogD("Server connection ended: " + e.getMessage());
            }
        }
    }

    public void onDestroy() {
        try {
            // Closing the server socket first stops new accepts; closing the client then ends the
            // reader. Both are skipped when binding failed.
            if (serverSocket != null) serverSocket.close();
            if (client != null) client.close();
        } catch (IOException e) {
            P.LogE("Server could not close: " + e.getMessage());
        }
    }
}
