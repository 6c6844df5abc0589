// Stand-in for Realm (native library, served by no registry these machines reach): opens the file the configuration names,
// hands out model proxies bound to its rows and runs write transactions; a commit writes the file.
package io.realm;

import com.meltetor.chargerm.database.BarcodeTableRealm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class Realm {

    static final class Schema {

        private final Map<Class<?>, ColumnInfo> columnInfo = new HashMap<Class<?>, ColumnInfo>();

        ColumnInfo getColumnInfo(Class<?> clazz) {
            return columnInfo.get(clazz);
        }
    }

    final Schema schema = new Schema();
    boolean closed;
    private final String path;
    private final ImplicitTransaction transaction;

    private Realm(RealmConfiguration configuration) {
        path = configuration.getPath();
        try {
            transaction = new ImplicitTransaction(path);
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Could not open " + path, e);
        }
        // The app's one model class, which the real library's generated mediator would list.
        beginTransaction();
        BarcodeTableRealmRealmProxy.initTable(transaction);
        commitTransaction();
        schema.columnInfo.put(BarcodeTableRealm.class, BarcodeTableRealmRealmProxy.validateTable(transaction));
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        // Each call opens a new instance here, while Realm hands back a cached, reference-counted
        // instance per thread and configuration.
        return new Realm(configuration);
    }

    public String getPath() {
        return path;
    }

    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    Table getTable(Class<? extends RealmObject> clazz) {
        return transaction.getTable("class_" + clazz.getSimpleName());
    }

    <E extends RealmObject> E get(Class<E> clazz, Row row) {
        // Always builds a BarcodeTableRealm proxy whatever class is asked for, unlike Realm, which
        // picks the proxy for the class through its generated mediator.
        RealmObject object = new BarcodeTableRealmRealmProxy(schema.getColumnInfo(clazz));
        object.realm = this;
        object.row = row;
        return clazz.cast(object);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkIfValid();
        Table table = getTable(clazz);
        return get(clazz, table.getUncheckedRow(table.addEmptyRow()));
    }

    <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        E object = createObject(clazz);
        object.row.setLong(getTable(clazz).getPrimaryKey(), ((Number) primaryKeyValue).longValue());
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<E>(this, clazz);
    }

    public boolean isInTransaction() {
        return !closed && transaction.isInWrite();
    }

    public void beginTransaction() {
        checkIfValid();
        if (transaction.isInWrite()) {
            throw new IllegalStateException("Nested transactions are not allowed.");
        }
        transaction.beginWrite();
    }

    public void commitTransaction() {
        checkInTransaction();
        try {
            transaction.commit();
        } catch (IOException e) {
            throw new IllegalStateException("Could not write " + path, e);
        }
    }

    public void cancelTransaction() {
        checkInTransaction();
        transaction.rollback();
    }

    private void checkInTransaction() {
        checkIfValid();
        if (!transaction.isInWrite()) {
            throw new IllegalStateException("Not in a transaction.");
        }
    }

    public void close() {
        // Only sets a flag here, whereas Realm counts getInstance calls and frees its native
        // resources once the last close balances them.
        closed = true;
    }
}
