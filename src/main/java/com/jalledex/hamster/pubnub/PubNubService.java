/*
 * Runs a foreground service that publishes the driver's location every 20 seconds. A runnable on
 * the shared main-looper handler from HandlerClass fires each tick and sends an empty message to
 * mHandler. mHandler asks SimpleLocation for the latest location, falls back to its cached one,
 * then passes the result to PubNubNetworkV4.publish and to ShapHandler for the map. onDestroy
 * removes the runnable, which ends the loop.
 */
package com.jalledex.hamster.pubnub;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pubnub.api.PubNub;
import com.jalledex.hamster.handler.ShapHandler;
import com.jalledex.hamster.network.ApiClient;
import com.jalledex.hamster.network.ApiInterface;
import com.jalledex.hamster.utils.SimpleLocation;
import com.jalledex.hamster.utils.Util;

import java.util.HashMap;
import java.util.Timer;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PubNubService extends Service {

    private Context context;

    Timer timer = new Timer();
    private final int TIME_INTERVAL = 5000;

    PubNub pubnub;
    Thread t;
    /**
     * Shared instance from HandlerClass, so other users of that handler are unaffected when
     * removeCallbacks targets only this service's runnable.
     */
    Handler handler = HandlerClass.getInstance();
    private final IBinder mBinder = new LocalBinder();
    private Handler mHandler;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Lets a client that binds in the same process reach this service instance.
     */
    public class LocalBinder extends Binder {
        PubNubService getService() {
            return PubNubService.this;
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();

        this.context = this;

        // Forces the shared PubNub client to be built, and its channel registered, when the
        // service is created.
        pubnub = PubNubNetworkV4.getInstance();

        // Scheduled before mHandler is assigned, but this is safe in order: the first tick is 20
        // seconds away and runs on the same main looper, after onCreate has returned.
        startPubnubService();

        Log.e("pubnub", "subscribeUser Called");
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {

                    // The listener may receive null; in that case the cached SimpleLocation fix is
                    // used, and if that is also null the tick only logs.
                    SimpleLocation.getInstence(context).getLastUpdatedLocation(new SimpleLocation.Listener() {
                        @Override
                        public void onLocation(Location location) {

                            Log.e("called_pubnub", " true");
                            if (location == null) {
                                if (SimpleLocation.getInstence(context).getmLocation() != null)
                                    location = SimpleLocation.getInstence(context).getmLocation();
                            }
                            if (location != null) {
                                PubNubNetworkV4.publish(location);
                                sendDataToMap(location);
                            } else {
                                Log.e("location_in_bg", "null");
                            }

                        }

                    });

                }
            };
        }
    }

    private void startPubnubService() {
        handler.postDelayed(runnable, 20000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent makes the service leave the foreground and stop itself instead of starting
        // work.
        if (intent == null) {
            stopForeground(true);
            stopSelf();
            return START_REDELIVER_INTENT;
        }
        // Passing a notification to startForeground keeps the service running in the foreground
        // while it publishes.
        startForeground(8466503, Util.setCustomNotification(this));
        return START_REDELIVER_INTENT;
    }

    // Publishes the current location every 20 seconds
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            PubnubPublish();
            // Reposts itself, so it repeats every 20 seconds until onDestroy removes it.
            handler.postDelayed(this, 20000);
        }
    };

    private void PubnubPublish() {
        Util.showLog("Publish PubnubR", "called");
        // The message carries no data; any message sent to mHandler triggers one location lookup
        // and publish.
        mHandler.sendMessage(mHandler.obtainMessage());
    }

    @Override
    public void onDestroy() {
        Log.e("ondestroy service ,", "service on destroy succes full");
        // Removing the pending runnable stops the 20-second loop.
        handler.removeCallbacks(runnable);
        timer.cancel();
        super.onDestroy();
    }


    /**
     * The location goes to the map only when ShapHandler.hLocation is set; otherwise it is
     * dropped. A new Message is created each time because a Message cannot be sent twice.
     */
    private void sendDataToMap(Location location) {
        Message message = new Message();
        message.obj = location;
        if (ShapHandler.hLocation != null)
            ShapHandler.hLocation.sendMessage(message);
    }


    /**
     * Sends a usage record for apiWork and screen_name with an empty user_id and os_type 1; the
     * outcome is only logged.
     */
    void callGoogleCountApi(String apiWork, String screen_name) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", "");
        params.put("os_type", "1");
        params.put("api_work", apiWork);
        params.put("screen_name", screen_name);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.callGoogleCountApi(params);


        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Log.e("google_count", " pushed");
                } else {
                    Log.e("google_count", response.message());

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("google_count", t.getMessage());
            }
        });
    }

}
