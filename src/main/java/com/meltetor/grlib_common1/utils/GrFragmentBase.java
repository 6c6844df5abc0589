/*
 * Fragment base: subclasses must handle a back press passed in from the activity, and forwarded
 * touch events return false unless overridden.
 */
package com.meltetor.grlib_common1.utils;

import android.app.Fragment;
import android.view.MotionEvent;

abstract public class GrFragmentBase extends Fragment
{
	abstract public boolean OnBackPressedFromActivity();
	public boolean dispatchTouchEventFromActivity(MotionEvent me) { return false; }
}
