/*
 * Shows a full-screen rotation of company advertisements, each either a video streamed into a
 * VideoView or an image loaded with Glide. The ad list is a static field shared by every instance:
 * onCreate reuses it when it is non-empty, and otherwise fetches it through Retrofit and starts
 * once the response arrives. startAdvertising shows the entry at advertismentIndex and wraps to
 * zero past the end. A finished video, or the delayed showNextAd runnable for an image, increments
 * the index and calls startAdvertising again. Any failed fetch shows a toast and finishes the
 * activity.
 */
package com.zenraria.merchantmate2.activities;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.zenraria.merchantmate2.R;
import com.zenraria.merchantmate2.api.Api;
import com.zenraria.merchantmate2.api.WebServices;
import com.zenraria.merchantmate2.api.models.CompanyAdvertisements;
import com.zenraria.merchantmate2.api.models.GetCompanyAdvertisementInput;
import com.zenraria.merchantmate2.api.models.GetCompanyAdvertisementResult;
import com.zenraria.merchantmate2.logic.P;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AdsActivity extends AppCompatActivity {
    @BindView(R.id.img_ads)
    ImageView img_ads;
    @BindView(R.id.vv_ads)
    VideoView vv_ads;
    @BindView(R.id.pb_ads)
    ProgressBar pb_ads;

    private SweetAlertDialog dialog;
    private Context context;
    private MediaController mediacontroller;

    private Uri uri;
    private boolean isContinuously = true;
    /**
     * Position in advertisementList of the ad being shown; it may run one past the end, and
     * startAdvertising then resets it to 0.
     */
    private int advertismentIndex = 0;
    /**
     * Static, so a list loaded by one instance stays available to later instances while the
     * process lives.
     */
    private static List<CompanyAdvertisements> advertisementList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);
        ButterKnife.bind(this);
        context = this;
        mediacontroller = new MediaController(this);
        mediacontroller.setVisibility(View.GONE);
        vv_ads.setMediaController(mediacontroller);

        // Each finished video advances to the next entry; wrapping at the end is left to
        // startAdvertising.
        vv_ads.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                advertismentIndex++;
                startAdvertising();

            }
        });
        vv_ads.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Hides the progress bar that startPlayVideoAds shows, once the video is ready to
                // play.
                pb_ads.setVisibility(View.GONE);
            }
        });

        // Skips the network request when an earlier instance already filled the list; otherwise
        // playback starts from the response callback.
        if(advertisementList.size() > 0) startAdvertising();
        else getAdvertisements();
    }
    private void startAdvertising()
    {
        // Nothing to show; avoids endless wrap-around recursion
        if(advertisementList.isEmpty()) return;
        // Example: with 3 ads, the index becomes 3 after the third ad ends, is reset to 0, and the
        // recursive call shows the first ad again; the empty check above limits this to one extra
        // call.
        if(advertismentIndex >= advertisementList.size()){
            advertismentIndex = 0;
            startAdvertising();
        }
        else{
            CompanyAdvertisements advertisement = advertisementList.get(advertismentIndex);
            // Matching ignores case, so "video" also matches; any other type leaves both views as
            // they were. An IMAGE ad is loaded from the ad folder and gives way to the next one after
            // P.IMAGE_AD_MILLIS.
            if(advertisement.cad_file_type.equalsIgnoreCase("VIDEO")){
                img_ads.setVisibility(View.GONE);
                vv_ads.setVisibility(View.VISIBLE);
                startPlayVideoAds();
            }
            else if(advertisement.cad_file_type.equalsIgnoreCase("IMAGE")){
                img_ads.setVisibility(View.VISIBLE);
                vv_ads.setVisibility(View.GONE);
                Glide.with(this).load(P.VIDEO_URL + P.COMPANY_ID + P.ADVERTISEMENT_FOLDER + advertisement.cad_file_name).into(img_ads);
                img_ads.postDelayed(showNextAd, P.IMAGE_AD_MILLIS);
            }
        }
    }

    /**
     * Kept as a single field so onDestroy can cancel a pending image advance by the same reference
     * that was posted.
     */
    private final Runnable showNextAd = new Runnable() {
        @Override
        public void run() {
            advertismentIndex++;
            startAdvertising();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending image advance so showNextAd does not run after the activity is
        // destroyed.
        img_ads.removeCallbacks(showNextAd);
    }
    private void startPlayVideoAds()
    {
       // Builds the address the same way as the image path: base URL, company id, ad folder, then
       // the entry's file name.
       String uriPath = P.VIDEO_URL+ P.COMPANY_ID + P.ADVERTISEMENT_FOLDER + advertisementList.get(advertismentIndex).cad_file_name;
       P.LogD("uriPath: "+ uriPath);
       uri = Uri.parse(uriPath);
        isContinuously = true;
        // Progress stays visible while the stream buffers and is hidden by the prepared listener.
        pb_ads.setVisibility(View.VISIBLE);
        vv_ads.setMediaController(mediacontroller);
        vv_ads.setVideoURI(uri);
        vv_ads.requestFocus();
        vv_ads.start();
    }

    private void getAdvertisements() {
        Retrofit retrofit = Api.getRetrofitBuilder(this);
        WebServices webServices = retrofit.create(WebServices.class);
        // Only the company id is sent; the other request fields are empty strings.
        GetCompanyAdvertisementInput getCompanyAdvertisementInput = new GetCompanyAdvertisementInput("", P.COMPANY_ID, "", "", "");
        dialog = P.showBufferDialog(context, "Loading...");
        Call<GetCompanyAdvertisementResult> call = webServices.getCompanyAdvertisement(getCompanyAdvertisementInput);
        call.enqueue(new Callback<GetCompanyAdvertisementResult>() {
            @Override
            public void onResponse(Call<GetCompanyAdvertisementResult> call, Response<GetCompanyAdvertisementResult> response) {
                // Dismissed first so the buffer dialog never outlives a finishing activity on any
                // branch.
                if (dialog.isShowing()) dialog.dismiss();
                // A response that P.analyseResponse rejects ends the activity rather than showing
                // ads.
                if (!P.analyseResponse(response)) {
                    Toast.makeText(context, getString(R.string.server_error) + ": " + getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                GetCompanyAdvertisementResult result = response.body();
                if (result.isSuccess) {
                    advertisementList.clear();
                    // Replaces the shared static list, so later instances reuse this result; without
                    // list values the emptied list stays.
                    if (result.listValues != null) advertisementList = result.listValues;
                    startAdvertising();
                } else {
                    // The server reported failure, so its own message is shown before closing.
                    Toast.makeText(context, getString(R.string.error) + ": " + result.msg, Toast.LENGTH_LONG).show();
                    finish();
                }

            }

            @Override
            public void onFailure(Call<GetCompanyAdvertisementResult> call, Throwable t) {
                // Network or parsing failure: the dialog is closed, the error is reported, and the
                // activity finishes.
                if (dialog.isShowing()) dialog.dismiss();
                P.displayNetworkErrorMessage(getApplicationContext(), null, t);
                t.printStackTrace();
                Toast.makeText(context, getString(R.string.error) + ": " + getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }
}
