/*
 * Stores battery barcodes and their charge settings in a Realm file under the path Profile
 * reports, and answers lookups by barcode type plus contents. InitInstance builds the single
 * shared instance and opens the Realm in Create. Create reseeds the app-supplied rows through
 * Install whenever the file is new or the stored app version differs from the running one.
 * GetBatteryInfo reads a match into a detached BatteryInfo, and InsertBarcode adds or overwrites
 * user rows in its own transaction while leaving seeded rows alone. ExitInstance closes the Realm,
 * so lookups and inserts belong between InitInstance and ExitInstance.
 */
package com.meltetor.chargerm.database;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.meltetor.chargerm.profile.Profile;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.io.File;

/**
 * Lookup table from battery barcodes to charge settings, held in a Realm database under Profile's
 * base path. Rows with RECORD_SYSTEM are seeded by the app and rows with RECORD_USER are added
 * by the user.
 */
public class BarcodeTable {

    //
    // * * * Global Manage Data * * *
    //

    private static BarcodeTable mSingleBarcodeTable = null;

    /**
     * Replaces the shared instance and runs Create at once, so the Realm is open and seeded when
     * this returns. Profile must already be set up, since Create reads its base path, file name
     * and stored version.
     */
    public static BarcodeTable InitInstance( Activity _activity ) {

        mSingleBarcodeTable = new BarcodeTable( _activity );
        // Create is private and runs only from here, so an instance built directly with the public
        // constructor keeps mRealm null.
        mSingleBarcodeTable.Create();

        return mSingleBarcodeTable;
    }

    public static void ExitInstance() {

        // InitInstance must have run first, since the shared field starts as null. Only the Realm
        // is closed; the reference stays, so GetInstance still returns this object afterwards, now
        // with a closed Realm.
        mSingleBarcodeTable.Destroy();
    }

    public static BarcodeTable GetInstance() {

        // Returns null until InitInstance has run.
        return mSingleBarcodeTable;
    }


    //
    // * * * Data Manage * * *
    //

    private Activity    mActivity;

    /**
     * Opened in Create and closed in Destroy. Every query and transaction below goes through it,
     * on the thread that opened it, as Realm instances require.
     */
    private Realm       mRealm;


    public BarcodeTable( Activity _activity ) {

        // Only the activity is kept here; Create later uses it to look up the app's own package
        // version.
        mActivity           = _activity;
    }

    private void Create() {

		// Set when the database file does not exist yet, which forces a full seed even if the
		// stored version matches.
		boolean     is_install   = false;

        // This check has to come before Realm.getInstance below, because opening the Realm creates
        // the file and the test would then always find it.
        File db_file = new File( Profile.GetInstance().GetBasePath()+"/"+Profile.GetInstance().GetDatabaseFilename() );
		if ( !db_file.isFile() ) {
			is_install = true;
		}

        File base_dir = new File( Profile.GetInstance().GetBasePath() );
        // Uses the same directory and file name as the existence check, so the test and the opened
        // database refer to one file.
        RealmConfiguration realmConfig = new RealmConfiguration.Builder( base_dir )
                .name( Profile.GetInstance().GetDatabaseFilename() )
                .build();
        // Opens the database file at that location, creating it when missing.
        mRealm = Realm.getInstance( realmConfig );

		// Install Check

        try {
            // Holds the version saved after the last completed seed; it is compared with the
            // running app's versionName to decide whether to seed again.
            String last_version = Profile.GetInstance().GetRealmLastUpdateVersion();
            // If this package lookup throws, the empty catch below swallows it and no seeding
            // happens on this start.
            PackageInfo packinfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            // Example: with the file present and the stored version equal to the current
            // versionName, Install is skipped. After an app update the names differ, so the seeded
            // rows are rebuilt while user rows are kept.
            if (is_install || !packinfo.versionName.equals(last_version)) {
                Install();
                // Runs only after Install returns normally, so the stored version marks a
                // completed seed.
                Profile.GetInstance().SetRealmLastUpdateVersion(packinfo.versionName);
            }
        }
        catch ( Exception e) {

        }
    }

