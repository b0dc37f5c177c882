/*
 * Keeps one shared PubNub client built from the driver UUID, keys and origin stored in SharedPref,
 * and sends driver data over it. getInstance builds the client on first use, and init then adds
 * the driver channel to the channel group named by the vehicle-type UUID. changeState sets
 * presence state on the driver channel, and publish sends position messages to that same channel
 * while saving some points through RealmController, depending on the stored state. All fields are
 * static, so every caller shares one client, one last location and one outgoing message object.
 */
package com.jalledex.hamster.pubnub;

import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.channel_group.PNChannelGroupsAddChannelResult;
import com.pubnub.api.models.consumer.presence.PNSetStateResult;
import com.jalledex.hamster.JalledexApplication;
import com.jalledex.hamster.database.RealmController;
import com.jalledex.hamster.utils.Const;
import com.jalledex.hamster.utils.SharedPref;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class PubNubNetworkV4 {
    private static PubNub pubnub;
    private static Context mContext;
    private static JSONObject jsonObject;
    /**
     * Last accepted fix. It holds the very first fix received, and after that only fixes more
     * accurate than 30 are allowed to replace it.
     */
    private static Location lastLocation;
    public static final String TAG = "PubNubNew";
    public static NotificationManager notificationManager;
    /**
     * False until the first publish call, so lastLocation is never read before it has been set.
     */
    private static boolean hasLastLocation;

    /**
     * The non-subscribe request timeout is 20. When a custom origin is stored, the client uses it
     * with secure connections turned off.
     */
    private static PubNub init() {

        String uuid = new SharedPref().getDriverUUID();

        String publisherKey = new SharedPref().getPublisherKey();
        String subscribeKey = new SharedPref().getSubscribeKey();

        PNConfiguration pnConfiguration = new PNConfiguration();

        pnConfiguration.setSubscribeKey(subscribeKey);
        pnConfiguration.setPublishKey(publisherKey);
        pnConfiguration.setUuid(uuid);
        pnConfiguration.setNonSubscribeRequestTimeout(20);
        String origin = new SharedPref().getPubNubOrigin();
        if (origin != null) {
            pnConfiguration.setOrigin(origin).setSecure(false);
        }
        pubnub = new PubNub(pnConfiguration);
        // Must come after the assignment to pubnub: addChannel goes through getInstance, which
        // would call init again while the field is still null.
        addChannel();
        mContext = JalledexApplication.getAppContext();
        return pubnub;
    }

    public static PubNub getInstance() {
        return pubnub == null ? init() : pubnub;

    }

    /**
     * Adds the driver-UUID channel to the vehicle-type group. The callback only logs when a result
     * arrives, and a failed request produces no log.
     */
    private static void addChannel() {
        getInstance()
                .addChannelsToChannelGroup()
                .channelGroup(new SharedPref().getVehicleTypeUuid())
                .channels(Arrays.asList(new SharedPref().getDriverUUID()))
                .async(new PNCallback<PNChannelGroupsAddChannelResult>() {
                    @Override
                    public void onResponse(PNChannelGroupsAddChannelResult result, PNStatus status) {
                        if (result != null) {
                            Log.e(TAG, "add channel-sucessfull" + result.toString());
                        }
                    }
                });
    }

    /**
     * Sends the same channel-group request as addChannel. Only the log line differs, and it also
     * prints the affected channels.
     */
    private static void addGroup() {
        getInstance()

                .addChannelsToChannelGroup()
                .channelGroup(new SharedPref().getVehicleTypeUuid())
                .channels(Arrays.asList(new SharedPref().getDriverUUID()))
                .async(new PNCallback<PNChannelGroupsAddChannelResult>() {
                    @Override
                    public void onResponse(PNChannelGroupsAddChannelResult result, PNStatus status) {
                        if (result != null) {
                            Log.e(TAG, "add channel-sucessfull " + status.getAffectedChannels() + " " + result.toString());
                        }
                    }
                });

    }

    /**
     * Builds a presence state from the driver UUID, the Const lat and lon converted to strings,
     * the given status and the vehicle-type UUID. It sets that state on the driver channel for the
     * driver UUID. It uses the pubnub field directly, so getInstance must already have run;
     * otherwise the exception is caught and printed here.
     */
    public static void changeState(String status) {
        JSONObject state = null;
        try {
            try {
                state = new JSONObject();
                state.put("dr_uuid", new SharedPref().getDriverUUID());
                state.put("lat", String.valueOf(Const.lat));
                state.put("lon", String.valueOf(Const.lon));
                state.put("state", status);
                state.put("vt_uuid", new SharedPref().getVehicleTypeUuid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If one of the puts above threw, the partly filled state object is still sent.
            pubnub
                    .setPresenceState()
                    .channels(Arrays.asList(new SharedPref().getDriverUUID()))
                    .uuid(new SharedPref().getDriverUUID())
                    .state(state)
                    .async(new PNCallback<PNSetStateResult>() {
                        @Override
                        public void onResponse(PNSetStateResult result, PNStatus status) {
                            if (result != null) {
                                Log.e(TAG, "changeState -connectCallback " + result.toString());
                                System.out.println("SUBSCRIBE : CONNECT on channel:" + status.toString());
                            }
                        }

                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs whether or not the presence call worked, so the channel-group request is sent twice
        // on every state change.
        addChannel();
        addGroup();
    }

    /**
     * Example: a first fix with accuracy 50 is kept because nothing is stored yet. A later fix
     * with accuracy 45 is ignored, and one with accuracy 12 replaces it. The message always
     * carries the stored coordinates, not necessarily those of the location passed in.
     */
    public static void publish(Location location) {

        if (!hasLastLocation) {
            lastLocation = location;
            hasLastLocation = true;
        }

        // Only replace the last known position with reasonably accurate fixes
        if (location.getAccuracy() < 30) {
            lastLocation = location;
        }

        double latitude = lastLocation.getLatitude();
        double longitude = lastLocation.getLongitude();
        Log.e("accuracy", location.getAccuracy() + " lat " + latitude + " long " + longitude);

        // If either coordinate is exactly 0, the call publishes nothing and saves nothing.
        if (latitude == 0 || longitude == 0) {
        } else {
            try {
                jsonObject = new JSONObject();
                jsonObject.put("lat", String.valueOf(latitude));
                jsonObject.put("lon", String.valueOf(longitude));
                jsonObject.put("dr_uuid", new SharedPref().getDriverUUID());
                jsonObject.put("vt_uuid", new SharedPref().getVehicleTypeUuid());
                jsonObject.put("jou_uuid", "0");
                jsonObject.put("bearing", "0.0");
                jsonObject.put("state", new SharedPref().getDriverState());
                // State 8 or 9 saves the point as a return location. Driver state ONLINE or
                // OFFLINE, and ACCEPTED or REACHED_TO_PICKUP_POINT, save nothing. Any other driver
                // state saves it through addLocation. All string comparisons ignore case, and the
                // message is published in every branch.
                if ((new SharedPref().getState() == 8 || new SharedPref().getState() == 9)) {
                    RealmController.getInstance().addReturnLocation(latitude, longitude);
                    Log.e("pubNubCalled", "Return to vendor");

                } else if ((new SharedPref().getDriverState().equalsIgnoreCase(Const.ONLINE) || new SharedPref().getDriverState().equalsIgnoreCase("OFFLINE"))) {
                } else {
                    Log.e("pubNubCalled", "JourneyCalled");
                    if (new SharedPref().getDriverState().equalsIgnoreCase(Const.ACCEPTED) || new SharedPref().getDriverState().equalsIgnoreCase(Const.REACHED_TO_PICKUP_POINT)) {

                    } else {
                        RealmController.getInstance().addLocation(latitude, longitude);
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The callback logs the static jsonObject when the response comes back, so a later
            // publish call may already have replaced it with a newer message.
            getInstance().publish()
                    .channel(new SharedPref().getDriverUUID())
                    .message(jsonObject)
                    .async(new PNCallback<PNPublishResult>() {
                        @Override
                        public void onResponse(PNPublishResult result, PNStatus status) {
                            if (!status.isError()) {
                                System.out.println("pub timetoken: " + result.getTimetoken());
                            }
                            if (result != null) {
                                System.out.println("pub status code: " + status.getStatusCode());
                                Log.e(TAG, "publish- success" + result.toString() + "==" + jsonObject.toString());
                            }
                        }
                    });
        }
    }

    /**
     * First leaves the driver channel, then leaves every subscribed channel.
     */
    public static void unSubscibeChannel() {
        getInstance().
                unsubscribe()
                .channels(Arrays.asList(new SharedPref().getDriverUUID()))
                .execute();
        getInstance().unsubscribeAll();
    }

}
