package io.realm;

/** Stand-in for Realm's base of model classes. */
public abstract class RealmObject {
}
