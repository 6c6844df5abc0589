/*
 * Checks the connect step. Each supported model logs in and shows its name and version. An
 * unsupported model, firmware 2099 and no running charger all leave the app on the intro screen.
 * Login runs mCharger as the given model and taps Connect, and returns whether the main menu
 * appeared.
 */
package com.meltetor.chargerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.WifiManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppHost
{
	@Test
	public void eachModelLogsInAndShowsItsNameAndVersion() throws Exception
	{
		// Models and their name strings are paired by index; version 2150 is shown as " v2.15"
		// after the name.
		int[] models = {20900, 21200, 21300, 22000};
		int[] names = {R.string.L20031, R.string.L20033, R.string.L20030, R.string.L20032};
		for (int i = 0; i < models.length; i++)
		{
			assertTrue(Login(models[i], 2150));
			assertTrue(Screen(), Screen().contains(STR(names[i]) + " v2.15\n"));
			// Clears the activity and mCharger before the next model logs in.
			Finish();
		}
	}

	@Test
	public void unsupportedModelShowsItsDialogAndStaysOnIntro() throws Exception
	{
		assertFalse(Login(12345, 2100));
		assertTrue(Screen().contains(STR(R.string.L20070)));
		assertTrue(MainContext.GetInstance().GetCurrentFragment() instanceof FragmentIntro);
		// The Communicator stays disconnected for the next half second.
		assertFalse(WaitFor(() -> Communicator().IsConnected(), 500));
	}

	@Test
	public void oldFirmwareShowsItsDialog() throws Exception
	{
		// 2099 is one below the 2100 the other tests use.
		assertFalse(Login(20900, 2099));
		assertTrue(Screen().contains(STR(R.string.L20071)));
		assertFalse(Communicator().IsConnected());
	}

	@Test
	public void noChargerOffersWifiAndSaysDisconnected()
	{
		Launch();
		Tap(STR(R.string.intro_connect));
		// With no charger running, the app shows L10020 and launches the Wi-Fi picker.
		assertTrue(WaitFor(() -> STR(R.string.L10020).equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(WifiManager.ACTION_PICK_WIFI_NETWORK, shadowOf(mActivity).getNextStartedActivity().getAction());
		assertTrue(MainContext.GetInstance().GetCurrentFragment() instanceof FragmentIntro);
	}

	private static com.meltetor.chargerm.model.Communicator Communicator()
	{
		return com.meltetor.chargerm.model.Communicator.GetInstance();
	}
}
