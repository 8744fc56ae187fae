/*
 * Opens a serial device as a pair of file streams in onCreate and starts a daemon thread that
 * reads the input stream in a loop, handing each non-empty chunk to the subclass. Subclasses send
 * by writing mOutputStream, which is null whenever opening failed and again after onDestroy.
 * onDestroy interrupts the reader before closing both streams. Interrupting alone doesn't end a
 * FileInputStream read that is already blocked; closing the stream makes that read fail, and the
 * thread then returns.
 */
package android_serialport_api;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A screen fed by the serial line. The device named by the DEVICE setting (the app's default
 * SharedPreferences) is opened as a file; every chunk read from it is handed to
 * onSerialDataReceived on the reading thread, and mOutputStream writes to it. When the device
 * can't be opened the screen still runs, with mOutputStream null.
 */
public abstract class SerialPortActivity extends AppCompatActivity {

    public static final String DEVICE = "DEVICE";
    public static final String DEFAULT_DEVICE = "/dev/ttyS1";

    private static final String TAG = "SerialPortActivity";

    /**
     * Callers must check for null before writing, because closeStreams also resets it to null in
     * onDestroy.
     */
    protected OutputStream mOutputStream;
    private InputStream mInputStream;
    private ReadThread mReadThread;

    private class ReadThread extends Thread {

        @Override
        public void run() {
            // The interrupt flag is only seen between reads, so a blocked read ends only through
            // the stream closing.
            while (!isInterrupted()) {
                try {
                    // A new buffer for each read: the receiver may use it later, on another thread.
                    byte[] buffer = new byte[1024];
                    int size = mInputStream.read(buffer);
                    // A negative size means end of stream; the thread ends and no more callbacks
                    // follow.
                    if (size < 0) return;
                    // The second interrupt check drops a chunk that arrives after onDestroy has
                    // begun, so the subclass isn't called on a screen being destroyed.
                    if (size > 0 && !isInterrupted()) onSerialDataReceived(buffer, size);
                } catch (IOException e) {
                    Log.e(TAG, "Serial read ended: " + e.getMessage());
                    return;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String device = PreferenceManager.getDefaultSharedPreferences(this).getString(DEVICE, DEFAULT_DEVICE);
        try {
            mInputStream = new FileInputStream(device);
            // The same path is opened twice, once for each direction.
            mOutputStream = new FileOutputStream(device);
            mReadThread = new ReadThread();
            // As a daemon, the reader never keeps the process alive on its own.
            mReadThread.setDaemon(true);
            mReadThread.start();
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "Could not open the serial port " + device + ": " + e.getMessage());
            // If the input opened but the output failed, the input is closed here; mReadThread
            // stays null, so onDestroy skips the interrupt.
            closeStreams();
        }
    }

    /**
     * Runs on the reading thread, not the UI thread; only the first size bytes of buffer are
     * valid.
     */
    protected abstract void onSerialDataReceived(final byte[] buffer, final int size);

    @Override
    protected void onDestroy() {
        if (mReadThread != null) mReadThread.interrupt();
        closeStreams();
        super.onDestroy();
    }

    /**
     * Both fields are set to null even when a close throws, so a second call does nothing.
     */
    private void closeStreams() {
        try {
            if (mInputStream != null) mInputStream.close();
            if (mOutputStream != null) mOutputStream.close();
        } catch (IOException e) {
            Log.e(TAG, "Could not close the serial port: " + e.getMessage());
        }
        mInputStream = null;
        mOutputStream = null;
    }
}
