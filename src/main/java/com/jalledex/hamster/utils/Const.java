package com.jalledex.hamster.utils;

/** The last known position and the driver states that the app compares against. */
public class Const {
    public static double lat;
    public static double lon;

    public static final String ONLINE = "ONLINE";
    public static final String ACCEPTED = "ACCEPTED";
    public static final String REACHED_TO_PICKUP_POINT = "REACHED_TO_PICKUP_POINT";
}
