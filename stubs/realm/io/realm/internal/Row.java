// Stand-in for Realm (native library, served by no registry these machines reach): one stored row, read and written by the proxies.
package io.realm.internal;

/**
 * Unlike Realm, nothing checks that the row is still attached or that setNull's column is
 * nullable.
 */
public class Row {

    private final Table table;
    private final Object[] cells;

    Row(Table table, Object[] cells) {
        this.table = table;
        this.cells = cells;
    }

    public Table getTable() {
        return table;
    }

    public long getIndex() {
        return table.indexOf(cells);
    }

    public boolean isAttached() {
        return getIndex() != Table.NO_MATCH;
    }

    public long getLong(long columnIndex) {
        return (Long) cells[(int) columnIndex];
    }

    public String getString(long columnIndex) {
        return (String) cells[(int) columnIndex];
    }

    public void setLong(long columnIndex, long value) {
        set(columnIndex, value);
    }

    public void setString(long columnIndex, String value) {
        set(columnIndex, value);
    }

    public void setNull(long columnIndex) {
        set(columnIndex, null);
    }

    private void set(long columnIndex, Object value) {
        table.checkWritable();
        cells[(int) columnIndex] = value;
    }
}