    private void Destroy() {

        // After this, any query or transaction on this instance fails, so call it only after the
        // last use of GetBatteryInfo or InsertBarcode.
        mRealm.close();
    }


    //
    // * * * Barcode * * *
    //

    private void InsertSystemBarcode(
            int nNo,
            String register_code,
            String model_no,
            String company,
            String type,        // LiPo LiFe NiMH
            int cells,
            int capacity,
            int charge_current,
            int discharge_current,
            String comment
            ) {

        // Must run inside a transaction the caller has opened, because createObject writes to the
        // Realm; Install opens it. An exception while creating or filling a row is caught here, so
        // Install carries on with the next row.
        try {

            BarcodeTableRealm table = mRealm.createObject( BarcodeTableRealm.class );

            table.setNo                 ( nNo );
            // Marking the row as seeded means Install's next delete pass removes it and
            // InsertBarcode will not overwrite it.
            table.setRecord_type        ( BarcodeTableRealm.RECORD_SYSTEM );
            // register_code lands in the barcode_type column and model_no in barcode_contents;
            // GetBatteryInfo and InsertBarcode both query on exactly this pair.
            table.setBarcode_type       ( register_code );  //EAN_13
            table.setBarcode_contents   ( model_no );
            table.setBattery_company    ( company );
            table.setBattery_type       ( type );
            table.setBattery_cells      ( cells );
            table.setBattery_capacity   ( capacity );
            table.setBattery_charge_current ( charge_current );
            table.setBattery_discharge_current( discharge_current );
            // The comment argument is stored as the battery identity; every seeded row passes an
            // empty string.
            table.setBattery_identity   ( comment );
        }
        catch( Exception e ) {

        }
    }

    /**
     * Returns null when no row has both the given barcode type and contents. When several rows
     * match, only the first in result order is used.
     */
    public BatteryInfo GetBatteryInfo( String register_code, String model_no ) {

        BatteryInfo batteryInfo = null;

        RealmResults<BarcodeTableRealm> results = mRealm.where( BarcodeTableRealm.class )
                .equalTo( "barcode_type", register_code )
                .equalTo( "barcode_contents", model_no )
                .findAll();

        if ( results.size() > 0 ) {
            BarcodeTableRealm table = results.get( 0 );

            // Copies the values into a plain BatteryInfo, so callers hold copied fields rather
            // than a live Realm object. The company column is not carried over.
            batteryInfo = new BatteryInfo(
                    table.getRecord_type(),
                    table.getBattery_type(),
                    table.getBattery_cells(),
                    table.getBattery_capacity(),
                    table.getBattery_charge_current(),
                    table.getBattery_discharge_current(),
                    table.getBattery_identity()
                    );
        }

        return batteryInfo;
    }

