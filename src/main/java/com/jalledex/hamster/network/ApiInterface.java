package com.jalledex.hamster.network;

import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The app server's endpoints. */
public interface ApiInterface {

    /** Posts a usage record: user_id, os_type, api_work and screen_name. */
    @FormUrlEncoded
    @POST("google_count")
    Call<ResponseBody> callGoogleCountApi(@FieldMap HashMap<String, String> params);
}
