/*
 * These tests cover leaving screens and losing the charger, both driven through MainContext. The
 * first test starts its own charger and goes from the intro to main and then into an editor. It
 * checks that leaving with "<" saves the edit and that Back on main finishes the activity only
 * after L10001 is tapped. The second test closes the charger under FragmentCharge and counts the
 * L10021 retry toasts. A restarted charger must bring back a new FragmentCharge, and no charger
 * must end at FragmentIntro.
 */
package com.meltetor.chargerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import charger.ChargerStandIn;

public class NavigationTest extends AppHost
{
	private static MainContext Main()
	{
		return MainContext.GetInstance();
	}

	@Test
	public void backSavesTheEditorAndAsksBeforeQuitting() throws Exception
	{
		// Launch is used here instead of Login, so the test passes through the intro screen
		// itself.
		mCharger = new ChargerStandIn(20900, 2150);
		mCharger.start();
		Launch();
		Tap(STR(R.string.intro_connect));
		mActivity.onBackPressed();
		// Back while connecting shows L10014. After answering L10002, the main fragment still
		// comes up.
		assertTrue(Screen(), Screen().contains(STR(R.string.L10014)));
		Tap(STR(R.string.L10002));
		assertTrue(WaitFor(() -> Main().GetCurrentFragment() instanceof FragmentMain, 5000));

		Tap(STR(R.string.L20003));
		((Spinner) mActivity.findViewById(R.id.spin_memory)).setSelection(1);
		assertTrue(WaitFor(() -> mCharger.memory(0) == 1 && !Main().IsProgressDoing(), 3000));
		Tap("Capacity");
		Pick("1500");
		Tap(STR(R.string.L10001));
		// Leaving with "<" must save the capacity to profile index 2 of memory 1, just as Back
		// does.
		Tap("<");
		assertTrue(WaitFor(() -> Main().GetCurrentFragment() instanceof FragmentMain, 3000));
		assertEquals(1500, mCharger.word("profile", 0, 1, 2));

		mActivity.onBackPressed();
		assertTrue(Screen(), Screen().contains(STR(R.string.L10015)));
		// While the L10015 question is open, the activity must not have started finishing.
		assertFalse(mActivity.isFinishing());
		Tap(STR(R.string.L10001));
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void reconnectReturnsToTheScreenOrToTheIntro() throws Exception
	{
		assertTrue(Login(20900, 2150));
		Tap(STR(R.string.L20004));
		assertTrue(WaitFor(() -> Main().GetCurrentFragment() instanceof FragmentCharge && !Main().IsProgressDoing(), 3000));
		// The fragment instance is kept so that a new FragmentCharge can be told apart from this
		// one later.
		Object charge = Main().GetCurrentFragment();

		mCharger.close();
		String first = String.format(STR(R.string.L10021), 1, 5);
		// The first retry toast is L10021 filled with 1 and 5. While it shows, progress is still
		// running.
		assertTrue(WaitFor(() -> first.equals(ShadowToast.getTextOfLatestToast()), 8000));
		assertTrue(Main().IsProgressDoing());
		mCharger = new ChargerStandIn(20900, 2150);
		mCharger.start();
		// This moves the main looper clock on by 5 s, so that delayed reconnect work runs without
		// real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(WaitFor(() -> Main().GetCurrentFragment() instanceof FragmentCharge && Main().GetCurrentFragment() != charge
				&& !Main().IsProgressDoing(), 5000));

		mCharger.close();
		mCharger = null;
		// Clearing the toasts lets this wait match the new run's first toast and not the old one.
		ShadowToast.reset();
		assertTrue(WaitFor(() -> first.equals(ShadowToast.getTextOfLatestToast()), 8000));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(WaitFor(() -> Main().GetCurrentFragment() instanceof FragmentIntro, 5000));
		// Six toasts are expected: L10021 up to 5 and 5, then L10020 last.
		assertEquals(6, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast(String.format(STR(R.string.L10021), 5, 5)));
		assertEquals(STR(R.string.L10020), ShadowToast.getTextOfLatestToast());
	}
}
