package com.meltetor.grlib_common1.profile;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings kept in the application's shared preferences, so they survive restarts.
 */
public class GrProfileBase
{
	private SharedPreferences mPreferences;

	public GrProfileBase(Activity activity)
	{
		mPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
	}

	public String GetProfileString(String key, String defValue)
	{
		return mPreferences.getString(key, defValue);
	}

	/**
	 * A null value removes the key.
	 */
	public void SetProfileString(String key, String value)
	{
		if (value == null)
			mPreferences.edit().remove(key).commit();
		else
			mPreferences.edit().putString(key, value).commit();
	}
}
