/*
 * Runs the customer-facing cart screen, kept in step with a till over a serial link. Framed JSON
 * chunks arrive in onSerialDataReceived, are buffered until an end marker, then parsed to add,
 * update or remove cart rows or to set the company and user names. Typed or submitted emails go
 * back over the same link through sendSerialData, using the same start and end markers. A
 * 60-second CountDownTimer, restarted by touches and by incoming data, switches the screen to an
 * advertising panel. That panel cycles through a list fetched once over Retrofit and kept in a
 * static field: images advance on a delay, videos on completion.
 */
package com.zenraria.merchantmate2.activities;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import android_serialport_api.SerialPortActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.github.jinatonic.confetti.CommonConfetti;
import com.zenraria.merchantmate2.R;
import com.zenraria.merchantmate2.Server;
import com.zenraria.merchantmate2.adapters.CartItemsAdapters;
import com.zenraria.merchantmate2.api.Api;
import com.zenraria.merchantmate2.api.WebServices;
import com.zenraria.merchantmate2.api.models.CompanyAdvertisements;
import com.zenraria.merchantmate2.api.models.GetCompanyAdvertisementInput;
import com.zenraria.merchantmate2.api.models.GetCompanyAdvertisementResult;
import com.zenraria.merchantmate2.logic.C;
import com.zenraria.merchantmate2.logic.P;
import com.zenraria.merchantmate2.setgets.CartItem;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CartActivity extends SerialPortActivity implements View.OnClickListener {

    String TAG = CartActivity.class.getSimpleName();

    private SweetAlertDialog dialog;
    private Context context;

    private CartItemsAdapters cartItemsAdapters;
    /**
     * Holds the rows shown by cartItemsAdapters; the adapter gets this same list, so every add,
     * change or removal here must be followed by the matching notify call on the adapter.
     */
    private List<CartItem> cartItemList = new ArrayList<CartItem>();
    /**
     * Collects serial chunks until one ends with C.SERIAL_END. It is cleared after each parse
     * attempt, and also when a chunk starts with C.SERIAL_START.
     */
    private String serialResponse = "";

    private Server server;

    @BindView(R.id.lnr_back)
    LinearLayoutCompat lnr_back;

    @BindView(R.id.edt_email)
    EditText edt_email;

    @BindView(R.id.btn_collect)
    Button btn_collect;

    @BindView(R.id.rel_cart_items)
    RelativeLayout rel_cart_items;

    @BindView(R.id.lnr_content_main)
    LinearLayoutCompat lnr_content_main;

    @BindView(R.id.lnr_content_advertisement)
    LinearLayoutCompat lnr_content_advertisement;

    @BindView(R.id.rv_cart_items)
    RecyclerView rv_cart_items;

    @BindView(R.id.lnr_customer_data)
    LinearLayoutCompat lnr_customer_data;

    @BindView(R.id.lnr_email_collecting)
    LinearLayoutCompat lnr_email_collecting;

    @BindView(R.id.lnr_email_collected)
    LinearLayoutCompat lnr_email_collected;

    @BindView(R.id.lnr_while_sale)
    LinearLayoutCompat lnr_while_sale;

    @BindView(R.id.lnr_on_sale_completed)
    LinearLayoutCompat lnr_on_sale_completed;

    @BindView(R.id.fab_redeem)
    FloatingActionButton fab_redeem;

    @BindView(R.id.txt_total_amount)
    TextView txt_total_amount;

    @BindView(R.id.txt_total_amount2)
    TextView txt_total_amount2;

    @BindView(R.id.txt_loyalty_point)
    TextView txt_loyalty_point;

    @BindView(R.id.txt_loyalty_point_prefix_text)
    TextView txt_loyalty_point_prefix_text;

    @BindView(R.id.txt_loyalty_point_sufix_text)
    TextView txt_loyalty_point_sufix_text;

    @BindView(R.id.txt_not_interested)
    TextView txt_not_interested;

    @BindView(R.id.txt_amount_extra_info)
    TextView txt_amount_extra_info;

    @BindView(R.id.txt_news)
    TextView txt_news;

    @BindView(R.id.txt_company_name)
    TextView txt_company_name;

    @BindView(R.id.txt_user_name)
    TextView txt_user_name;

    @BindView(R.id.pb_ads)
    ProgressBar pb_ads;

    @BindView(R.id.vv_ads)
    VideoView vv_ads;

    @BindView(R.id.img_ads)
    ImageView img_ads;

    private boolean isContinuously = true;
    private Uri uri;
    /**
     * Static, so it outlives this activity and is shared by every instance of it. A later onCreate
     * finds it filled and starts the ads again without a second fetch, while advertismentIndex
     * starts again at zero.
     */
    private static List<CompanyAdvertisements> advertisementList = new ArrayList<>();

    /**
     * Position in advertisementList of the ad now showing; startAdvertising wraps it to zero once
     * it reaches the list size.
     */
    private int advertismentIndex = 0;

    /**
     * Attached to the VideoView but hidden, so videos play without visible playback controls.
     */
    private MediaController mediacontroller;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        // Must run after setContentView and before any bound view is used, or the @BindView fields
        // are still null.
        ButterKnife.bind(this);

        context = this;

        // The adapter and the recycler view share cartItemList, which is empty at this point and
        // is filled only by serial messages.
        cartItemsAdapters = new CartItemsAdapters(context, cartItemList);

        rv_cart_items.setHasFixedSize(true);
        rv_cart_items.setLayoutManager(new LinearLayoutManager(this));
        rv_cart_items.setAdapter(cartItemsAdapters);

        if (cartItemList.size() > 0)
            rv_cart_items.smoothScrollToPosition(cartItemList.size() - 1);

        //===========set on click listener===========
        fab_redeem.setOnClickListener(this);
        btn_collect.setOnClickListener(this);
        txt_total_amount.setOnClickListener(this);
        lnr_back.setOnClickListener(this);
        txt_not_interested.setOnClickListener(this);
        //===========//set on click listener===========

        server = new Server(this, txt_company_name);

        ((SimpleItemAnimator) rv_cart_items.getItemAnimator()).setSupportsChangeAnimations(false);

        // Scrolls the news text across the screen with the marquee animation resource.
        Animation marquee = AnimationUtils.loadAnimation(this, R.anim.marquee);
        txt_news.startAnimation(marquee);

        // Each edit to the email field is sent over the serial link straight away, so the till can
        // show the address as it is being typed.
        edt_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("tag", "email_typing");
                    jsonObject.put("cust_email", s.toString());

                    sendSerialData(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Calling onUserInteraction here restarts the idle countdown, so typing holds off
                // the advertising panel.
                onUserInteraction();
            }
        });

        mediacontroller = new MediaController(this);
        mediacontroller.setVisibility(View.GONE);

        vv_ads.setMediaController(mediacontroller);

        // When a video ends, the next ad is shown. startAdvertising sends the index back to zero
        // after the last ad, so the playlist loops.
        vv_ads.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // done playing video
                ++advertismentIndex;
                startAdvertising();

            }
        });

        vv_ads.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // video prepared; hide the progress bar.
                pb_ads.setVisibility(View.GONE);
            }
        });

        // The ads list is fetched from the server only while the static list is empty. Otherwise
        // the cached ads start playing at once.
        if (advertisementList.size() > 0)
            startAdvertising();
        else
            getAdvertisements();

    }// end of onCreate method


    /**
     * Called with raw serial bytes. All parsing and view updates are moved to the UI thread, so
     * serialResponse and cartItemList are changed only there.
     */
    @Override
    protected void onSerialDataReceived(final byte[] buffer, final int size) {


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Decodes only the first size bytes with the platform default charset; the rest of
                // buffer is ignored.
                String serialResponseTemp = new String(buffer, 0, size);

                // Any incoming data brings back the cart view and restarts the idle countdown.
                controlAdsVisibility(false);

                P.LogD("serialResponseTemp: " + serialResponseTemp);

                // A chunk ending in the end marker completes a frame. For example,
                // "START{\"tag\":" followed by "\"x\"}END" builds up "START{\"tag\":\"x\"}END",
                // and only the second chunk triggers parsing.
                if (serialResponseTemp.trim().endsWith(C.SERIAL_END)) {

                    serialResponse += serialResponseTemp;

                    // Both markers are removed anywhere in the buffer, leaving the bare JSON text
                    // for the parser.
                    serialResponse = serialResponse.replace(C.SERIAL_START, "");
                    serialResponse = serialResponse.replace(C.SERIAL_END, "");

                    P.LogD("serialResponseFinal: " + serialResponse);

                    try {

                        P.LogD("\n====0====\n");

                        // Malformed text, a missing key or an unknown op_type target all end up in
                        // the catch below, which logs the buffer and empties it.
                        JSONObject jsonObject = new JSONObject(serialResponse);

                        P.LogD("\n====1====\n");

                        // A tag that matches neither case changes nothing but still clears the
                        // buffer afterwards.
                        switch (jsonObject.getString("tag")) {
                            case C.TAG_CART_DETAILS:
                                P.LogD("\n====2====\n");

                                String operation_type = jsonObject.getString("op_type");

                                txt_total_amount.setText(jsonObject.getString("total_amt"));
                                txt_total_amount2.setText(txt_total_amount.getText().toString());

                                JSONArray productDetails = jsonObject.getJSONArray("p_details");
                                JSONObject eachItem;

                                P.LogD("\n====3====\n");

                                // DELETE and UPDATE read only the first entry of p_details and act
                                // on the first row whose id matches p_id, ignoring case. If no row
                                // matches, nothing changes.
                                if (operation_type.equalsIgnoreCase("DELETE")) {
                                    eachItem = productDetails.getJSONObject(0);
                                    for (int i = 0; i < cartItemList.size(); i++) {
                                        if (cartItemList.get(i).getItem_id().equalsIgnoreCase(eachItem.getString("p_id"))) {
                                            cartItemList.remove(i);
                                            cartItemsAdapters.notifyItemRemoved(i);
                                            break;
                                        }
                                    }

                                } else if (operation_type.equalsIgnoreCase("UPDATE")) {

                                    P.LogD("\n====4====\n");

                                    eachItem = productDetails.getJSONObject(0);

                                    P.LogD("\n====5====\n");

                                    // p_dis_name is optional; if it is absent the row gets an
                                    // empty discount name.
                                    String dis_name = "";
                                    if (eachItem.has("p_dis_name"))
                                        dis_name = eachItem.getString("p_dis_name");

                                    // The matching row is changed in place, and notifyItemChanged
                                    // redraws only that row. Change animations were turned off in
                                    // onCreate, so the row updates without a fade.
                                    for (int i = 0; i < cartItemList.size(); i++) {
                                        if (cartItemList.get(i).getItem_id().equalsIgnoreCase(eachItem.getString("p_id"))) {
                                            cartItemList.get(i).setItem_image(eachItem.getString("p_img"));
                                            cartItemList.get(i).setItem_name(eachItem.getString("p_name"));
                                            cartItemList.get(i).setItem_quantity(eachItem.getString("p_qty"));
                                            cartItemList.get(i).setItem_price(eachItem.getString("p_amt"));
                                            cartItemList.get(i).setItem_discount_name(dis_name);
                                            cartItemsAdapters.notifyItemChanged(i);
                                            break;
                                        }
                                    }

                                    P.LogD("\n====6====\n");
                                } else {
                                    P.LogD("\n====7====\n");
                                    // Any op_type other than DELETE or UPDATE appends every entry
                                    // of p_details, notifying one insertion at a time. For
                                    // example, two entries on a list of three rows notify
                                    // positions 3 and 4.
                                    for (int i = 0; i < productDetails.length(); i++) {
                                        eachItem = productDetails.getJSONObject(i);

                                        P.LogD("\n====7.0====\n");

                                        String dis_name = "";
                                        if (eachItem.has("p_dis_name"))
                                            dis_name = eachItem.getString("p_dis_name");

                                            P.LogD("\n====7.1====\n");

                                        cartItemList.add(new CartItem(
                                                eachItem.getString("p_id"),
                                                eachItem.getString("p_img"),
                                                eachItem.getString("p_name"),
                                                eachItem.getString("p_qty"),
                                                eachItem.getString("p_amt"),
                                                dis_name));

                                        cartItemsAdapters.notifyItemInserted(cartItemList.size() - 1);
                                        P.LogD("\n====7.2====\n");
                                    }
                                    P.LogD("\n====8====\n");
                                }


                                P.LogD("\n====9====\n");

                                // Scrolls to the last row after each cart change.
                                rv_cart_items.smoothScrollToPosition(cartItemList.size() - 1);

                                P.LogD("\n====10====\n");

                                break;

                            case C.TAG_USER_DETAILS:
                                P.LogD("\n====11====\n");

                                // Company and user names are stored in static fields of C, so a
                                // key missing from this message keeps the value from earlier.
                                if(jsonObject.has("company_name"))
                                    C.COMPANY_NAME = jsonObject.getString("company_name");

                                if(jsonObject.has("user_name"))
                                    C.USER_NAME = "I'm "+jsonObject.getString("user_name");

                                txt_company_name.setText(C.COMPANY_NAME);
                                txt_user_name.setText(C.USER_NAME);

                                P.LogD("C.COMPANY_NAME: "+C.COMPANY_NAME+" C.USER_NAME: "+C.USER_NAME);

                                P.LogD("\n====12====\n");

                                break;
                        }

                        P.LogD("serialResponse: " + jsonObject.toString());

                        // The buffer is emptied only after a successful parse, ready for the next
                        // frame.
                        serialResponse = "";

                    } catch (Throwable t) {
                        t.printStackTrace();
                        P.LogE("Could not parse malformed JSON: " + serialResponse);
                        P.LogE("Error: " + t.getMessage());
                        // A failed frame is dropped rather than kept, so the next chunk does not
                        // start from a broken buffer.
                        serialResponse = "";
                    }

                } else {

                    // A chunk that starts with the start marker throws away any unfinished frame,
                    // so a new frame begins with an empty buffer.
                    if (serialResponseTemp.trim().startsWith(C.SERIAL_START)) {
                        serialResponse = "";
                    }
                    // Middle chunks, and chunks that carry no markers, are added to the buffer
                    // until an end marker arrives.
                    serialResponse += serialResponseTemp;

                    P.LogD("============serialResponse===========: " + serialResponse);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Lets the Server object release what it holds for this activity.
        server.onDestroy();
        // Removes any pending image-ad step, so showNextAd cannot run startAdvertising on a
        // destroyed activity.
        img_ads.removeCallbacks(showNextAd);

    }

    /**
     * Opens a server socket on Server.PORT on a new thread, accepts one client, and keeps reading
     * String objects from it. Each String is sent to myHandler; an IOException sends its message
     * there too. The loop only ends when an exception is thrown.
     */
    public void startListening() {
        Thread myThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Create ServerSocket object
                try {
                    ServerSocket server = new ServerSocket(Server.PORT);
                    //Create Client Socket
                    Socket socket = server.accept();

                    while (true) {
                        // Create new message
                        Message clientMessage = Message.obtain();
                        // Create input stream
                        ObjectInputStream ois = new ObjectInputStream(socket.getInputStream()) {
                            // Only java.lang.String may be deserialized; any other class name
                            // fails with InvalidClassException, which is an IOException and so
                            // ends the read loop.
                            @Override
                            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                                if (!String.class.getName().equals(desc.getName())) {
                                    throw new InvalidClassException(desc.getName(), "Unsupported class");
                                }
                                return super.resolveClass(desc);
                            }

                            // Proxy classes are always refused.
                            @Override
                            protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                                throw new InvalidClassException("Unsupported proxy class");
                            }
                        };
                        // Get input from client
                        String strMessage = (String) ois.readObject();
                        Log.d(TAG, "strMessage: " + strMessage);
                        // Add to message
                        clientMessage.obj = strMessage;
                        // Send message to the handler if there is new input
                        myHandler.sendMessage(clientMessage);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Message msg = Message.obtain();
                    msg.obj = e.getMessage();
                    Log.d(TAG, "e.getMessage(): " + e.getMessage());
                    myHandler.sendMessage(msg);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        myThread.start();
    }

    /**
     * Runs on the thread that created the activity and only logs each incoming Message; the String
     * placed in msg.obj is not read separately.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Log.d(TAG, "res: " + msg);
            String response = msg.toString();
            Log.d(TAG, "response: " + response);

        }
    };

    /**
     * Wraps the payload in the same start and end markers that onSerialDataReceived strips, then
     * writes it and a newline. mOutputStream comes from SerialPortActivity. If it is null, the
     * NullPointerException is caught and the data is dropped.
     */
    private void sendSerialData(String data) {

        data = C.SERIAL_START + data + C.SERIAL_END;

        try {
            mOutputStream.write(data.getBytes());
            mOutputStream.write('\n');
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * Switches between the cart list and the customer-data panel. The redeem button and a tap on
     * the total show different sub-panels with the same points text.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // "Not interested" and the back button both go back to the cart list without sending
            // anything.
            case R.id.txt_not_interested:
                rel_cart_items.setVisibility(View.VISIBLE);
                lnr_customer_data.setVisibility(View.GONE);
                break;

            case R.id.btn_collect:
                // The email must pass P.isValidEditText first, then P.isValidEmail on the trimmed
                // text. Either failure returns before anything is sent.
                if(!P.isValidEditText(edt_email, "Email Address")) return;

                if (!P.isValidEmail(edt_email.getText().toString().trim())) {
                    edt_email.setError(getString(R.string.valid_email));
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tag", "email_submit");
                    jsonObject.put("cust_email", edt_email.getText().toString().trim());

                    sendSerialData(jsonObject.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The success panel is shown as soon as the data is written. sendSerialData does
                // not report whether the write worked.
                emailCollectedSuccess();

                break;

            case R.id.lnr_back:
                rel_cart_items.setVisibility(View.VISIBLE);
                lnr_customer_data.setVisibility(View.GONE);
                break;

            // Shows the sale-in-progress sub-panel.
            case R.id.fab_redeem:
                rel_cart_items.setVisibility(View.GONE);
                lnr_customer_data.setVisibility(View.VISIBLE);
                lnr_while_sale.setVisibility(View.VISIBLE);
                lnr_on_sale_completed.setVisibility(View.GONE);
                txt_loyalty_point_prefix_text.setText("This purchase earned you");
                txt_loyalty_point.setText(" 15 ");
                txt_loyalty_point_sufix_text.setText("points, lets make you member to redeem the points");
                break;

            // Shows the sale-completed sub-panel.
            case R.id.txt_total_amount:
                rel_cart_items.setVisibility(View.GONE);
                lnr_customer_data.setVisibility(View.VISIBLE);
                lnr_while_sale.setVisibility(View.GONE);
                lnr_on_sale_completed.setVisibility(View.VISIBLE);
                txt_loyalty_point_prefix_text.setText("This purchase earned you");
                txt_loyalty_point.setText(" 15 ");
                txt_loyalty_point_sufix_text.setText("points, lets make you member to redeem the points");
                break;

        }
    }

    /**
     * The 60-second idle countdown is started when the field is initialized, before onCreate. When
     * it finishes, the advertising panel is shown.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000L, 1000) {

        public void onTick(long millisUntilFinished) {

        }

        // Runs only if neither a touch nor incoming serial data has restarted the countdown within
        // the last 60 seconds.
        public void onFinish() {
            controlAdsVisibility(true);
        }
    }.start();

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        // Cancel then start makes the full 60 seconds count again from this touch.
        countDownTimer.cancel();
        countDownTimer.start();

        controlAdsVisibility(false);
    }


    /**
     * Replaces the email form with the collected message and rains red and green confetti over it
     * for 3000 ms.
     */
    private void emailCollectedSuccess() {
        lnr_email_collected.setVisibility(View.VISIBLE);
        lnr_email_collecting.setVisibility(View.GONE);

        CommonConfetti.rainingConfetti(lnr_email_collected,
                new int[]{Color.RED, Color.GREEN}).stream(3000);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the countdown so the advertising panel is not shown while the activity is paused.
        countDownTimer.cancel();

    }

    private void startAdvertising() {

        // nothing to play; avoids endless restarting of an empty list
        if (advertisementList == null || advertisementList.isEmpty()) {
            return;
        }

        // Wraps to the first ad after the last. The recursive call then plays it, because the
        // list was already checked to be non-empty.
        if (advertismentIndex >= advertisementList.size()) {
            advertismentIndex = 0;
            startAdvertising();

        } else {

            // The index is below the list size here, so the get cannot go out of range.
            CompanyAdvertisements advertisement = advertisementList.get(advertismentIndex);

            // An IMAGE ad is loaded from the ad folder and gives way to the next one after
            // P.IMAGE_AD_MILLIS; a video advances when it completes. Any other file type changes
            // nothing.
            if (advertisement.cad_file_type.equalsIgnoreCase("VIDEO")) {

                img_ads.setVisibility(View.GONE);
                vv_ads.setVisibility(View.VISIBLE);

                startPlayVideoAds();

            } else if (advertisement.cad_file_type.equalsIgnoreCase("IMAGE")) {
                img_ads.setVisibility(View.VISIBLE);
                vv_ads.setVisibility(View.GONE);
                // Image URLs are built from P.VIDEO_URL, P.COMPANY_ID, P.ADVERTISEMENT_FOLDER and
                // the file name, the same way as video URLs.
                Glide.with(this).load(P.VIDEO_URL + P.COMPANY_ID + P.ADVERTISEMENT_FOLDER + advertisement.cad_file_name).into(img_ads);
                // The next ad is posted on img_ads, so onDestroy can remove it with
                // removeCallbacks.
                img_ads.postDelayed(showNextAd, P.IMAGE_AD_MILLIS);
            }
        }
    }

    /**
     * Moves to the next ad once an image ad's time is up. The wrap to zero is left to
     * startAdvertising.
     */
    private final Runnable showNextAd = new Runnable() {
        @Override
        public void run() {
            ++advertismentIndex;
            startAdvertising();
        }
    };

    /**
     * Plays advertisementList[advertismentIndex] as a streamed video. The progress bar stays
     * visible until the OnPreparedListener hides it.
     */
    private void startPlayVideoAds() {
        String uriPath = P.VIDEO_URL + P.COMPANY_ID + P.ADVERTISEMENT_FOLDER + advertisementList.get(advertismentIndex).cad_file_name;
        P.LogD("uriPath: " + uriPath);
        uri = Uri.parse(uriPath);
        isContinuously = true;

        pb_ads.setVisibility(View.VISIBLE);
        vv_ads.setMediaController(mediacontroller);
        // Setting a new URI replaces the video that was playing before; start begins playback once
        // the VideoView has prepared it.
        vv_ads.setVideoURI(uri);
        vv_ads.requestFocus();
        vv_ads.start();
    }

    /**
     * Asks the server for this company's ads. A successful reply replaces the static list and
     * starts the playlist; an error or a network failure shows a toast and returns to the cart
     * view.
     */
    private void getAdvertisements() {
        Retrofit retrofit = Api.getRetrofitBuilder(this);
        WebServices webServices = retrofit.create(WebServices.class);

        // Only P.COMPANY_ID is filled in from here; the other four constructor arguments are
        // blank.
        GetCompanyAdvertisementInput getCompanyAdvertisementInput = new GetCompanyAdvertisementInput("", P.COMPANY_ID, "", "", "");
        webServices.getCompanyAdvertisement(getCompanyAdvertisementInput).enqueue(new retrofit2.Callback<GetCompanyAdvertisementResult>() {
            @Override
            public void onResponse(Call<GetCompanyAdvertisementResult> call, Response<GetCompanyAdvertisementResult> response) {
                // Responses rejected by P.analyseResponse skip the body entirely, so a bad
                // response never touches advertisementList.
                if(!P.analyseResponse(response)){
                    Toast.makeText(context, getString(R.string.server_error)+": "+getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    controlAdsVisibility(false);
                    return;
                }

                GetCompanyAdvertisementResult getCompanyAdvertisementResult = response.body();

                // The whole list is replaced by the server's. If listValues is null, the emptied
                // list stays.
                if (getCompanyAdvertisementResult.isSuccess) {
                    advertisementList.clear();
                    if (getCompanyAdvertisementResult.listValues != null)
                        advertisementList = getCompanyAdvertisementResult.listValues;
                    // If the new list is empty, startAdvertising returns at once and nothing
                    // plays.
                    startAdvertising();

                } else {
                    Toast.makeText(context, getString(R.string.error) + ": " + getCompanyAdvertisementResult.msg, Toast.LENGTH_LONG).show();
                    controlAdsVisibility(false);

                }// end of if/else
            }// end of onResponse

            // Network failures are reported both through P.displayNetworkErrorMessage and through
            // a toast.
            @Override
            public void onFailure(Call<GetCompanyAdvertisementResult> call, Throwable t) {
                P.displayNetworkErrorMessage(getApplicationContext(), null, t);
                t.printStackTrace();
                Toast.makeText(context, getString(R.string.error) + ": " + getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                controlAdsVisibility(false);
            }
        });
    }

    /**
     * Shows the advertising panel or the main cart content, never both. Turning ads off also
     * starts the idle countdown again, so the ads come back after another 60 seconds without
     * activity.
     */
    private void controlAdsVisibility(boolean canPlayAds) {
        if (canPlayAds) {
            lnr_content_main.setVisibility(View.GONE);
            lnr_content_advertisement.setVisibility(View.VISIBLE);
        } else {
            lnr_content_main.setVisibility(View.VISIBLE);
            lnr_content_advertisement.setVisibility(View.GONE);
            countDownTimer.start();
        }
    }

}
