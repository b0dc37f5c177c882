package io.realm;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Realm's query of one class; its results are a plain list. */
public class RealmQuery<E extends RealmObject> {
    private final List<E> results = new ArrayList<>();

    RealmQuery(Class<E> clazz, List<RealmObject> objects) {
        for (RealmObject object : objects) {
            if (clazz.isInstance(object)) {
                results.add(clazz.cast(object));
            }
        }
    }

    public List<E> findAll() {
        return results;
    }
}
