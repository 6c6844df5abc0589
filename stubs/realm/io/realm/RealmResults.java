// Stand-in for Realm (native library, served by no registry these machines reach): the rows a query matched.
package io.realm;

import io.realm.internal.Row;

import java.util.List;

public class RealmResults<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Row> rows;

    RealmResults(Realm realm, Class<E> clazz, List<Row> rows) {
        this.realm = realm;
        this.clazz = clazz;
        this.rows = rows;
    }

    public int size() {
        return rows.size();
    }

    public E get(int location) {
        realm.checkIfValid();
        return realm.get(clazz, rows.get(location));
    }

    // Deletes the matched rows from the database.
    public void clear() {
        realm.checkIfValid();
        for (Row row : rows) {
            row.getTable().remove(row.getIndex());
        }
        rows.clear();
    }
}
