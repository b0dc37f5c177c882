package com.jalledex.hamster.database;

import io.realm.RealmObject;

/** A point of the driver's return to the vendor. */
public class ReturnLocation extends RealmObject {
    public double lat;
    public double lon;
}
