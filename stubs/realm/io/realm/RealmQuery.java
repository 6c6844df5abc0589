// Stand-in for Realm (native library, served by no registry these machines reach): filters a model's stored rows.
package io.realm;

import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Unlike Realm, field types go unchecked: a wrongly typed field may silently match nothing or fail
 * on a cast.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final Table table;
    private final Map<String, Long> columns;
    private Predicate<Row> matches = row -> true;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        table = realm.getTable(clazz);
        columns = realm.schema.getColumnInfo(clazz).getIndicesMap();
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        long column = column(fieldName);
        matches = matches.and(row -> Objects.equals(row.getString(column), value));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, int value) {
        long column = column(fieldName);
        matches = matches.and(row -> row.getLong(column) == value);
        return this;
    }

    /**
     * Returns a fixed snapshot of matching rows; Realm results are live.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<E>(realm, clazz, rows());
    }

    // null when no row matches
    public Number max(String fieldName) {
        long column = column(fieldName);
        return rows().stream().map(row -> row.getLong(column)).max(Long::compare).orElse(null);
    }

    private List<Row> rows() {
        realm.checkIfValid();
        List<Row> rows = new ArrayList<Row>();
        for (long i = 0; i < table.size(); i++) {
            Row row = table.getUncheckedRow(i);
            if (matches.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private long column(String fieldName) {
        Long column = columns.get(fieldName);
        if (column == null) {
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist.");
        }
        return column;
    }
}
