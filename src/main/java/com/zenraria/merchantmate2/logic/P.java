/*
 * Static helpers shared by the screens. It logs under one tag, validates EditText input and
 * emails, judges Retrofit responses, and shows a toast for network failures and a progress dialog
 * that can't be cancelled. The URL and company fields are plain mutable statics, read when they
 * are used; tests rewrite them to point at a local stub service.
 */
package com.zenraria.merchantmate2.logic;

import android.content.Context;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import retrofit2.Response;

public class P {

    public static final String TAG = "MerchantMate";

    /**
     * Settings of the ad service. Not final, like C's names, so a run can point them at the
     * service's host; each part carries its own slashes.
     */
    public static String BASE_URL = "http://localhost:8080/";
    public static String VIDEO_URL = "http://localhost:8080/";
    public static String COMPANY_ID = "1";
    public static final String ADVERTISEMENT_FOLDER = "/advertisement/";
    /** How long an IMAGE ad stays up before the next ad. */
    public static final long IMAGE_AD_MILLIS = 10000L;

    public static void LogD(String message) {
        Log.d(TAG, message);
    }

    public static void LogE(String message) {
        Log.e(TAG, message);
    }

    /**
     * An empty field gets an error naming it, for example "Email Address is required".
     */
    public static boolean isValidEditText(EditText editText, String fieldName) {
        // Trimming first makes a field holding only spaces count as empty; the error is set on the
        // field itself.
        if (editText.getText().toString().trim().length() == 0) {
            editText.setError(fieldName + " is required");
            return false;
        }
        return true;
    }

    public static boolean isValidEmail(String email) {
        // The pattern must match the whole string, so surrounding spaces make it fail; trim before
        // calling.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * false for an HTTP error status or a response without a body.
     */
    public static boolean analyseResponse(Response<?> response) {
        // A 2xx status with a null body still counts as a failure.
        return response.isSuccessful() && response.body() != null;
    }

    public static void displayNetworkErrorMessage(Context context, Object source, Throwable t) {
        LogE("Network error: " + t);
        // The toast shows the exception's simple class name and its message.
        Toast.makeText(context, t.getClass().getSimpleName() + ": " + t.getMessage(), Toast.LENGTH_SHORT).show();
    }

    public static SweetAlertDialog showBufferDialog(Context context, String title) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText(title);
        // Back can't dismiss it, so the caller must dismiss the returned dialog.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
