package com.jalledex.hamster.network;

import com.jalledex.hamster.utils.SharedPref;

import retrofit2.Retrofit;

/** The app's Retrofit for its own server, whose base URL is a stored setting. */
public class ApiClient {

    public static Retrofit getClient() {
        return new Retrofit.Builder().baseUrl(new SharedPref().getApiBaseUrl()).build();
    }
}
