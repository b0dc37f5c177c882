/*
 * Wraps each latitude and longitude pair in a JourneyLocation or ReturnLocation and writes it to
 * Realm's default instance, through one shared instance that is created on first use.
 */
package com.jalledex.hamster.database;

import io.realm.Realm;
import io.realm.RealmObject;

/** Records the points of the driver's journey and of the return to the vendor in Realm. */
public class RealmController {
    private static RealmController instance;

    public static RealmController getInstance() {
        return instance == null ? instance = new RealmController() : instance;
    }

    public void addLocation(double lat, double lon) {
        JourneyLocation point = new JourneyLocation();
        point.lat = lat;
        point.lon = lon;
        save(point);
    }

    public void addReturnLocation(double lat, double lon) {
        ReturnLocation point = new ReturnLocation();
        point.lat = lat;
        point.lon = lon;
        save(point);
    }

    private void save(RealmObject point) {
        // Each point is written in its own transaction, and Realm.init must already have run, as
        // the Application's onCreate does; otherwise getDefaultInstance fails.
        Realm.getDefaultInstance().executeTransaction(realm -> realm.copyToRealm(point));
    }
}
