package io.realm;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Realm, whose native core can't load on the JVM: keeps the objects that the app's
 * process writes in memory.
 */
public class Realm {
    private static List<RealmObject> objects;

    public interface Transaction {
        void execute(Realm realm);
    }

    /** A new process starts with an empty store. */
    public static void init(Context context) {
        objects = new CopyOnWriteArrayList<>();
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void executeTransaction(Transaction transaction) {
        transaction.execute(this);
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        objects.add(object);
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz, objects);
    }
}
