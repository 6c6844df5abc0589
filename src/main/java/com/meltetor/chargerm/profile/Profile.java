/*
 * Holds the app's single settings object: InitInstance builds it once from an activity, and
 * GetInstance hands it out afterwards but returns null before that. Construction appends a company
 * folder and a product folder to the external storage root and asks for that directory tree to be
 * created, and GetBasePath returns the resulting path. The realm version setter and getter share
 * one string key through the base class's profile-string methods, with an empty string as the
 * default.
 */
package com.meltetor.chargerm.profile;

import android.app.Activity;
import android.os.Environment;

import com.meltetor.grlib_common1.profile.GrProfileBase;

import java.io.File;

public class Profile extends GrProfileBase {
    public static boolean DESIGN_MODE = false;

    /**
     * The one shared instance; it stays null until InitInstance first runs.
     */
    private static Profile mProfile = null;

    private String mBasePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    private static final String COMPANY = "meltetor";
    private static final String PRODUCT = "charger";

    /////////////////////////////////////////////////////////////////////
    // Static
    /////////////////////////////////////////////////////////////////////
    public static void InitInstance(Activity activity) {
        // Later calls are ignored, so the first activity passed stays the one given to the base
        // class.
        if(mProfile == null) {
            mProfile = new Profile(activity);
        }
    }

    public static void ExitInstance() {
    }

    public static Profile GetInstance() {
        return mProfile;
    }

    /////////////////////////////////////////////////////////////////////
    // Public
    /////////////////////////////////////////////////////////////////////
    public String GetBasePath() {
        return mBasePath;
    }

    /**
     * The charger's address; the system property charger.address points the app at another host.
     */
    public static String GetChargerAddress() {
        return System.getProperty("charger.address", "192.168.4.1");
    }

    /**
     * A bare file name with no directory part, unlike GetBasePath.
     */
    public String GetDatabaseFilename() {
        return "barcodetable.realm";
    }

    /**
     * Must use the same key as GetRealmLastUpdateVersion for the stored value to be read back.
     */
    public void SetRealmLastUpdateVersion(String version) {
        SetProfileString("realm_lastupdate_version", version);
    }

    public String GetRealmLastUpdateVersion() {
        return GetProfileString("realm_lastupdate_version", "");
    }

    /////////////////////////////////////////////////////////////////////
    // Private
    /////////////////////////////////////////////////////////////////////
    private Profile(Activity activity) {
        super(activity);

        // For example, a root of /storage/emulated/0 becomes /storage/emulated/0/meltetor/charger,
        // with no trailing separator.
        mBasePath += File.separator;
        mBasePath += COMPANY;
        mBasePath += File.separator;
        mBasePath += PRODUCT;

        File file = new File(mBasePath);
        // The mkdirs result is ignored; it returns false both on failure and when the directory
        // already exists.
        file.mkdirs();
    }
}
