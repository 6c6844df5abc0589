/*
 * Checks the information screen behind the i button. It shows the charger's model, version, SSID,
 * password and channel. SSID and password edits reach mCharger only when the app accepts them, and
 * each refused entry raises its own toast. OpenInformation waits until mCharger's current password
 * is on screen, which is when the screen has loaded.
 */
package com.meltetor.chargerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class InformationTest extends AppHost
{
	/** Taps i and waits for the charger's Wi-Fi settings to show. */
	private void OpenInformation()
	{
		Tap("i");
		assertTrue(Screen(), WaitFor(() -> Screen().contains("\n" + mCharger.password() + "\n"), 3000));
	}

	/** Taps OK and returns the toast it shows. */
	private String Ok()
	{
		ShadowToast.reset();
		Tap(STR(R.string.L10001));
		Idle(100);
		return ShadowToast.getTextOfLatestToast();
	}

	private void Password(String old, String password, String confirmation)
	{
		Enter(R.id.edit_private_old, old);
		Enter(R.id.edit_private_new, password);
		Enter(R.id.edit_private_con, confirmation);
	}

	@Test
	public void informationShowsTheChargerAndChangesItsWifi() throws Exception
	{
		assertTrue(Login(20900, 2150));
		OpenInformation();
		// Version 2150 is shown as 2.150.
		assertTrue(Screen(), Screen().startsWith(STR(R.string.L10079) + "\nModel\nPOLARON EX\nVersion\n2.150\nSSID\nCharger\nPassword\n12345678\nChannel\n6\n"));
		// Tapping a shown value opens its editor.
		Tap("Charger");
		Enter(R.id.edit_value, "Bench-1");
		Ok();
		assertTrue(WaitFor(() -> mCharger.ssid().equals("Bench-1"), 3000));
		Tap("12345678");
		Password("12345678", "newpass99", "newpass99");
		Ok();
		assertTrue(WaitFor(() -> mCharger.password().equals("newpass99"), 3000));
		assertEquals("Bench-1", mCharger.ssid());
		// A further OK leaves the screen, so the main menu tile can be tapped.
		Ok();
		// the i button of an editor screen shows what the charger now reports
		Tap(STR(R.string.L20004));
		OpenInformation();
		assertTrue(Screen(), Screen().contains("SSID\nBench-1\nPassword\nnewpass99\n"));
	}

	@Test
	public void refusedWifiEntriesShowTheirToasts() throws Exception
	{
		assertTrue(Login(20900, 2150));
		OpenInformation();
		Tap("Charger");
		// A '|' in the SSID is refused; its message is formatted with the number 6.
		Enter(R.id.edit_value, "abc|de");
		assertEquals(String.format(STR(R.string.L10059), 6), Ok());
		// L10002 closes the SSID editor before the password one is opened.
		Tap(STR(R.string.L10002));
		Tap("12345678");
		// Each row breaks one rule: a 7-character old password, a wrong old password, a
		// 7-character new one, a 7-character confirmation, a confirmation that differs, or a '|'
		// in the password.
		String[][] entries = {{"1234567", "newpass99", "newpass99"}, {"87654321", "newpass99", "newpass99"},
				{"12345678", "newpass", "newpass99"}, {"12345678", "newpass99", "newpass"},
				{"12345678", "newpass99", "newpass98"}, {"12345678", "new|pass9", "new|pass9"}};
		int[] messages = {R.string.L10008, R.string.L10013, R.string.L10009, R.string.L10010, R.string.L10011, R.string.L10060};
		for (int i = 0; i < entries.length; i++)
		{
			Password(entries[i][0], entries[i][1], entries[i][2]);
			assertEquals(STR(messages[i]), Ok());
		}
		Idle(500);
		// Nothing reached mCharger: both values are still the starting ones.
		assertEquals("Charger|12345678", mCharger.ssid() + "|" + mCharger.password());
	}
}
