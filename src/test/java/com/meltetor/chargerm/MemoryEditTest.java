/*
 * These tests drive the app's editor screens through AppHost and check the words that reach
 * mCharger, addressed by buffer name, channel, memory and index. Each editor test goes through the
 * same steps: Open logs in, taps a tile and uses Select to move to memory 3. Edit then taps a row,
 * picks a value, confirms with L10001 and waits for the new text. Back finally returns to
 * FragmentMain, and only after that does the test read mCharger. Select and Settle wait until
 * MainContext reports no progress before they check the screen, so they never read text left over
 * from a load that is still running.
 */
package com.meltetor.chargerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.NumberPicker;
import android.widget.Spinner;

import com.meltetor.grlib_common1.dialog.GrDialogValuePicker;
import com.meltetor.grlib_common1.property.GrPropertyItemRange;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Editing the charger's memories from the main menu: each screen shows the charger's values, a
 * picked value shows on OK and is in the charger after Back.
 */
public class MemoryEditTest extends AppHost
{
	@Test
	public void profileEditAndTypeChangeWriteAllFourBuffers() throws Exception
	{
		// The shown text "02S 7.4V" proves that memory 3 has loaded before anything is edited.
		Open(R.string.L20003, 3, "02S 7.4V");
		// Picking L24031 on row L20001 changes the text to "02S 6.6V" and also brings in new
		// values such as 2300 mAh, which is checked next.
		Edit(R.string.L20001, STR(R.string.L24031), "02S 6.6V");
		assertTrue(Screen(), Screen().contains("2300 mAh"));
		Edit(R.string.L20016, "3000", "3000 mAh");
		Back();
		// This one save is asserted across the profile, charge and discharge buffers, including
		// values the user never typed.
		assertEquals(5, mCharger.word("profile", 0, 3, 0));
		assertEquals(3000, mCharger.word("profile", 0, 3, 2));
		assertEquals(2300, mCharger.word("charge", 0, 3, 0));
		assertEquals(3600, mCharger.word("charge", 0, 3, 8));
		assertEquals(2500, mCharger.word("discharge", 0, 3, 1));
	}

	@Test
	public void chargeCurrentIsWrittenAsShown() throws Exception
	{
		Open(R.string.L20004, 3, "4.20 V");
		Edit(R.string.L20017, "16.3", "16.3 A");
		Back();
		// "16.3" shown as "16.3 A" is stored as 16300: the shown value times 1000.
		assertEquals(16300, mCharger.word("charge", 0, 3, 0));
	}

	@Test
	public void dischargeEndVoltageIsWritten() throws Exception
	{
		Open(R.string.L20005, 3, "3.00 V");
		Edit(R.string.L20002, "3.35", "3.35 V");
		Back();
		// The same scale applies here: 3.35 V becomes 3350.
		assertEquals(3350, mCharger.word("discharge", 0, 3, 1));
	}

	@Test
	public void cycleCountIsWritten() throws Exception
	{
		Open(R.string.L20006, 3, "1 T");
		Edit(R.string.L20039, "3", "3 T");
		Back();
		// Cycle counts are stored unscaled, so 3 T is stored as 3.
		assertEquals(3, mCharger.word("cycle", 0, 3, 1));
	}

	@Test
	public void storeVoltageShowsOnOkAndIsWritten() throws Exception
	{
		Open(R.string.L20010, 3, "3.80 V");
		Edit(R.string.L20002, "3.95", "3.95 V");
		Back();
		// Store voltage is kept in the charge buffer at index 11, not in a buffer of its own.
		assertEquals(3950, mCharger.word("charge", 0, 3, 11));
	}

	@Test
	public void settingIsWritten() throws Exception
	{
		// The settings tile has no memory to select, so this test skips Open and waits for the "5
		// \n" line directly.
		assertTrue(Login(20900, 2100));
		Tap(STR(R.string.L20009));
		assertTrue(WaitFor(() -> Screen().contains("5 \n"), 3000));
		Edit(R.string.L20042, "8", "8 \n");
		Back();
		// Settings are read at memory 0, index 3.
		assertEquals(8, mCharger.word("settings", 0, 0, 3));
	}

