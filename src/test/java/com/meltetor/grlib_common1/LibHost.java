/*
 * Each test gets a fresh Activity built to resumed. Helpers idle the main looper so that posted
 * work runs before checks. Tap, Find and Screen act on the latest dialog's window: they search its
 * views depth-first for text or type and click the nearest clickable ancestor.
 */
package com.meltetor.grlib_common1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Robolectric host for the library's tests: a plain Activity, time on the main looper, and taps
 * on the topmost dialog.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LibHost
{
	protected Activity mActivity;

	@Before
	public void Launch()
	{
		// setup() takes the Activity through create, start and resume.
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	protected boolean WaitFor(BooleanSupplier condition, int millis)
	{
		// The deadline is in real time. Each round idles the main looper before testing the
		// condition and then sleeps 10 ms.
		for (long end = System.currentTimeMillis() + millis; ; )
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			// The condition is checked before the deadline, so a condition that is true at the
			// last round still passes. An interrupt returns false.
			if (System.currentTimeMillis() > end)
				return false;
			try { Thread.sleep(10); } catch (InterruptedException e) { return false; }
		}
	}

	protected static void Idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static View Top()
	{
		Idle();
		// Only the most recently shown dialog is used, after pending looper work has run.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/**
	 * Clicks the first clickable view at or above the one showing the text in the top dialog.
	 */
	protected static void Tap(String text)
	{
		// This climbs from the matched view through its parents until it finds one that is
		// clickable, so tapping a label inside a row clicks the row.
		for (View view = Find(Top(), text); view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null)
			if (view.isClickable())
			{
				view.performClick();
				Idle();
				return;
			}
		throw new AssertionError("nothing clickable shows " + text + "\n" + Screen());
	}

	protected static <T extends View> T Find(View view, Class<T> type)
	{
		// Depth-first search in pre-order: the view itself is tried first, then each child in
		// order.
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			T found = Find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	private static View Find(View view, String text)
	{
		// contentEquals compares the text content, so styled or non-String text still matches.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			View found = Find(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * The texts the top dialog shows, a line each.
	 */
	protected static String Screen()
	{
		StringBuilder screen = new StringBuilder();
		Texts(Top(), screen);
		return screen.toString();
	}

	private static void Texts(View view, StringBuilder screen)
	{
		// Hidden views and everything under them are skipped.
		if (!view.isShown())
			return;
		// Empty texts add no line, so the output holds only visible, non-empty text in tree order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			screen.append(((TextView) view).getText()).append('\n');
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			Texts(((ViewGroup) view).getChildAt(i), screen);
	}
}