    /**
     * Returns true when a new user row was created or an existing user row was overwritten.
     * Returns false when the barcode belongs to a seeded row or any step threw.
     */
    public boolean InsertBarcode(
            String register_code,
            String model_no,
            String type,
            int cells,
            int capacity,
            int charge,
            int discharge,
            String comment
            ) {

        // Starts true and is cleared only on a seeded-row match or in the catch.
        boolean     ret = true;

        try {

            // The lookup runs inside the write transaction, so the existence check and the
            // following create or update act on the same state of the table.
            mRealm.beginTransaction();

            RealmResults<BarcodeTableRealm> results = mRealm.where( BarcodeTableRealm.class )
                    .equalTo( "barcode_type", register_code )
                    .equalTo( "barcode_contents", model_no )
                    .findAll();

            if ( results.size() > 0 ) {

                BarcodeTableRealm table = results.get( 0 );
                if ( table.getRecord_type() == BarcodeTableRealm.RECORD_SYSTEM ) {

                    // Seeded rows are never overwritten here. The transaction is still committed
                    // below, with no change made.
                    ret = false;
                }
                else {

                    // Overwrites the first matching user row in place and keeps its existing
                    // number. The battery company column is left as it was.
                    table.setRecord_type        ( BarcodeTableRealm.RECORD_USER );
                    table.setBarcode_type       ( register_code );  //EAN_13
                    table.setBarcode_contents   ( model_no );
                    table.setBattery_type       ( type );
                    table.setBattery_cells      ( cells );
                    table.setBattery_capacity   ( capacity );
                    table.setBattery_charge_current ( charge );
                    table.setBattery_discharge_current( discharge );
                    table.setBattery_identity   ( comment );
                }
            }
            else {

                // The new row's no field is still the int default of 0 here, so it does not raise
                // the maximum read below.
                BarcodeTableRealm table = mRealm.createObject( BarcodeTableRealm.class );

                // Make No
                int new_no = mRealm.where( BarcodeTableRealm.class ).max( "no" ).intValue() + 1;
                // User rows are numbered from 100001 upward, so they stay apart from the seeded
                // numbers 1 to 130. Example: with only seeded rows the max is 130, so 131 is
                // raised to 100001; with a user row at 100004, the next number is 100005.
                if ( new_no < 100001 ) {
                    new_no = 100001; // Start
                }

                table.setNo                 ( new_no );
                // Only this path and the update path above write RECORD_USER, and Install's delete
                // pass leaves those rows untouched.
                table.setRecord_type        ( BarcodeTableRealm.RECORD_USER );
                table.setBarcode_type       ( register_code );  //EAN_13
                table.setBarcode_contents   ( model_no );
                table.setBattery_type       ( type );
                table.setBattery_cells      ( cells );
                table.setBattery_capacity   ( capacity );
                table.setBattery_charge_current ( charge );
                table.setBattery_discharge_current( discharge );
                table.setBattery_identity   ( comment );
            }

            // Commits on the insert and update paths, and also when a seeded row blocked the
            // change.
            mRealm.commitTransaction();
        }
        catch( Exception e ) {

            // Any failure reports false, including one thrown by commitTransaction. An open
            // transaction is cancelled, so the Realm is not left in a write state for the next
            // caller.
            ret = false;

            if ( mRealm.isInTransaction() ) {
                mRealm.cancelTransaction();
            }
        }

        return ret;
    }