	@Test
	public void memorySwitchSavesThenMovesAndShowsTheOtherMemory() throws Exception
	{
		Open(R.string.L20004, 3, "4.20 V");
		Edit(R.string.L20017, "2.0", "2.0 A");
		// Switching to memory 5 without pressing Back must still write the edit made to memory 3
		// (asserted below), and the screen must then show memory 5's own "2.3 A".
		Select(5, "3.60 V");
		assertTrue(Screen().contains("2.3 A"));
		assertEquals(2000, mCharger.word("charge", 0, 3, 0));
	}

	@Test
	public void channelSwitchSavesAndShowsEachChannelsScreen() throws Exception
	{
		Open(R.string.L20004, 3, "4.20 V");
		Edit(R.string.L20017, "2.0", "2.0 A");
		// Switching channel leaves the editor. The CH1 write is polled, not read once, because it
		// may land after FragmentMain is already showing.
		Tap("CH2");
		assertTrue(WaitFor(() -> MainContext.GetInstance().GetCurrentFragment() instanceof FragmentMain, 3000));
		assertTrue(Screen().contains("CH2 [selected]"));
		assertTrue(WaitFor(() -> mCharger.word("charge", 0, 3, 0) == 2000, 3000));
		Tap(STR(R.string.L20003));
		// On CH2 the same tile shows L24028 on row L20001, so the screen holds CH2's data and not
		// CH1's.
		assertTrue(Screen(), WaitFor(() -> Screen().contains(STR(R.string.L20001) + "\n" + STR(R.string.L24028)), 3000));
		Tap("CH1");
		assertTrue(Screen(), WaitFor(() -> Screen().contains("2.0 A"), 3000));
	}

	@Test
	public void pickerGivesBackEveryOfferedStep() throws Exception
	{
		Open(R.string.L20004, 3, "4.20 V");
		// Both rows' pickers are checked in turn, with the same screen kept open.
		for (int row : new int[]{R.string.L20017, R.string.L20002})
		{
			Tap(STR(row));
			GrDialogValuePicker picker = (GrDialogValuePicker) ShadowDialog.getLatestDialog();
			NumberPicker wheel = picker.findViewById(com.meltetor.grlib_common1.R.id.number_picker);
			int index = 0;
			// Wheel index i must give the i-th value from walking each range from min to max by
			// step, with the ranges joined end to end. For example, 1..3 step 1 followed by 5..9
			// step 2 gives indexes 0..5 → 1, 2, 3, 5, 7, 9.
			for (GrPropertyItemRange.RangeItem range : picker.GetItemRange().GetRangeItems())
				for (int value = range.GetMin(); value <= range.GetMax(); value += range.GetStep())
				{
					wheel.setValue(index++);
					assertEquals(value, picker.GetValue());
				}
			// L10002 is tapped on the picker so the next row can be tapped on the editor.
			Tap(STR(R.string.L10002));
		}
	}

	private void Open(int tile, int memory, String shown) throws Exception
	{
		boolean in = Login(20900, 2100);
		assertTrue(Screen(), in);
		Tap(STR(tile));
		// An always-true condition means this waits only for progress to end, up to 3 s.
		Settle(() -> true);
		Select(memory, shown);
	}

	/**
	 * Picks the memory on the spinner as the user does and waits until the charger has moved and
	 * the screen shows the text.
	 */
	private void Select(int memory, String shown)
	{
		((Spinner) mActivity.findViewById(R.id.spin_memory)).setSelection(memory);
		// Both the charger's memory and the screen text are required, so neither a slow move nor a
		// stale screen can pass.
		assertTrue(Screen(), Settle(() -> mCharger.memory(0) == memory && Screen().contains(shown)));
	}

	private boolean Settle(BooleanSupplier condition)
	{
		// Progress must be finished before the condition is even checked.
		return WaitFor(() -> !MainContext.GetInstance().IsProgressDoing() && condition.getAsBoolean(), 3000);
	}

	private void Edit(int row, String value, String shown)
	{
		Tap(STR(row));
		Pick(value);
		Tap(STR(R.string.L10001));
		// The new text has 1 s to show; the error message prints the screen.
		assertTrue(Screen(), WaitFor(() -> Screen().contains(shown), 1000));
	}

	private void Back()
	{
		// The tests read mCharger directly after this wait, so the save is expected by the time
		// FragmentMain is current.
		mActivity.onBackPressed();
		boolean main = WaitFor(() -> MainContext.GetInstance().GetCurrentFragment() instanceof FragmentMain, 3000);
		assertTrue(Screen(), main);
	}
}
