/*
 * Maps BarcodeTableRealm objects onto rows of a Realm table named class_BarcodeTableRealm, keyed
 * by the integer primary key no. initTable creates the eleven columns when the table is absent,
 * and validateTable checks an existing file against the same schema. validateTable returns a
 * column-info object whose indices every accessor then uses to read and write the inherited row
 * through the inherited realm. The static JSON readers, copyOrUpdate, copy and update move values
 * into managed rows, while createDetachedCopy copies them back out into a plain BarcodeTableRealm.
 * Equality and hashing of a proxy depend on its Realm path, table name and row index, not on its
 * field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.meltetor.chargerm.database.BarcodeTableRealm;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BarcodeTableRealmRealmProxy extends BarcodeTableRealm
    implements RealmObjectProxy {

    /**
     * Resolves each of the eleven column names to its current index in the table once, so
     * accessors use fixed numbers instead of looking names up on every call. The names must match
     * those given to addColumn in initTable and listed in FIELD_NAMES.
     */
    static final class BarcodeTableRealmColumnInfo extends ColumnInfo {

        public final long noIndex;
        public final long record_typeIndex;
        public final long barcode_typeIndex;
        public final long barcode_contentsIndex;
        public final long battery_companyIndex;
        public final long battery_typeIndex;
        public final long battery_cellsIndex;
        public final long battery_capacityIndex;
        public final long battery_charge_currentIndex;
        public final long battery_discharge_currentIndex;
        public final long battery_identityIndex;

        BarcodeTableRealmColumnInfo(String path, Table table) {
            // Capacity 11 matches the column count. The same name-to-index pairs are kept both in
            // the final fields below, for direct use by the accessors, and in this map, which
            // setIndicesMap hands to the ColumnInfo base class.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(11);
            this.noIndex = getValidColumnIndex(path, table, "BarcodeTableRealm", "no");
            indicesMap.put("no", this.noIndex);
            this.record_typeIndex = getValidColumnIndex(path, table, "BarcodeTableRealm", "record_type");
            indicesMap.put("record_type", this.record_typeIndex);
            this.barcode_typeIndex = getValidColumnIndex(path, table, "BarcodeTableRealm", "barcode_type");
            indicesMap.put("barcode_type", this.barcode_typeIndex);
            this.barcode_contentsIndex = getValidColumnIndex(path, table, "BarcodeTableRealm", "barcode_contents");
            indicesMap.put("barcode_contents", this.barcode_contentsIndex);
            this.battery_companyIndex = getValidColumnIndex(path, table, "BarcodeTableRealm", "battery_company");
            indicesMap.put("battery_company", this.battery_companyIndex);
            this.battery_typeIndex = getValidColumnIndex(path, table, "BarcodeTableRealm", "battery_type");
            indicesMap.put("battery_type", this.battery_typeIndex);
            this.battery_cellsIndex = getValidColumnIndex(path, table, "BarcodeTableRealm", "battery_cells");
            indicesMap.put("battery_cells", this.battery_cellsIndex);
            this.battery_capacityIndex = getValidColumnIndex(path, table, "BarcodeTableRealm", "battery_capacity");
            indicesMap.put("battery_capacity", this.battery_capacityIndex);
            this.battery_charge_currentIndex = getValidColumnIndex(path, table, "BarcodeTableRealm", "battery_charge_current");
            indicesMap.put("battery_charge_current", this.battery_charge_currentIndex);
            this.battery_discharge_currentIndex = getValidColumnIndex(path, table, "BarcodeTableRealm", "battery_discharge_current");
            indicesMap.put("battery_discharge_current", this.battery_discharge_currentIndex);
            this.battery_identityIndex = getValidColumnIndex(path, table, "BarcodeTableRealm", "battery_identity");
            indicesMap.put("battery_identity", this.battery_identityIndex);

            // Runs only after all eleven entries are in the map, so the base class receives the
            // complete mapping in one call.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Assigned once in the constructor. Its indices describe the BarcodeTableRealm table, so every
     * getter and setter depends on it pointing at the same table as the inherited row.
     */
    private final BarcodeTableRealmColumnInfo columnInfo;
    /**
     * Field names in the same order as the columns created by initTable. They are wrapped
     * unmodifiable because getFieldNames hands out this single shared list rather than a copy.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("no");
        fieldNames.add("record_type");
        fieldNames.add("barcode_type");
        fieldNames.add("barcode_contents");
        fieldNames.add("battery_company");
        fieldNames.add("battery_type");
        fieldNames.add("battery_cells");
        fieldNames.add("battery_capacity");
        fieldNames.add("battery_charge_current");
        fieldNames.add("battery_discharge_current");
        fieldNames.add("battery_identity");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The cast requires the BarcodeTableRealmColumnInfo subclass; any other ColumnInfo passed here
     * fails with ClassCastException. The proxy is not usable until realm and row are also
     * assigned, which createOrUpdateUsingJsonObject and copyOrUpdate do right after constructing
     * it.
     */
    BarcodeTableRealmRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (BarcodeTableRealmColumnInfo) columnInfo;
    }

    @Override
    @SuppressWarnings("cast")
    public int getNo() {
        // The validity check comes before the row is touched, so any failure it reports happens
        // before a read or write; every accessor below keeps this order.
        realm.checkIfValid();
        // The column stores 64-bit values and this narrows to int, keeping only the low 32 bits: a
        // stored 4294967297 would read back as 1. Values written through setNo always fit, since
        // it widens an int.
        return (int) row.getLong(columnInfo.noIndex);
    }

    @Override
    public void setNo(int value) {
        realm.checkIfValid();
        // Widening int to long cannot lose information, so no range check is needed on the way in.
        row.setLong(columnInfo.noIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getRecord_type() {
        realm.checkIfValid();
        // Uses the same long storage and int narrowing as getNo, so the same 32-bit round trip
        // applies to record_type.
        return (int) row.getLong(columnInfo.record_typeIndex);
    }

    @Override
    public void setRecord_type(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.record_typeIndex, (long) value);
    }

    @Override
    public String getBarcode_type() {
        realm.checkIfValid();
        // initTable created this column nullable, so callers should allow for a null result here
        // and in the other three String getters.
        return (java.lang.String) row.getString(columnInfo.barcode_typeIndex);
    }

    @Override
    public void setBarcode_type(String value) {
        realm.checkIfValid();
        // Null is written with setNull rather than setString. The column accepts it because
        // validateTable insists that every String column be nullable; the other String setters
        // branch the same way.
        if (value == null) {
            row.setNull(columnInfo.barcode_typeIndex);
            return;
        }
        row.setString(columnInfo.barcode_typeIndex, (String) value);
    }

    @Override
    public String getBarcode_contents() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.barcode_contentsIndex);
    }

    @Override
    public void setBarcode_contents(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.barcode_contentsIndex);
            return;
        }
        row.setString(columnInfo.barcode_contentsIndex, (String) value);
    }

    @Override
    public String getBattery_company() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.battery_companyIndex);
    }

    @Override
    public void setBattery_company(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.battery_companyIndex);
            return;
        }
        row.setString(columnInfo.battery_companyIndex, (String) value);
    }

    @Override
    public String getBattery_type() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.battery_typeIndex);
    }

    @Override
    public void setBattery_type(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.battery_typeIndex);
            return;
        }
        row.setString(columnInfo.battery_typeIndex, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getBattery_cells() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.battery_cellsIndex);
    }

    @Override
    public void setBattery_cells(int value) {
        realm.checkIfValid();
        // The four battery integer fields share the int-to-long storage of no, so their getters
        // narrow the same way.
        row.setLong(columnInfo.battery_cellsIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getBattery_capacity() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.battery_capacityIndex);
    }

    @Override
    public void setBattery_capacity(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.battery_capacityIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getBattery_charge_current() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.battery_charge_currentIndex);
    }

    @Override
    public void setBattery_charge_current(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.battery_charge_currentIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getBattery_discharge_current() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.battery_discharge_currentIndex);
    }

    @Override
    public void setBattery_discharge_current(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.battery_discharge_currentIndex, (long) value);
    }

    @Override
    public String getBattery_identity() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.battery_identityIndex);
    }

    @Override
    public void setBattery_identity(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.battery_identityIndex);
            return;
        }
        row.setString(columnInfo.battery_identityIndex, (String) value);
    }

    public static Table initTable(ImplicitTransaction transaction) {
        // The table is only populated when hasTable reports it absent. Later calls take the final
        // return and get the already built table back without adding columns a second time.
        if (!transaction.hasTable("class_BarcodeTableRealm")) {
            Table table = transaction.getTable("class_BarcodeTableRealm");
            // The boolean passed to addColumn is the nullable flag: false for the six int fields,
            // true for the five String fields, which is exactly what validateTable checks later.
            table.addColumn(RealmFieldType.INTEGER, "no", false);
            table.addColumn(RealmFieldType.INTEGER, "record_type", false);
            table.addColumn(RealmFieldType.STRING, "barcode_type", true);
            table.addColumn(RealmFieldType.STRING, "barcode_contents", true);
            table.addColumn(RealmFieldType.STRING, "battery_company", true);
            table.addColumn(RealmFieldType.STRING, "battery_type", true);
            table.addColumn(RealmFieldType.INTEGER, "battery_cells", false);
            table.addColumn(RealmFieldType.INTEGER, "battery_capacity", false);
            table.addColumn(RealmFieldType.INTEGER, "battery_charge_current", false);
            table.addColumn(RealmFieldType.INTEGER, "battery_discharge_current", false);
            table.addColumn(RealmFieldType.STRING, "battery_identity", true);
            // The search index on no is added before setPrimaryKey, and validateTable requires
            // both. Dropping either step would make a newly created file fail its own validation.
            table.addSearchIndex(table.getColumnIndex("no"));
            table.setPrimaryKey("no");
            return table;
        }
        // No column check happens on this path, so a table with a different layout is returned as
        // it is; validateTable is what detects a mismatch.
        return transaction.getTable("class_BarcodeTableRealm");
    }

    /**
     * Checks run in a fixed order: table presence, column count, then for each field its presence,
     * type and nullability. The first mismatch throws RealmMigrationNeededException carrying the
     * file path, so a caller sees one problem at a time.
     */
    public static BarcodeTableRealmColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_BarcodeTableRealm")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The BarcodeTableRealm class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_BarcodeTableRealm");
        // Exactly 11 columns are required, so extra columns fail here even when all expected ones
        // exist. Example: a file with a twelfth column reports expected 11 but was 12.
        if (table.getColumnCount() != 11) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 11 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Because the count was just confirmed as 11, indices 0 through 10 cover every column. The
        // map lets the checks below test each field by name regardless of the column order in the
        // file.
        for (long i = 0; i < 11; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks so the nullability tests can use its resolved indices.
        final BarcodeTableRealmColumnInfo columnInfo = new BarcodeTableRealmColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("no")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'no' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("no") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'no' in existing Realm file.");
        }
        // A primitive int field has no null value, so an integer column that allows null is
        // rejected.
        if (table.isColumnNullable(columnInfo.noIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'no' does support null values in the existing Realm file. Use corresponding boxed type for field 'no' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // The primary key must be the no column specifically. The test compares column indices,
        // matching what setPrimaryKey produced in initTable.
        if (table.getPrimaryKey() != table.getColumnIndex("no")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'no' in existing Realm file. Add @PrimaryKey.");
        }
        // The search index on no is required as well, mirroring addSearchIndex in initTable.
        if (!table.hasSearchIndex(table.getColumnIndex("no"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'no' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("record_type")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'record_type' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("record_type") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'record_type' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.record_typeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'record_type' does support null values in the existing Realm file. Use corresponding boxed type for field 'record_type' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("barcode_type")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'barcode_type' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("barcode_type") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'barcode_type' in existing Realm file.");
        }
        // String fields follow the reverse rule from int fields: the column must allow null,
        // because the setters store null through setNull.
        if (!table.isColumnNullable(columnInfo.barcode_typeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'barcode_type' is required. Either set @Required to field 'barcode_type' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("barcode_contents")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'barcode_contents' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("barcode_contents") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'barcode_contents' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.barcode_contentsIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'barcode_contents' is required. Either set @Required to field 'barcode_contents' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("battery_company")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'battery_company' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("battery_company") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'battery_company' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.battery_companyIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'battery_company' is required. Either set @Required to field 'battery_company' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("battery_type")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'battery_type' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("battery_type") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'battery_type' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.battery_typeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'battery_type' is required. Either set @Required to field 'battery_type' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("battery_cells")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'battery_cells' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("battery_cells") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'battery_cells' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.battery_cellsIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'battery_cells' does support null values in the existing Realm file. Use corresponding boxed type for field 'battery_cells' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("battery_capacity")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'battery_capacity' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("battery_capacity") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'battery_capacity' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.battery_capacityIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'battery_capacity' does support null values in the existing Realm file. Use corresponding boxed type for field 'battery_capacity' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("battery_charge_current")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'battery_charge_current' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("battery_charge_current") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'battery_charge_current' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.battery_charge_currentIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'battery_charge_current' does support null values in the existing Realm file. Use corresponding boxed type for field 'battery_charge_current' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("battery_discharge_current")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'battery_discharge_current' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("battery_discharge_current") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'battery_discharge_current' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.battery_discharge_currentIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'battery_discharge_current' does support null values in the existing Realm file. Use corresponding boxed type for field 'battery_discharge_current' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("battery_identity")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'battery_identity' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("battery_identity") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'battery_identity' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.battery_identityIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'battery_identity' is required. Either set @Required to field 'battery_identity' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // Reached only after all eleven fields pass; the returned indices are what proxy
        // constructors receive.
        return columnInfo;
    }

    /**
     * The class_ prefix plus the class name is the same string that initTable and validateTable
     * use, so the three must change together.
     */
    public static String getTableName() {
        return "class_BarcodeTableRealm";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Applies a JSON object to a managed row. When update is true and the JSON names a primary key
     * that already exists, that row is reused; otherwise a new object is created. Example: with
     * update true, {"no": 7, "battery_cells": 4} and a stored row whose no is 7, only no and
     * battery_cells are rewritten and the other nine fields keep their stored values.
     */
    @SuppressWarnings("cast")
    public static BarcodeTableRealm createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        BarcodeTableRealm obj = null;
        if (update) {
            Table table = realm.getTable(BarcodeTableRealm.class);
            long pkColumnIndex = table.getPrimaryKey();
            // org.json's isNull is true both for an explicit null and for an absent key, so the
            // lookup runs only when no carries a value.
            if (!json.isNull("no")) {
                // The key is read as long for this search but as int when creating below.
                // findFirstLong returns -1 when no row has the key.
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("no"));
                if (rowIndex != -1L) {
                    // A fresh proxy is wired to the found row by hand: column info from the
                    // schema, then realm, then row. The accessors need all three before they can
                    // be used.
                    obj = new BarcodeTableRealmRealmProxy(realm.schema.getColumnInfo(BarcodeTableRealm.class));
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        // Reached when update is false, when no had no value, or when the lookup found no row.
        if (obj == null) {
            if (json.has("no")) {
                if (json.isNull("no")) {
                    obj = (BarcodeTableRealm) realm.createObject(BarcodeTableRealm.class, null);
                } else {
                    obj = (BarcodeTableRealm) realm.createObject(BarcodeTableRealm.class, (int) json.getInt("no"));
                }
            } else {
                obj = (BarcodeTableRealm) realm.createObject(BarcodeTableRealm.class);
            }
        }
        // no is written again even for a reused row. The value is the one just searched for or
        // passed to createObject, so the row keeps its key.
        if (json.has("no")) {
            if (json.isNull("no")) {
                throw new IllegalArgumentException("Trying to set non-nullable field no to null.");
            } else {
                obj.setNo((int) json.getInt("no"));
            }
        }
        // Each remaining field follows one pattern. An absent key leaves the field as it is; a
        // null int field throws IllegalArgumentException; a null String field stores null; any
        // other value goes through the matching setter.
        if (json.has("record_type")) {
            if (json.isNull("record_type")) {
                throw new IllegalArgumentException("Trying to set non-nullable field record_type to null.");
            } else {
                obj.setRecord_type((int) json.getInt("record_type"));
            }
        }
        if (json.has("barcode_type")) {
            if (json.isNull("barcode_type")) {
                obj.setBarcode_type(null);
            } else {
                obj.setBarcode_type((String) json.getString("barcode_type"));
            }
        }
        if (json.has("barcode_contents")) {
            if (json.isNull("barcode_contents")) {
                obj.setBarcode_contents(null);
            } else {
                obj.setBarcode_contents((String) json.getString("barcode_contents"));
            }
        }
        if (json.has("battery_company")) {
            if (json.isNull("battery_company")) {
                obj.setBattery_company(null);
            } else {
                obj.setBattery_company((String) json.getString("battery_company"));
            }
        }
        if (json.has("battery_type")) {
            if (json.isNull("battery_type")) {
                obj.setBattery_type(null);
            } else {
                obj.setBattery_type((String) json.getString("battery_type"));
            }
        }
        // getInt throws JSONException when the value cannot be read as a number, and that
        // exception propagates out of this method.
        if (json.has("battery_cells")) {
            if (json.isNull("battery_cells")) {
                throw new IllegalArgumentException("Trying to set non-nullable field battery_cells to null.");
            } else {
                obj.setBattery_cells((int) json.getInt("battery_cells"));
            }
        }
        if (json.has("battery_capacity")) {
            if (json.isNull("battery_capacity")) {
                throw new IllegalArgumentException("Trying to set non-nullable field battery_capacity to null.");
            } else {
                obj.setBattery_capacity((int) json.getInt("battery_capacity"));
            }
        }
        if (json.has("battery_charge_current")) {
            if (json.isNull("battery_charge_current")) {
                throw new IllegalArgumentException("Trying to set non-nullable field battery_charge_current to null.");
            } else {
                obj.setBattery_charge_current((int) json.getInt("battery_charge_current"));
            }
        }
        if (json.has("battery_discharge_current")) {
            if (json.isNull("battery_discharge_current")) {
                throw new IllegalArgumentException("Trying to set non-nullable field battery_discharge_current to null.");
            } else {
                obj.setBattery_discharge_current((int) json.getInt("battery_discharge_current"));
            }
        }
        if (json.has("battery_identity")) {
            if (json.isNull("battery_identity")) {
                obj.setBattery_identity(null);
            } else {
                obj.setBattery_identity((String) json.getString("battery_identity"));
            }
        }
        // Fields are written one at a time in this fixed order, so an exception partway through
        // leaves the fields before it already written to the row.
        return obj;
    }

    /**
     * Always creates a new object before reading, so there is no lookup by no and no update of an
     * existing row. It then streams name/value pairs in whatever order they appear.
     */
    @SuppressWarnings("cast")
    public static BarcodeTableRealm createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        BarcodeTableRealm obj = realm.createObject(BarcodeTableRealm.class);
        // beginObject and endObject must bracket the loop. If the reader is not positioned at the
        // start of a JSON object, beginObject throws.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("no")) {
                // A null token is consumed with skipValue before throwing, so the reader has
                // already moved past the value when the exception leaves.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field no to null.");
                } else {
                    // nextInt throws NumberFormatException for a value that is not a whole number
                    // within int range.
                    obj.setNo((int) reader.nextInt());
                }
            } else if (name.equals("record_type")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field record_type to null.");
                } else {
                    obj.setRecord_type((int) reader.nextInt());
                }
            } else if (name.equals("barcode_type")) {
                // For String fields, a null token is skipped and null is stored, matching the
                // nullable columns.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setBarcode_type(null);
                } else {
                    obj.setBarcode_type((String) reader.nextString());
                }
            } else if (name.equals("barcode_contents")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setBarcode_contents(null);
                } else {
                    obj.setBarcode_contents((String) reader.nextString());
                }
            } else if (name.equals("battery_company")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setBattery_company(null);
                } else {
                    obj.setBattery_company((String) reader.nextString());
                }
            } else if (name.equals("battery_type")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setBattery_type(null);
                } else {
                    obj.setBattery_type((String) reader.nextString());
                }
            } else if (name.equals("battery_cells")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field battery_cells to null.");
                } else {
                    obj.setBattery_cells((int) reader.nextInt());
                }
            } else if (name.equals("battery_capacity")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field battery_capacity to null.");
                } else {
                    obj.setBattery_capacity((int) reader.nextInt());
                }
            } else if (name.equals("battery_charge_current")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field battery_charge_current to null.");
                } else {
                    obj.setBattery_charge_current((int) reader.nextInt());
                }
            } else if (name.equals("battery_discharge_current")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field battery_discharge_current to null.");
                } else {
                    obj.setBattery_discharge_current((int) reader.nextInt());
                }
            } else if (name.equals("battery_identity")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setBattery_identity(null);
                } else {
                    obj.setBattery_identity((String) reader.nextString());
                }
            } else {
                // Names outside the eleven known fields have their whole value skipped, including
                // nested objects or arrays, which keeps the reader aligned on the next name.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, which is what made hasNext turn false.
        reader.endObject();
        return obj;
    }

    /**
     * Returns a managed counterpart of the given object in one of three ways: the object itself,
     * the existing row with the same no after updating it, or a new row copied from it. The cache
     * records the pairing of source object to managed proxy.
     */
    public static BarcodeTableRealm copyOrUpdate(Realm realm, BarcodeTableRealm object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // An object already bound to a Realm at the same path is returned unchanged. One from a
        // different path, or a standalone object whose realm is null, continues below.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        BarcodeTableRealm realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(BarcodeTableRealm.class);
            long pkColumnIndex = table.getPrimaryKey();
            // The lookup uses getNo, the primary key, and -1 means no row has that key.
            long rowIndex = table.findFirstLong(pkColumnIndex, object.getNo());
            if (rowIndex != -1L) {
                realmObject = new BarcodeTableRealmRealmProxy(realm.schema.getColumnInfo(BarcodeTableRealm.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The pairing is cached before update runs, so the source already maps to this
                // proxy while its fields are overwritten.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // When no row matches, the update falls back to a plain copy.
                canUpdate = false;
            }
        }
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates the row with newObject's no as its primary key, then copies every field across.
     */
    public static BarcodeTableRealm copy(Realm realm, BarcodeTableRealm newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        BarcodeTableRealm realmObject = realm.createObject(BarcodeTableRealm.class, newObject.getNo());
        // The new object is cached right after creation, before any field is copied.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        // setNo repeats the value already passed to createObject, so the key stays the same.
        realmObject.setNo(newObject.getNo());
        realmObject.setRecord_type(newObject.getRecord_type());
        realmObject.setBarcode_type(newObject.getBarcode_type());
        realmObject.setBarcode_contents(newObject.getBarcode_contents());
        realmObject.setBattery_company(newObject.getBattery_company());
        realmObject.setBattery_type(newObject.getBattery_type());
        realmObject.setBattery_cells(newObject.getBattery_cells());
        realmObject.setBattery_capacity(newObject.getBattery_capacity());
        realmObject.setBattery_charge_current(newObject.getBattery_charge_current());
        realmObject.setBattery_discharge_current(newObject.getBattery_discharge_current());
        realmObject.setBattery_identity(newObject.getBattery_identity());
        return realmObject;
    }

    /**
     * Copies a managed object into a new plain BarcodeTableRealm that holds the values without a
     * row. The depth arguments bound recursion through object graphs; here they only decide
     * whether null comes back, since none of the eleven fields is a link. Example: currentDepth 2
     * with maxDepth 1 returns null.
     */
    public static BarcodeTableRealm createDetachedCopy(BarcodeTableRealm realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<BarcodeTableRealm> cachedObject = (CacheData) cache.get(realmObject);
        BarcodeTableRealm standaloneObject;
        // A cached copy reached now at the same depth as before, or deeper, is returned as it is.
        // Reached at a shallower depth, the same instance is refilled and its recorded minDepth
        // lowered. Example: cached with minDepth 3 and visited now at depth 1; since 1 < 3,
        // minDepth becomes 1 and all fields are copied again.
        if (cachedObject != null) {
            if (currentDepth >= cachedObject.minDepth) {
                return (BarcodeTableRealm) cachedObject.object;
            }
            standaloneObject = (BarcodeTableRealm) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            standaloneObject = new BarcodeTableRealm();
            // A new copy is cached with the current depth before its fields are filled.
            cache.put(realmObject, new CacheData(currentDepth, standaloneObject));
        }
        standaloneObject.setNo(realmObject.getNo());
        standaloneObject.setRecord_type(realmObject.getRecord_type());
        standaloneObject.setBarcode_type(realmObject.getBarcode_type());
        standaloneObject.setBarcode_contents(realmObject.getBarcode_contents());
        standaloneObject.setBattery_company(realmObject.getBattery_company());
        standaloneObject.setBattery_type(realmObject.getBattery_type());
        standaloneObject.setBattery_cells(realmObject.getBattery_cells());
        standaloneObject.setBattery_capacity(realmObject.getBattery_capacity());
        standaloneObject.setBattery_charge_current(realmObject.getBattery_charge_current());
        standaloneObject.setBattery_discharge_current(realmObject.getBattery_discharge_current());
        standaloneObject.setBattery_identity(realmObject.getBattery_identity());
        return standaloneObject;
    }

    /**
     * Overwrites ten fields of an existing row from newObject. no is left out because copyOrUpdate
     * found this row by matching no, so the two values already agree.
     */
    static BarcodeTableRealm update(Realm realm, BarcodeTableRealm realmObject, BarcodeTableRealm newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setRecord_type(newObject.getRecord_type());
        realmObject.setBarcode_type(newObject.getBarcode_type());
        realmObject.setBarcode_contents(newObject.getBarcode_contents());
        realmObject.setBattery_company(newObject.getBattery_company());
        realmObject.setBattery_type(newObject.getBattery_type());
        realmObject.setBattery_cells(newObject.getBattery_cells());
        realmObject.setBattery_capacity(newObject.getBattery_capacity());
        realmObject.setBattery_charge_current(newObject.getBattery_charge_current());
        realmObject.setBattery_discharge_current(newObject.getBattery_discharge_current());
        realmObject.setBattery_identity(newObject.getBattery_identity());
        return realmObject;
    }

    /**
     * Builds one line of the form BarcodeTableRealm =
     * [{no:1},{record_type:2},...,{battery_identity:null}], showing null String fields as the word
     * null. An invalid object yields only Invalid object, so no getter runs on it.
     */
    @Override
    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("BarcodeTableRealm = [");
        stringBuilder.append("{no:");
        stringBuilder.append(getNo());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{record_type:");
        stringBuilder.append(getRecord_type());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{barcode_type:");
        stringBuilder.append(getBarcode_type() != null ? getBarcode_type() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{barcode_contents:");
        stringBuilder.append(getBarcode_contents() != null ? getBarcode_contents() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{battery_company:");
        stringBuilder.append(getBattery_company() != null ? getBattery_company() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{battery_type:");
        stringBuilder.append(getBattery_type() != null ? getBattery_type() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{battery_cells:");
        stringBuilder.append(getBattery_cells());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{battery_capacity:");
        stringBuilder.append(getBattery_capacity());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{battery_charge_current:");
        stringBuilder.append(getBattery_charge_current());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{battery_discharge_current:");
        stringBuilder.append(getBattery_discharge_current());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{battery_identity:");
        stringBuilder.append(getBattery_identity() != null ? getBattery_identity() : "null");
        stringBuilder.append("}");
        // The closing bracket follows the last field with no trailing comma.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Combines the same three values that equals compares, so equal proxies hash alike. Example:
     * with both names hashing to 0 and row index 5, the result is 31 * (31 * (31 * 17 + 0) + 0) +
     * 5 = 506452.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits by XOR of its high and low halves. For indices below
        // 2^32 this is just the index, so 5 gives 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because getClass must match, only another BarcodeTableRealmRealmProxy can be equal; a
        // standalone BarcodeTableRealm with identical values is not.
        if (o == null || getClass() != o.getClass()) return false;

        BarcodeTableRealmRealmProxy aBarcodeTableRealm = (BarcodeTableRealmRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aBarcodeTableRealm.realm.getPath();
        // Paths are compared null-safely, so two null paths count as equal; table names are
        // compared the same way below.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aBarcodeTableRealm.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Proxies in the same file and table that point at different rows are unequal, even if
        // every field value matches.
        if (row.getIndex() != aBarcodeTableRealm.row.getIndex()) return false;

        return true;
    }

}
