/*
 * Each step from the "steps" property is applied to the launched app, the main looper is idled,
 * and the screen is printed. Output stops early with a note if the activity starts finishing. If a
 * "screenshot" path is given, the last screen is then saved as a PNG.
 */
package com.meltetor.chargerm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The app's start on this host (see README): creates MainActivity, passes on the user's steps
 * (-Dsteps, separated by ';') and after each step prints what the screen shows.
 */
public class StartApp extends AppHost
{
	/**
	 * This is the toast count already reported, so Print shows a toast only once.
	 */
	private int mToasts;

	@Test
	public void start() throws Exception
	{
		Launch();
		Print("start");
		// With no property set, the steps are a Connect tap and a 3 s wait.
		for (String step : System.getProperty("steps", "tap:Connect;wait:3").split(";"))
		{
			// The formats are "select:N" for the spinner, "pick:v", "scan:a:b" (split at the first
			// colon after "scan:"), "enter:idName=text" (the name is resolved to an id resource),
			// and "back". Any other step, "wait:N" among them, does nothing here except idle.
			if (step.startsWith("tap:")) Tap(step.substring(4));
			else if (step.startsWith("select:")) ((Spinner) mActivity.findViewById(R.id.spin_memory)).setSelection(Integer.parseInt(step.substring(7)));
			else if (step.startsWith("pick:")) Pick(step.substring(5));
			else if (step.startsWith("scan:")) Scan(step.substring(5, step.indexOf(':', 5)), step.substring(step.indexOf(':', 5) + 1));
			else if (step.startsWith("enter:")) Enter(mActivity.getResources().getIdentifier(step.substring(6, step.indexOf('=')), "id", mActivity.getPackageName()), step.substring(step.indexOf('=') + 1));
			else if (step.equals("back")) mActivity.onBackPressed();
			// "wait:N" idles for N seconds; every other step idles for 300 ms.
			Idle(step.startsWith("wait:") ? Integer.parseInt(step.substring(5)) * 1000 : 300);
			if (mActivity.isFinishing())
			{
				System.out.print("== " + step + "\nthe app has quit\n");
				return;
			}
			Print(step);
		}
		String screenshot = System.getProperty("screenshot");
		if (screenshot != null)
		{
			View root = mActivity.getWindow().getDecorView();
			// The bitmap is the size of the decor view and is drawn into through a Canvas.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(screenshot)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
		}
	}

	private void Print(String step)
	{
		// Only the latest toast is printed, even if several were shown since the last step.
		String toast = ShadowToast.shownToastCount() > mToasts ? "toast: " + ShadowToast.getTextOfLatestToast() + "\n" : "";
		mToasts = ShadowToast.shownToastCount();
		System.out.print("== " + step + "\n" + Screen() + toast);
	}
}
