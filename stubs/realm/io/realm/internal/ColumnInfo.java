// Stand-in for Realm (native library, served by no registry these machines reach): a model's field-to-column map.
package io.realm.internal;

import io.realm.exceptions.RealmMigrationNeededException;

import java.util.Map;

public abstract class ColumnInfo {

    private Map<String, Long> indicesMap;

    protected final long getValidColumnIndex(String realmPath, Table table, String className, String columnName) {
        long index = table.getColumnIndex(columnName);
        if (index == Table.NO_MATCH) {
            throw new RealmMigrationNeededException(realmPath, "Field '" + columnName + "' not found for type " + className);
        }
        return index;
    }

    protected final void setIndicesMap(Map<String, Long> indicesMap) {
        this.indicesMap = indicesMap;
    }

    public Map<String, Long> getIndicesMap() {
        return indicesMap;
    }
}
