package com.jalledex.hamster.database;

import io.realm.RealmObject;

/** A point of the driver's journey. */
public class JourneyLocation extends RealmObject {
    public double lat;
    public double lon;
}