    /**
     * Runs from Create with the Realm already open. It rebuilds the seeded rows in one
     * transaction, so either the whole new set is committed or, on an exception, none of the
     * changes are.
     */
    private void Install() {

        try {

            mRealm.beginTransaction();

            // delete old data
            RealmResults<BarcodeTableRealm> results = mRealm.where( BarcodeTableRealm.class ).equalTo( "record_type", BarcodeTableRealm.RECORD_SYSTEM ).findAll();
            // Removes the matched rows from the database, not just from the result list, so a
            // reseed replaces the seeded set instead of adding duplicates. RECORD_USER rows fall
            // outside the query and survive.
            results.clear();

            // Arguments are number, barcode type, barcode contents, company, battery type, cells,
            // capacity, charge current, discharge current and identity text. The numbers run from
            // 1 to 130 without gaps, which is the range the user numbering in InsertBarcode stays
            // above.
            InsertSystemBarcode( 1, "EAN_13", "4013389356954", "meltetor", "NiMH", 10, 3600, 3600, 3600, "" );
            InsertSystemBarcode( 2, "EAN_13", "4013389356923", "meltetor", "NiMH", 6, 3600, 3600, 3600, "" );
            InsertSystemBarcode( 3, "EAN_13", "4013389356930", "meltetor", "NiMH", 7, 3600, 3600, 3600, "" );
            InsertSystemBarcode( 4, "EAN_13", "4013389356947", "meltetor", "NiMH", 8, 3600, 3600, 3600, "" );
            InsertSystemBarcode( 5, "EAN_13", "4013389539746", "meltetor", "LiPo", 2, 2200, 4400, 2200, "" );
            InsertSystemBarcode( 6, "EAN_13", "4013389538664", "meltetor", "LiPo", 2, 2200, 2200, 2200, "" );
            InsertSystemBarcode( 7, "EAN_13", "4013389447669", "meltetor", "LiPo", 2, 2500, 2500, 2500, "" );
            InsertSystemBarcode( 8, "EAN_13", "4013389497275", "meltetor", "LiPo", 6, 5000, 2500, 2500, "" );
            InsertSystemBarcode( 9, "EAN_13", "4013389425124", "meltetor", "LiPo", 2, 2200, 4400, 2200, "" );
            InsertSystemBarcode( 10, "EAN_13", "4013389425131", "meltetor", "LiPo", 3, 2200, 4400, 2200, "" );
            InsertSystemBarcode( 11, "EAN_13", "4013389422949", "meltetor", "LiPo", 5, 2200, 4400, 2200, "" );
            InsertSystemBarcode( 12, "EAN_13", "4013389890953", "meltetor", "LiPo", 1, 240, 480, 240, "" );
            InsertSystemBarcode( 13, "EAN_13", "4013389890977", "meltetor", "LiPo", 2,  240, 480, 240, "" );
            InsertSystemBarcode( 14, "EAN_13", "4013389890984", "meltetor", "LiPo", 2,  450, 900, 240, "" );
            InsertSystemBarcode( 15, "EAN_13", "4013389891158", "meltetor", "LiPo", 3,  450, 900, 240, "" );
            InsertSystemBarcode( 16, "EAN_13", "4013389890991", "meltetor", "LiPo", 2,  650, 1100, 650, "" );
            InsertSystemBarcode( 17, "EAN_13", "4013389891165", "meltetor", "LiPo", 3,  650, 1100, 650, "" );
            InsertSystemBarcode( 18, "EAN_13", "4013389891028", "meltetor", "LiPo", 2,  850, 1700, 850, "" );
            InsertSystemBarcode( 19, "EAN_13", "4013389891196", "meltetor", "LiPo", 3,  850, 1700, 850, "" );
            InsertSystemBarcode( 20, "EAN_13", "4013389891011", "meltetor", "LiPo", 2,  850, 1700, 850, "" );
            InsertSystemBarcode( 21, "EAN_13", "4013389891004", "meltetor", "LiPo", 2,  850, 1700, 850, "" );
            InsertSystemBarcode( 22, "EAN_13", "4013389891172", "meltetor", "LiPo", 3,  850, 1700, 850, "" );
            InsertSystemBarcode( 23, "EAN_13", "4013389891189", "meltetor", "LiPo", 3,  850, 1700, 850, "" );
            InsertSystemBarcode( 24, "EAN_13", "4013389920841", "meltetor", "LiPo", 3,  850, 1700, 850, "" );
            InsertSystemBarcode( 25, "EAN_13", "4013389891035", "meltetor", "LiPo", 2, 1000, 2000, 1000, "" );
            InsertSystemBarcode( 26, "EAN_13", "4013389891219", "meltetor", "LiPo", 3, 1000, 2000, 1000, "" );
            InsertSystemBarcode( 27, "EAN_13", "4013389891202", "meltetor", "LiPo", 3, 1000, 2000, 1000, "" );
            InsertSystemBarcode( 28, "EAN_13", "4013389891042", "meltetor", "LiPo", 2, 1100, 2200, 1100, "" );
            InsertSystemBarcode( 29, "EAN_13", "4013389891226", "meltetor", "LiPo", 3, 1100, 2200, 1100, "" );
            InsertSystemBarcode( 30, "EAN_13", "4013389891363", "meltetor", "LiPo", 4, 1100, 2200, 1100, "" );
            InsertSystemBarcode( 31, "EAN_13", "4013389891059", "meltetor", "LiPo", 2, 1200, 2400, 1200, "" );
            InsertSystemBarcode( 32, "EAN_13", "4013389891233", "meltetor", "LiPo", 3, 1200, 2400, 1200, "" );
            InsertSystemBarcode( 33, "EAN_13", "4013389891370", "meltetor", "LiPo", 4, 1200, 2400, 1200, "" );
            InsertSystemBarcode( 34, "EAN_13", "4013389891493", "meltetor", "LiPo", 6, 1200, 2400, 1200, "" );
            InsertSystemBarcode( 35, "EAN_13", "4013389891066", "meltetor", "LiPo", 2, 1300, 2600, 1300, "" );
            InsertSystemBarcode( 36, "EAN_13", "4013389891240", "meltetor", "LiPo", 3, 1300, 2600, 1300, "" );
            InsertSystemBarcode( 37, "EAN_13", "4013389891387", "meltetor", "LiPo", 4, 1300, 2600, 1300, "" );
            InsertSystemBarcode( 38, "EAN_13", "4013389891509", "meltetor", "LiPo", 6, 1300, 2600, 1300, "" );
            InsertSystemBarcode( 39, "EAN_13", "4013389907361", "meltetor", "LiPo", 4, 1500, 3000, 1500, "" );
            InsertSystemBarcode( 40, "EAN_13", "4013389891073", "meltetor", "LiPo", 2, 1500, 3000, 1500, "" );
            InsertSystemBarcode( 41, "EAN_13", "4013389891257", "meltetor", "LiPo", 3, 1500, 3000, 1500, "" );
            InsertSystemBarcode( 42, "EAN_13", "4013389891394", "meltetor", "LiPo", 4, 1500, 3000, 1500, "" );
            InsertSystemBarcode( 43, "EAN_13", "4013389891516", "meltetor", "LiPo", 6, 1500, 3000, 1500, "" );
            InsertSystemBarcode( 44, "EAN_13", "4013389891264", "meltetor", "LiPo", 3, 1600, 3200, 1600, "" );
            InsertSystemBarcode( 45, "EAN_13", "4013389891400", "meltetor", "LiPo", 4, 1600, 3200, 1600, "" );
            InsertSystemBarcode( 46, "EAN_13", "4013389891523", "meltetor", "LiPo", 6, 1600, 3200, 1600, "" );
            InsertSystemBarcode( 47, "EAN_13", "4013389891080", "meltetor", "LiPo", 2, 1600, 3200, 1600, "" );
            InsertSystemBarcode( 48, "EAN_13", "4013389891271", "meltetor", "LiPo", 3, 1800, 3600, 1800, "" );
            InsertSystemBarcode( 49, "EAN_13", "4013389891417", "meltetor", "LiPo", 4, 1800, 3600, 1800, "" );
            InsertSystemBarcode( 50, "EAN_13", "4013389891103", "meltetor", "LiPo", 2, 1800, 3600, 1800, "" );
            InsertSystemBarcode( 51, "EAN_13", "4013389891097", "meltetor", "LiPo", 2, 1800, 3600, 1800, "" );
            InsertSystemBarcode( 52, "EAN_13", "4013389891288", "meltetor", "LiPo", 3, 1800, 3600, 1800, "" );
            InsertSystemBarcode( 53, "EAN_13", "4013389891424", "meltetor", "LiPo", 4, 1800, 3600, 1800, "" );
            InsertSystemBarcode( 54, "EAN_13", "4013389891530", "meltetor", "LiPo", 6, 1800, 3600, 1800, "" );
            InsertSystemBarcode( 55, "EAN_13", "4013389891110", "meltetor", "LiPo", 2, 2000, 4000, 2000, "" );
            InsertSystemBarcode( 56, "EAN_13", "4013389891295", "meltetor", "LiPo", 3, 2000, 4000, 2000, "" );
            InsertSystemBarcode( 57, "EAN_13", "4013389891431", "meltetor", "LiPo", 4, 2000, 4000, 2000, "" );
            InsertSystemBarcode( 58, "EAN_13", "4013389891547", "meltetor", "LiPo", 6, 2000, 4000, 2000, "" );
            InsertSystemBarcode( 59, "EAN_13", "4013389891127", "meltetor", "LiPo", 2, 2200, 4400, 2200, "" );
            InsertSystemBarcode( 60, "EAN_13", "4013389891134", "meltetor", "LiPo", 2, 2200, 4400, 2200, "" );
            InsertSystemBarcode( 61, "EAN_13", "4013389891301", "meltetor", "LiPo", 3, 2200, 4400, 2200, "" );
            InsertSystemBarcode( 62, "EAN_13", "4013389891448", "meltetor", "LiPo", 4, 2200, 4400, 2200, "" );
            InsertSystemBarcode( 63, "EAN_13", "4013389891554", "meltetor", "LiPo", 6, 2200, 4400, 2200, "" );
            InsertSystemBarcode( 64, "EAN_13", "4013389891318", "meltetor", "LiPo", 3, 3200, 6400, 3200, "" );
            InsertSystemBarcode( 65, "EAN_13", "4013389891455", "meltetor", "LiPo", 4, 3200, 6400, 3200, "" );
            InsertSystemBarcode( 66, "EAN_13", "4013389891561", "meltetor", "LiPo", 6, 3200, 6400, 3200, "" );
            InsertSystemBarcode( 67, "EAN_13", "4013389891332", "meltetor", "LiPo", 3, 3400, 6800, 3400, "" );
            InsertSystemBarcode( 68, "EAN_13", "4013389891479", "meltetor", "LiPo", 4, 3400, 6800, 3400, "" );
            InsertSystemBarcode( 69, "EAN_13", "4013389891585", "meltetor", "LiPo", 6, 3400, 6800, 3400, "" );
            InsertSystemBarcode( 70, "EAN_13", "4013389891141", "meltetor", "LiPo", 2, 3600, 7200, 3400, "" );
            InsertSystemBarcode( 71, "EAN_13", "4013389891325", "meltetor", "LiPo", 3, 3600, 7200, 3400, "" );
            InsertSystemBarcode( 72, "EAN_13", "4013389891462", "meltetor", "LiPo", 4, 3600, 7200, 3400, "" );
            InsertSystemBarcode( 73, "EAN_13", "4013389891578", "meltetor", "LiPo", 6, 3600, 7200, 3400, "" );
            InsertSystemBarcode( 74, "EAN_13", "4013389891349", "meltetor", "LiPo", 3, 4500, 9000, 4500, "" );
            InsertSystemBarcode( 75, "EAN_13", "4013389891486", "meltetor", "LiPo", 4, 4500, 9000, 4500, "" );
            InsertSystemBarcode( 76, "EAN_13", "4013389891592", "meltetor", "LiPo", 6, 4500, 9000, 4500, "" );

            InsertSystemBarcode( 77, "EAN_13", "4013389542371", "meltetor", "LiPo", 4, 7000, 7000, 7000, "" );
            InsertSystemBarcode( 78, "EAN_13", "4013389891356", "meltetor", "LiPo", 3, 9000, 9000, 9000, "" );

            InsertSystemBarcode( 79, "EAN_13", "4013389922029", "meltetor", "LiPo", 2, 1100, 2200, 1100, "" );
            InsertSystemBarcode( 80, "EAN_13", "4013389922036", "meltetor", "LiPo", 3, 1100, 2200, 1100, "" );
            InsertSystemBarcode( 81, "EAN_13", "4013389922043", "meltetor", "LiPo", 4, 1100, 2200, 1100, "" );
            InsertSystemBarcode( 82, "EAN_13", "4013389922050", "meltetor", "LiPo", 2, 1300, 2600, 1300, "" );
            InsertSystemBarcode( 83, "EAN_13", "4013389922067", "meltetor", "LiPo", 3, 1300, 2600, 1300, "" );
            InsertSystemBarcode( 84, "EAN_13", "4013389922074", "meltetor", "LiPo", 4, 1300, 2600, 1300, "" );
            InsertSystemBarcode( 85, "EAN_13", "4013389922081", "meltetor", "LiPo", 6, 1300, 2600, 1300, "" );
            InsertSystemBarcode( 86, "EAN_13", "4013389922098", "meltetor", "LiPo", 4, 1500, 3000, 1500, "" );
            InsertSystemBarcode( 87, "EAN_13", "4013389922104", "meltetor", "LiPo", 4, 1600, 3200, 1600, "" );
            InsertSystemBarcode( 88, "EAN_13", "4013389922111", "meltetor", "LiPo", 3, 1800, 3600, 1800, "" );
            InsertSystemBarcode( 89, "EAN_13", "4013389922128", "meltetor", "LiPo", 4, 1800, 3600, 1800, "" );
            InsertSystemBarcode( 90, "EAN_13", "4013389922135", "meltetor", "LiPo", 6, 1800, 3600, 1800, "" );
            InsertSystemBarcode( 91, "EAN_13", "4013389922142", "meltetor", "LiPo", 2, 2200, 4400, 2200, "" );
            InsertSystemBarcode( 92, "EAN_13", "4013389922159", "meltetor", "LiPo", 3, 2200, 4400, 2200, "" );
            InsertSystemBarcode( 93, "EAN_13", "4013389922166", "meltetor", "LiPo", 4, 2200, 4400, 2200, "" );
            InsertSystemBarcode( 94, "EAN_13", "4013389922173", "meltetor", "LiPo", 6, 2200, 4400, 2200, "" );
            InsertSystemBarcode( 95, "EAN_13", "4013389446976", "meltetor", "LiPo", 2, 2200, 4400, 2200, "" );
            InsertSystemBarcode( 96, "EAN_13", "4013389497282", "meltetor", "LiPo", 6, 2200, 4400, 2200, "" );
            InsertSystemBarcode( 97, "EAN_13", "4013389447010", "meltetor", "LiPo", 3, 2600, 5200, 2600, "" );
            InsertSystemBarcode( 98, "EAN_13", "4013389497312", "meltetor", "LiPo", 4, 2600, 5200, 2600, "" );
            InsertSystemBarcode( 99, "EAN_13", "4013389447041", "meltetor", "LiPo", 3, 3300, 6600, 3300, "" );
            InsertSystemBarcode( 100, "EAN_13", "4013389447065", "meltetor", "LiPo", 5, 3300, 6600, 3300, "" );
            InsertSystemBarcode( 101, "EAN_13", "4013389447416", "meltetor", "LiPo", 2, 4200, 8400, 4200, "" );
            InsertSystemBarcode( 102, "EAN_13", "4013389447447", "meltetor", "LiPo", 5, 4200, 8400, 4200, "" );
            InsertSystemBarcode( 103, "EAN_13", "4013389465960", "meltetor", "LiPo", 2, 4500, 9000, 4500, "" );
            InsertSystemBarcode( 104, "EAN_13", "4013389465977", "meltetor", "LiPo", 3, 4500, 9000, 4500, "" );
            InsertSystemBarcode( 105, "EAN_13", "4013389484459", "meltetor", "LiPo", 2, 5000, 5000, 5000, "" );

            InsertSystemBarcode( 106, "EAN_13", "4013389447089", "meltetor", "LiPo", 2, 5200, 5200, 5200, "" );
            InsertSystemBarcode( 107, "EAN_13", "4013389447102", "meltetor", "LiPo", 4, 5200, 5200, 5200, "" );
            InsertSystemBarcode( 108, "EAN_13", "4013389447119", "meltetor", "LiPo", 5, 5200, 5200, 5200, "" );
            InsertSystemBarcode( 109, "EAN_13", "4013389480949", "meltetor", "LiPo", 3, 6700, 6700, 6700, "" );

            InsertSystemBarcode( 110, "EAN_13", "4013389424615", "meltetor", "LiPo", 2, 4000, 8000, 4000, "" );

            InsertSystemBarcode( 111, "EAN_13", "4013389447515", "meltetor", "LiPo", 2, 4200, 8400, 4200, "" );

            InsertSystemBarcode( 112, "EAN_13", "4013389457712", "meltetor", "LiPo", 4, 5600, 5600, 5600, "" );
            InsertSystemBarcode( 113, "EAN_13", "4013389460712", "meltetor", "LiPo", 1, 5600, 5600, 5600, "" );

            InsertSystemBarcode( 114, "EAN_13", "4013389472999", "meltetor", "LiPo", 2, 6800, 6800, 6800, "" );
            InsertSystemBarcode( 115, "EAN_13", "4013389473002", "meltetor", "LiPo", 2, 6800, 6800, 6800, "" );

            InsertSystemBarcode( 116, "EAN_13", "4013389478687", "meltetor", "LiPo", 2, 3300, 6600, 3300, "" );
            InsertSystemBarcode( 117, "EAN_13", "4013389478694", "meltetor", "LiPo", 2, 4500, 9000, 4500, "" );

            InsertSystemBarcode( 118, "EAN_13", "4013389480888", "meltetor", "LiPo", 2, 5600, 5600, 5600, "" );

            InsertSystemBarcode( 119, "EAN_13", "4013389484992", "meltetor", "LiPo", 2, 6400, 6400, 6400, "" );

            InsertSystemBarcode( 120, "EAN_13", "4013389481519", "meltetor", "LiPo", 2, 3000, 6000, 3000, "" );
            InsertSystemBarcode( 121, "EAN_13", "4013389481526", "meltetor", "LiPo", 2, 3000, 6000, 3000, "" );

            InsertSystemBarcode( 122, "EAN_13", "4013389490665", "meltetor", "LiPo", 2, 7600, 7600, 7600, "" );

            InsertSystemBarcode( 123, "EAN_13", "4013389484985", "meltetor", "LiPo", 4, 6700, 6700, 6700, "" );

            InsertSystemBarcode( 124, "EAN_13", "4013389504713", "meltetor", "LiPo", 2, 8000, 8000, 8000, "" );
            InsertSystemBarcode( 125, "EAN_13", "4013389504720", "meltetor", "LiPo", 2, 6400, 6400, 6400, "" );
            InsertSystemBarcode( 126, "EAN_13", "4013389504737", "meltetor", "LiPo", 1, 7000, 7000, 7000, "" );

            // Lifepo4
            InsertSystemBarcode( 127, "EAN_13", "4013389496483", "meltetor", "LiFe", 4, 4000, 8000, 4000, "" );

            InsertSystemBarcode( 128, "EAN_13", "8809403495305", "meltetor","LiPo", 1, 6000, 1500, 1500, "" );
            InsertSystemBarcode( 129, "EAN_13", "8809403495312", "meltetor","LiPo", 1, 5000, 1500, 1500, "" );
            InsertSystemBarcode( 130, "EAN_13", "8809370397985", "meltetor","LiPo", 1, 4000, 1500, 1500, "" );

            // Commits all deletions and inserts together. An exception before this point goes to
            // the catch, which also rolls back the deletions.
            mRealm.commitTransaction();
        }
        catch( Exception e ) {

            // Cancelling here discards the delete pass too, so the previous seeded rows remain
            // after a failed reseed.
            if ( mRealm.isInTransaction() ) {
                mRealm.cancelTransaction();
            }
            // Create then keeps the old version, so the next start installs again.
            throw new RuntimeException( e );
        }
    }

