// Stand-in for Realm (native library, served by no registry these machines reach): one table's columns and rows, serialized into the database file.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Table implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final long NO_MATCH = -1;
    private static final long NO_PRIMARY_KEY = -2;

    private static final class Column implements Serializable {

        private static final long serialVersionUID = 1L;

        final RealmFieldType type;
        final String name;
        final boolean nullable;
        boolean indexed;

        Column(RealmFieldType type, String name, boolean nullable) {
            this.type = type;
            this.name = name;
            this.nullable = nullable;
        }
    }

    private final String name;
    private final List<Column> columns = new ArrayList<Column>();
    private final List<Object[]> rows = new ArrayList<Object[]>();
    private long primaryKey = NO_PRIMARY_KEY;
    // While a write transaction is open: each row present at its start, with a copy of its cells then.
    private transient Map<Object[], Object[]> before;

    Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Unlike Realm, which requires a write transaction for schema changes, this stub lets columns,
     * indexes and the primary key change at any time.
     */
    public long addColumn(RealmFieldType type, String name, boolean isNullable) {
        columns.add(new Column(type, name, isNullable));
        return columns.size() - 1;
    }

    public long getColumnCount() {
        return columns.size();
    }

    public String getColumnName(long columnIndex) {
        return columns.get((int) columnIndex).name;
    }

    public RealmFieldType getColumnType(long columnIndex) {
        return columns.get((int) columnIndex).type;
    }

    public boolean isColumnNullable(long columnIndex) {
        return columns.get((int) columnIndex).nullable;
    }

    public long getColumnIndex(String columnName) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).name.equals(columnName)) {
                return i;
            }
        }
        return NO_MATCH;
    }

    public void addSearchIndex(long columnIndex) {
        columns.get((int) columnIndex).indexed = true;
    }

    public boolean hasSearchIndex(long columnIndex) {
        return columns.get((int) columnIndex).indexed;
    }

    /**
     * Unlike Realm, nothing here keeps key values unique.
     */
    public void setPrimaryKey(String columnName) {
        primaryKey = getColumnIndex(columnName);
    }

    public long getPrimaryKey() {
        return primaryKey;
    }

    public long size() {
        return rows.size();
    }

    public long findFirstLong(long columnIndex, long value) {
        for (int i = 0; i < rows.size(); i++) {
            if ((Long) rows.get(i)[(int) columnIndex] == value) {
                return i;
            }
        }
        return NO_MATCH;
    }

    public Row getUncheckedRow(long index) {
        return new Row(this, rows.get((int) index));
    }

    public long addEmptyRow() {
        checkWritable();
        Object[] cells = new Object[columns.size()];
        for (int i = 0; i < cells.length; i++) {
            Column column = columns.get(i);
            cells[i] = column.type == RealmFieldType.INTEGER ? (Object) 0L : column.nullable ? null : "";
        }
        rows.add(cells);
        return rows.size() - 1;
    }

    public void remove(long index) {
        checkWritable();
        rows.remove((int) index);
    }

    long indexOf(Object[] cells) {
        return rows.indexOf(cells);
    }

    void checkWritable() {
        if (before == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    void beginWrite() {
        before = new LinkedHashMap<Object[], Object[]>();
        for (Object[] cells : rows) {
            before.put(cells, cells.clone());
        }
    }

    /**
     * Rollback restores only rows and cells; columns, indexes and the primary key changed in the
     * write stay, while Realm reverts them too.
     */
    void endWrite(boolean rollback) {
        if (rollback) {
            rows.clear();
            for (Map.Entry<Object[], Object[]> saved : before.entrySet()) {
                System.arraycopy(saved.getValue(), 0, saved.getKey(), 0, saved.getKey().length);
                rows.add(saved.getKey());
            }
        }
        before = null;
    }
}
