/*
 * Looks up string resources through the activity stored by InitInstance, which must run before any
 * LANG call.
 */
package com.meltetor.chargerm.utils;

import android.app.Activity;

public class STR {
    private static Activity mActivity;

    public static void InitInstance(Activity activity) {
        mActivity = activity;
    }

    public static void ExitInstance() {
    }

    public static String LANG(int resid) {
        return mActivity.getString(resid);
    }
}