    //
    // * * * Sub Class * * *
    //

    public class BatteryInfo {

        /**
         * BatteryInfo is an inner, non-static class, so each instance needs an enclosing
         * BarcodeTable, and GetBatteryInfo creates them through the current one. record_type is
         * copied from the matched row, and this class writes only RECORD_SYSTEM or RECORD_USER
         * there, so callers can tell a seeded battery from one the user added.
         */
        public int record_type;
        public String battery_type;
        public int battery_cells;
        public int battery_capacity;
        public int battery_charge_current;
        public int battery_discharge_current;
        /**
         * Holds the value stored from the comment argument of InsertSystemBarcode or
         * InsertBarcode.
         */
        public String battery_identity;

        /**
         * Stores the arguments unchanged, with no range checks. GetBatteryInfo passes them in the
         * same order as the getters it reads.
         */
        public BatteryInfo( int _record_type, String _battery_type, int _battery_cells, int _battery_capacity, int _battery_charge_current, int _battery_discharge_current, String _battery_identity ) {

            record_type                 = _record_type;
            battery_type                = _battery_type;
            battery_cells               = _battery_cells;
            battery_capacity            = _battery_capacity;
            battery_charge_current      = _battery_charge_current;
            battery_discharge_current   = _battery_discharge_current;
            battery_identity            = _battery_identity;
        }
    }
}
