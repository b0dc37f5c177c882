package com.jalledex.hamster.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalledex.hamster.JalledexApplication;

/** Reads the driver session that the login stores in the app's default preferences. */
public class SharedPref {
    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(JalledexApplication.getAppContext());

    public String getDriverUUID() {
        return preferences.getString("driver_uuid", "");
    }

    public String getVehicleTypeUuid() {
        return preferences.getString("vehicle_type_uuid", "");
    }

    public String getPublisherKey() {
        return preferences.getString("publisher_key", "");
    }

    public String getSubscribeKey() {
        return preferences.getString("subscribe_key", "");
    }

    public String getDriverState() {
        return preferences.getString("driver_state", "");
    }

    public int getState() {
        return preferences.getInt("state", 0);
    }

    /** Host and port of the PubNub service, reached over plain HTTP; null keeps PubNub's own. */
    public String getPubNubOrigin() {
        return preferences.getString("pubnub_origin", null);
    }

    public String getApiBaseUrl() {
        return preferences.getString("api_base_url", "");
    }
}
