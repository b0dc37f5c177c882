package com.jalledex.hamster;

import android.app.Application;
import android.content.Context;

import io.realm.Realm;

/**
 * The app's Application: keeps its context for classes that have none of their own and opens Realm.
 */
public class JalledexApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Realm.init(this);
    }

    public static Context getAppContext() {
        return context;
    }
}
