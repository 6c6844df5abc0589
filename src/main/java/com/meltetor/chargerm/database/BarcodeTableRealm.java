/*
 * Realm-persisted row linking a scanned barcode, given by its type and contents strings, to a set
 * of battery settings: company, type, cell count, capacity, charge and discharge currents, and an
 * identity string. The int field no is the primary key, and record_type marks a row as a system or
 * a user record. Each field is reached only through its plain getter and setter, which store and
 * return values without any checks.
 */
package com.meltetor.chargerm.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class BarcodeTableRealm extends RealmObject
{
    /**
     * Values meant for record_type, but setRecord_type accepts any int, so nothing in this class
     * keeps the field within these two.
     */
    public static final int RECORD_SYSTEM = 1;
    public static final int RECORD_USER = 2;


    // Fields
    @PrimaryKey
    private int no;                         // Number
    private int record_type;                // RECORD_SYSTEM / RECORD_USER
    private String barcode_type;            // Type
    private String barcode_contents;        // Contents

    /**
     * Battery settings that go with the barcode above; counts and currents are plain ints with no
     * range check here.
     */
    private String battery_company;         // Company
    private String battery_type;            // Type
    private int battery_cells;              // Cells
    private int battery_capacity;           // Capacity
    private int battery_charge_current;     // Charge Current
    private int battery_discharge_current;  // Discharge Current
    private String battery_identity;        // Identity

    /**
     * Primary key of the row, so no two stored rows can share this value.
     */
    public int getNo()
    {
        return no;
    }

    /**
     * The value must stay unique among stored rows, because no is the Realm primary key.
     */
    public void setNo(int no)
    {
        this.no = no;
    }

    public int getRecord_type()
    {
        return record_type;
    }

    public void setRecord_type(int record_type)
    {
        this.record_type = record_type;
    }

    public String getBarcode_type()
    {
        return barcode_type;
    }

    public void setBarcode_type(String barcode_type)
    {
        this.barcode_type = barcode_type;
    }

    public String getBarcode_contents()
    {
        return barcode_contents;
    }

    public void setBarcode_contents(String barcode_contents)
    {
        this.barcode_contents = barcode_contents;
    }


    public String getBattery_company()
    {
        return battery_company;
    }

    public void setBattery_company(String battery_company)
    {
        this.battery_company = battery_company;
    }

    public String getBattery_type()
    {
        return battery_type;
    }

    public void setBattery_type(String battery_type)
    {
        this.battery_type = battery_type;
    }

    public int getBattery_cells()
    {
        return battery_cells;
    }

    public void setBattery_cells(int battery_cells)
    {
        this.battery_cells = battery_cells;
    }

    public int getBattery_capacity()
    {
        return battery_capacity;
    }

    public void setBattery_capacity(int battery_capacity)
    {
        this.battery_capacity = battery_capacity;
    }

    public int getBattery_charge_current()
    {
        return battery_charge_current;
    }

    public void setBattery_charge_current(int battery_charge_current)
    {
        this.battery_charge_current = battery_charge_current;
    }

    public int getBattery_discharge_current()
    {
        return battery_discharge_current;
    }

    public void setBattery_discharge_current(int battery_discharge_current)
    {
        this.battery_discharge_current = battery_discharge_current;
    }

    public String getBattery_identity()
    {
        return battery_identity;
    }

    public void setBattery_identity(String battery_identity)
    {
        this.battery_identity = battery_identity;
    }
}
