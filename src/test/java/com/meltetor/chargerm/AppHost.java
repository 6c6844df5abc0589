package com.meltetor.chargerm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import charger.ChargerStandIn;

/**
 * Plays Android's part for the start and the tests: creates MainActivity, lets time pass on the
 * main looper, taps what the screen shows and reads it back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost
{
	protected ActivityController<MainActivity> mController;
	protected MainActivity mActivity;
	protected ChargerStandIn mCharger;

	protected void Launch()
	{
		NewProcess();
		InstallScanner();
		mController = Robolectric.buildActivity(MainActivity.class).setup();
		mActivity = mController.get();
	}

	/**
	 * Starts the charger stand-in as the given model, launches the app and taps Connect; true once
	 * the main menu shows.
	 */
	protected boolean Login(int model, int version) throws IOException
	{
		mCharger = new ChargerStandIn(model, version);
		mCharger.start();
		Launch();
		Tap(STR(R.string.intro_connect));
		return WaitFor(() -> MainContext.GetInstance().GetCurrentFragment() instanceof FragmentMain, 5000);
	}

	protected String STR(int resid)
	{
		return mActivity == null ? org.robolectric.RuntimeEnvironment.getApplication().getString(resid) : mActivity.getString(resid);
	}

	@After
	public void Finish()
	{
		if (mController != null)
			mController.pause().stop().destroy();
		if (mCharger != null)
			mCharger.close();
		mController = null;
		mCharger = null;
	}

	protected void Idle(int millis)
	{
		WaitFor(() -> false, millis);
	}

	/**
	 * Lets the main looper run, its clock keeping up with real time, until the condition holds or
	 * the time is up.
	 */
	protected boolean WaitFor(BooleanSupplier condition, int millis)
	{
		for (long last = System.currentTimeMillis(), end = last + millis; ; )
		{
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - last));
			last = now;
			if (condition.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
		}
	}

	protected View[] Windows()
	{
		java.util.List<View> windows = new java.util.ArrayList<>();
		java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--)
			if (dialogs.get(i).isShowing())
				windows.add(dialogs.get(i).getWindow().getDecorView());
		windows.add(mActivity.getWindow().getDecorView());
		return windows.toArray(new View[0]);
	}

	/**
	 * Taps the view that shows the text: a list row by its list, anything else by its first
	 * clickable view, the topmost window first.
	 */
	protected void Tap(String text)
	{
		for (View window : Windows())
		{
			View view = Find(window, text);
			for (View child = view; child != null && child.getParent() instanceof View; child = (View) child.getParent())
			{
				if (child.getParent() instanceof AdapterView && !(child.getParent() instanceof Spinner) && !child.isClickable())
				{
					if (child.hasOnClickListeners())
					{
						// a row with its own listener takes the tap itself (a disabled one ignores it)
						if (child.isEnabled())
							child.performClick();
						return;
					}
					AdapterView<?> list = (AdapterView<?>) child.getParent();
					int position = list.getPositionForView(child);
					list.performItemClick(child, position, list.getItemIdAtPosition(position));
					return;
				}
				if (child.isClickable())
				{
					child.performClick();
					return;
				}
			}
		}
		throw new AssertionError("nothing on the screen shows " + text + "\n" + Screen());
	}

	private static View Find(View view, String text)
	{
		if (!view.isShown())
			return null;
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				View found = Find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * The texts shown, a line each, the topmost window first.
	 */
	protected String Screen()
	{
		StringBuilder screen = new StringBuilder();
		for (View window : Windows())
			Texts(window, screen);
		return screen.toString();
	}

	private static void Texts(View view, StringBuilder screen)
	{
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			screen.append(((TextView) view).getText()).append(view.isSelected() ? " [selected]\n" : "\n");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				Texts(((ViewGroup) view).getChildAt(i), screen);
	}

	/**
	 * Turns the number picker of the dialog on top to the entry that shows the text.
	 */
	protected void Pick(String text)
	{
		android.widget.NumberPicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.number_picker);
		int index = java.util.Arrays.asList(picker.getDisplayedValues()).indexOf(text);
		if (index < 0)
			throw new AssertionError("the picker offers no " + text);
		picker.setValue(index);
	}

	/**
	 * Drags a finger across the view, right to left for the next page, left to right for the one before.
	 */
	protected void Swipe(View view, boolean next)
	{
		long t = android.os.SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f, from = view.getWidth() * (next ? 0.9f : 0.1f), to = view.getWidth() * (next ? 0.1f : 0.9f);
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 220, android.view.MotionEvent.ACTION_UP, to, y, 0));
	}

	/**
	 * The tests share one process: the model's static channel, screen and cycle numbers start
	 * over, as in a new process.
	 */
	private static void NewProcess()
	{
		try
		{
			for (String name : new String[]{"mViewStatusCH1", "mViewStatusCH2", "mCurrentChannel", "mCurrentCycleNoCh1", "mCurrentCycleNoCh2"})
			{
				java.lang.reflect.Field field = com.meltetor.chargerm.model.Model.class.getDeclaredField(name);
				field.setAccessible(true);
				field.setInt(null, name.startsWith("mCurrentCycle") ? 1 : 0);
			}
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	/**
	 * A scanner app answers the scan intent, as the one that the app asks the user to install.
	 */
	private static void InstallScanner()
	{
		org.robolectric.shadows.ShadowPackageManager pm = shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
		pm.addActivityIfNotPresent(scanner);
		IntentFilter filter = new IntentFilter("com.google.zxing.client.android.SCAN");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(scanner, filter);
	}

	/**
	 * Taps the screen's scan button and, as the scanner app, hands the code back to the app.
	 */
	protected void Scan(String format, String contents)
	{
		Tap("Scan code");
		Intent scan = shadowOf(mActivity).getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		shadowOf(mActivity).receiveResult(scan, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", format));
		Idle(100);
	}

	/**
	 * Types the text into the field with the given id, the topmost window first.
	 */
	protected void Enter(int id, String text)
	{
		for (View window : Windows())
			if (window.findViewById(id) instanceof TextView)
			{
				((TextView) window.findViewById(id)).setText(text);
				return;
			}
		throw new AssertionError("no field " + id + "\n" + Screen());
	}
}
