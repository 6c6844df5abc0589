/*
 * Scales a dp length to pixels by the display density: 10dp at density 2 gives 20px.
 */
package com.meltetor.grlib_common1.utils;

import android.content.Context;

public class GrSizeConvert
{
	public static float pxFromDp(Context context, float dp)
	{
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
