/*
 * Checks how scanned codes put battery settings into a charger memory. QR codes with five
 * slash-separated fields are written straight to the memory. Linear barcodes are looked up in a
 * Realm database of fixed rows and rows the user saved, shown in a dialog and applied on request.
 * Each test logs in to mCharger, opens an editor screen with a memory picked on channel 1, and
 * hands a code back through AppHost.Scan. It then checks the toast, the screen text and the words
 * mCharger holds.
 */
package com.meltetor.chargerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.meltetor.chargerm.database.BarcodeTable;
import com.meltetor.chargerm.database.BarcodeTableRealm;
import com.meltetor.chargerm.profile.Profile;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class BarcodeTest extends AppHost
{
	/**
	 * Each test is a new install (Robolectric keeps the app's classes from one test to the next, and
	 * Profile would keep the first test's storage folder with its barcode database).
	 */
	@Before
	public void Install() throws ReflectiveOperationException
	{
		// Field.set with a null target works only because the field is static.
		Field profile = Profile.class.getDeclaredField("mProfile");
		profile.setAccessible(true);
		profile.set(null, null);
	}

	/** Opens the screen from the main menu and picks the memory on channel 1. */
	private void Open(int screen, int memory)
	{
		Tap(STR(screen));
		WaitFor(() -> !MainContext.GetInstance().IsProgressDoing(), 3000);
		((Spinner) mActivity.findViewById(R.id.spin_memory)).setSelection(memory);
		// Channel 1 is index 0 in mCharger's calls, so the pick counts as applied only once
		// mCharger itself reports that memory and the app's progress has ended, not merely once
		// the spinner shows it.
		assertTrue(WaitFor(() -> mCharger.memory(0) == memory && !MainContext.GetInstance().IsProgressDoing(), 3000));
	}

	/** Taps the button and returns the toast it shows. */
	private String TapToast(String button)
	{
		// Resetting first means the text read afterwards can only come from this tap.
		ShadowToast.reset();
		Tap(button);
		// Lets the main looper run so a toast posted by the click handler is shown.
		Idle(100);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The stand-in's words of channel 1, memory m: profile type, cells, capacity, charge and discharge current. */
	private String Memory(int m)
	{
		// Arguments are section, channel (0 is channel 1), memory and word. The array prints as
		// e.g. [3, 3, 2200, 2200, 4400], the form the tests compare against.
		return Arrays.toString(new int[]{mCharger.word("profile", 0, m, 0), mCharger.word("profile", 0, m, 1),
				mCharger.word("profile", 0, m, 2), mCharger.word("charge", 0, m, 0), mCharger.word("discharge", 0, m, 0)});
	}

	private static Realm Database()
	{
		// A Realm on the folder and file name Profile reports, so tests can query the barcode rows
		// directly.
		return Realm.getInstance(new RealmConfiguration.Builder(new File(Profile.GetInstance().GetBasePath()))
				.name(Profile.GetInstance().GetDatabaseFilename()).build());
	}

	@Test
	public void qrCodeIsAppliedToTheCurrentMemory() throws Exception
	{
		assertTrue(Login(20900, 2150));
		Open(R.string.L20003, 1);
		// Traced against the check below, LIPO becomes profile type 3, followed by cells 3,
		// capacity 2200, charge 2200 and discharge 4400, in the field order of the code.
		Scan("QR_CODE", "LIPO/3/2200/2200/4400");
		assertEquals(STR(R.string.L20078), ShadowToast.getTextOfLatestToast());
		assertTrue(WaitFor(() -> Memory(1).equals("[3, 3, 2200, 2200, 4400]") && !MainContext.GetInstance().IsProgressDoing(), 3000));
		assertEquals(4200, mCharger.word("charge", 0, 1, 8));
		// 11.1V is 3 cells times 3.7V.
		assertTrue(Screen(), Screen().contains("LiPo\n3s\n11.1V\n2200mAh\n"));
	}

	@Test
	public void refusedQrCodesLeaveTheMemoryAsItWas() throws Exception
	{
		assertTrue(Login(20900, 2150));
		Open(R.string.L20003, 1);
		String before = Memory(1);
		// Each code breaks one field of an accepted one: too few fields, letter O in place of
		// zeros, an unknown type, 9 cells, capacity 60000, charge 50 or discharge 20000. Each
		// expects its own message.
		Object[][] codes = {{"LIPO/3/2200/2200", R.string.L20077}, {"LIPO/3/22OO/2200/4400", R.string.L20077},
				{"LIXX/3/2200/2200/4400", R.string.L20079}, {"LIPO/9/2200/2200/4400", R.string.L20080},
				{"LIPO/3/60000/2200/4400", R.string.L20081}, {"LIPO/3/2200/50/4400", R.string.L20082},
				{"LIPO/3/2200/2200/20000", R.string.L20083}};
		for (Object[] code : codes)
		{
			ShadowToast.reset();
			Scan("QR_CODE", (String) code[0]);
			// The code is the assertion message, so a failure names the code that got through.
			assertEquals((String) code[0], STR((Integer) code[1]), ShadowToast.getTextOfLatestToast());
		}
		// Gives any write the app may have started time to reach mCharger before the memory is
		// compared.
		Idle(1200);
		assertEquals(before, Memory(1));
		// Memory 1 keeps the settings it started with, NiMH 6s at 7.2V (6 × 1.2V).
		assertTrue(Screen(), Screen().contains("NiMH\n6s\n7.2V\n1000mAh\n"));
	}

	@Test
	public void fixedBarcodeShowsItsBatteryAndApplies() throws Exception
	{
		assertTrue(Login(20900, 2150));
		Realm database = Database();
		// 130 rows of record_type 1 exist before any scan. These tests treat type 1 as fixed and
		// type 2 as saved by the user.
		assertEquals(130, database.where(BarcodeTableRealm.class).equalTo("record_type", 1).findAll().size());
		Open(R.string.L20004, 2);
		Scan("EAN_13", "4013389539746");
		String dialog = Screen();
		assertTrue(dialog, dialog.startsWith(STR(R.string.L20095) + "\n"));
		assertTrue(dialog, dialog.contains("LiPo\nCells\n2\n") && dialog.contains("2200\n") && dialog.contains("4.4\n") && dialog.contains("2.2\n"));
		// A fixed row's dialog offers no L10085 button; the user-row test taps it to edit.
		assertFalse(dialog, dialog.contains(STR(R.string.L10085)));
		assertEquals(STR(R.string.L20078), TapToast(STR(R.string.L10086)));
		// The dialog's 4.4 and 2.2 are stored as 4400 and 2200, a thousand times the shown value,
		// next to type 3, 2 cells and 2200 capacity.
		assertTrue(WaitFor(() -> Memory(2).equals("[3, 2, 2200, 4400, 2200]"), 3000));
		// a fixed row is never overwritten
		assertFalse(BarcodeTable.GetInstance().InsertBarcode("EAN_13", "4013389539746", "NiCd", 1, 100, 100, 100, ""));
		assertEquals(1, database.where(BarcodeTableRealm.class).equalTo("barcode_contents", "4013389539746").findAll().get(0).getRecord_type());
	}

	@Test
	public void unknownBarcodeIsSavedAndFoundAgainAfterARestart() throws Exception
	{
		assertTrue(Login(20900, 2150));
		Open(R.string.L20005, 3);
		Scan("EAN_13", "4006381333931");
		// An unknown code brings up L20087; OK then opens the save dialog, headed by the code with
		// its format in parentheses.
		assertTrue(Screen(), Screen().contains(STR(R.string.L20087)));
		Tap(STR(R.string.L10001));
		assertTrue(Screen(), Screen().startsWith(STR(R.string.L20088) + "\n4006381333931 (EAN_13)\n"));
		// The battery type is chosen in a number picker opened from its row, then confirmed with
		// OK.
		Tap(STR(R.string.L24027));
		Pick("LiPo");
		Tap(STR(R.string.L10001));
		Enter(R.id.edit_battery_cells, "3");
		Enter(R.id.edit_battery_capacity, "1300");
		Enter(R.id.edit_battery_charge_current, "1.3");
		Enter(R.id.edit_battery_discharge_current, "2.6");
		assertEquals(STR(R.string.L20093), TapToast(STR(R.string.L10053)));
		// In a fresh database the first saved row gets number 100001.
		assertEquals(100001, Database().where(BarcodeTableRealm.class).equalTo("barcode_contents", "4006381333931").findAll().get(0).getNo());

		// Plays a restart: the activity is destroyed and launched again without Finish, so
		// mCharger keeps its memories, and Profile and its database folder stay. Launch resets
		// Model's static channel and cycle numbers.
		mController.pause().stop().destroy();
		Launch();
		Tap(STR(R.string.intro_connect));
		assertTrue(WaitFor(() -> MainContext.GetInstance().GetCurrentFragment() instanceof FragmentMain, 5000));
		Open(R.string.L20005, 3);
		Scan("EAN_13", "4006381333931");
		assertTrue(Screen(), Screen().contains("LiPo\nCells\n3\nCapacity\n1300\n"));
		// Save on a user row opens the save dialog with its values, and saving updates the row in place
		Tap(STR(R.string.L10085));
		assertTrue(Screen(), Screen().contains("4006381333931 (EAN_13)\nBattery type\nLiPo\n"));
		Enter(R.id.edit_battery_capacity, "1400");
		assertEquals(STR(R.string.L20093), TapToast(STR(R.string.L10053)));
		Scan("EAN_13", "4006381333931");
		assertTrue(Screen(), Screen().contains("LiPo\nCells\n3\nCapacity\n1400\n"));
		Tap(STR(R.string.L10086));
		// Capacity is the edited 1400, while the charge 1.3 and discharge 2.6 entered before the
		// restart are stored as 1300 and 2600.
		assertTrue(WaitFor(() -> Memory(3).equals("[3, 3, 1400, 1300, 2600]"), 3000));
		// A single type-2 row shows that the second save updated the row rather than adding one.
		assertEquals(1, Database().where(BarcodeTableRealm.class).equalTo("record_type", 2).findAll().size());
	}

	@Test
	public void saveDialogRefusesZeroValues() throws Exception
	{
		assertTrue(Login(20900, 2150));
		Open(R.string.L20003, 1);
		// An unknown UPC_A code; OK on its prompt opens the empty save dialog.
		Scan("UPC_A", "036000291452");
		Tap(STR(R.string.L10001));
		int[] fields = {R.id.edit_battery_cells, R.id.edit_battery_capacity, R.id.edit_battery_charge_current, R.id.edit_battery_discharge_current};
		int[] messages = {R.string.L20089, R.string.L20090, R.string.L20091, R.string.L20092};
		// Fields are checked in order. Left empty, save names the first field's message, and a
		// zero gives the same message. Entering 2 moves the message on to the next field. Cells
		// and capacity take "0", the currents "0.0".
		for (int i = 0; i < fields.length; i++)
		{
			assertEquals(STR(messages[i]), TapToast(STR(R.string.L10053)));
			Enter(fields[i], i < 2 ? "0" : "0.0");
			assertEquals(STR(messages[i]), TapToast(STR(R.string.L10053)));
			Enter(fields[i], "2");
		}
		// With all four fields at 2, the save is accepted.
		assertEquals(STR(R.string.L20093), TapToast(STR(R.string.L10053)));
		Scan("UPC_A", "036000291452");
		// Scanning again brings up the known-code dialog, so the row was stored.
		assertTrue(Screen(), Screen().startsWith(STR(R.string.L20095) + "\n"));
	}
}
