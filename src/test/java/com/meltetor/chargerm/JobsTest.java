/*
 * Drives the charger's jobs through the screens. Each test logs in, opens a job screen from the
 * main menu with a memory picked, and starts the job with two taps on L10034: the first brings up
 * a confirmation, the second, found in that topmost dialog, starts it. It then checks
 * FragmentDoing's pages, charts and texts against mCharger and the log Communicator keeps.
 * Failures and completions are raised on mCharger to check their dialogs and the screen the app
 * lands on. The helpers read the current fragment, a TextView's text and a chart's first data set.
 */
package com.meltetor.chargerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.meltetor.chargerm.model.Communicator;
import com.meltetor.chargerm.model.Model;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class JobsTest extends AppHost
{
	@Test
	public void eachJobStartsFromItsScreenShowsDoingAndStops() throws Exception
	{
		assertTrue(Login(20900, 2100));
		// tile, screen, the mode the dialog offers first, the mode picked, Doing title, op mode
		Object[][] jobs = {
			{R.string.L20004, FragmentCharge.class, R.string.L24004, R.string.L24007, R.string.L20011, 1},
			{R.string.L20005, FragmentDischarge.class, R.string.L24002, R.string.L24009, R.string.L20012, 2},
			{R.string.L20006, FragmentCycle.class, R.string.L24004, R.string.L24007, R.string.L20013, 1},
			{R.string.L20010, FragmentStore.class, R.string.L24005, R.string.L24008, R.string.L20015, 1},
			{R.string.L20007, FragmentBalance.class, 0, 0, R.string.L20014, 7}};
		for (Object[] job : jobs)
		{
			Open(STR((int) job[0]), (Class<?>) job[1], 3);
			Tap(STR(R.string.L10034));
			assertTrue(Screen(), WaitFor(() -> Screen().contains(String.format(STR(R.string.L25002), 2)), 3000));
			// Balance offers no mode, so its row holds 0 and the picker steps are skipped.
			if ((int) job[2] != 0)
			{
				Tap(STR((int) job[2]));
				Pick(STR((int) job[3]));
				Tap(STR(R.string.L10001));
			}
			Tap(STR(R.string.L10034));
			assertTrue(WaitFor(() -> Fragment() instanceof FragmentDoing, 5000));
			assertTrue(Screen(), Screen().contains(STR((int) job[4]) + "\n"));
			// mCharger's op mode on channel 0 must match the row: 1 for charge, cycle and store, 2
			// for discharge, 7 for balance.
			assertEquals((int) job[5], mCharger.opMode(0));
			String shown = Screen();
			// The screen must change within 3 s, showing that it refreshes while the job runs.
			assertTrue(shown, WaitFor(() -> !Screen().equals(shown), 3000));
			if ((int) job[3] != 0)
				assertTrue(Screen().contains(STR((int) job[3]) + "\n"));
			// Stop asks for confirmation. After OK the app returns to the job's screen, and
			// mCharger's op mode drops to 0.
			Tap("Stop");
			Tap(STR(R.string.L10001));
			assertTrue(WaitFor(() -> ((Class<?>) job[1]).isInstance(Fragment()), 3000));
			assertEquals(0, mCharger.opMode(0));
			// Back to the main menu once progress ends, ready for the next row.
			WaitFor(() -> !MainContext.GetInstance().IsProgressDoing(), 2000);
			mActivity.onBackPressed();
			assertTrue(WaitFor(() -> Fragment() instanceof FragmentMain, 3000));
		}
	}

	@Test
	public void doingPagesFollowArrowsAndSwipesAndGraphShowsTheLog() throws Exception
	{
		assertTrue(Login(20900, 2100));
		StartCharge();
		Chart<?> status = mActivity.findViewById(R.id.chart_doing);
		assertTrue(WaitFor(() -> Values(status).size() >= 2, 3000));
		assertTrue(mActivity.findViewById(R.id.pager_contents).getHeight() > 0);
		// The voltage text is the chart's last point with three decimals.
		assertEquals(String.format("%.3f", Last(status)), Text(R.id.text_voltage_value));
		// Page titles in pager order; three taps on > reach index 3.
		String[] titles = {STR(R.string.L20055), STR(R.string.L20054), STR(R.string.L20052), STR(R.string.L20053),
			STR(R.string.L20050), STR(R.string.L20051), STR(R.string.L20049)};
		for (int i = 0; i < 3; i++)
			Tap(">");
		assertEquals(titles[3], Text(R.id.text_subtitle));
		// a few polls more, then the voltage chart holds the points logged while the job ran
		Chart<?> voltage = mActivity.findViewById(R.id.chart_data1);
		assertTrue(WaitFor(() -> Values(voltage).size() >= 3, 5000));
		List<Float> logged = Communicator.GetInstance().GetModelLoger().GetOutputVoltages(0);
		// The chart holds the tail of the output voltages logged for channel 0, as many of the
		// latest entries as it has points, in the same order.
		assertEquals(logged.subList(logged.size() - Values(voltage).size(), logged.size()), Values(voltage));
		assertEquals(String.format("%.3f V", Last(voltage)), Text(R.id.text_value));
		assertTrue(Last(voltage) > Values(voltage).get(0));
		// Switching the data shown to L20062 swaps chart_data1 for chart_data2.
		Tap(STR(R.string.L20002));
		Pick(STR(R.string.L20062));
		Tap(STR(R.string.L10001));
		Chart<?> temperature = mActivity.findViewById(R.id.chart_data2);
		assertTrue(temperature.isShown() && !voltage.isShown());
		assertTrue(WaitFor(() -> Text(R.id.text_value).equals(String.format("%.1f °C", Last(temperature))), 3000));
		assertEquals(1.0f, Last(mActivity.findViewById(R.id.chart_data3)), 0);
		// The temperature chart holds every logged temperature.
		assertEquals(Communicator.GetInstance().GetModelLoger().GetOutputBatteryTemps(0).size(), Values(temperature).size());
		// swipes and arrows walk the pages, and stop at the ends
		Swipe(mActivity.findViewById(R.id.pager_contents), true);
		Idle(300);
		assertEquals(titles[4], Text(R.id.text_subtitle));
		Swipe(mActivity.findViewById(R.id.pager_contents), false);
		Idle(300);
		assertEquals(titles[3], Text(R.id.text_subtitle));
		// Four taps from page 3 would pass the last page, 6, so ending on title 6 shows that >
		// stops there.
		for (int i = 0; i < 4; i++)
			Tap(">");
		assertEquals(titles[6], Text(R.id.text_subtitle));
		// The back arrow is clicked by its id and moves one page back, to 5.
		mActivity.findViewById(R.id.layout_prev).performClick();
		assertEquals(titles[5], Text(R.id.text_subtitle));
		String cells = Text(R.id.text_no1_voltage);
		// The cell voltage on this page must change within 3 s as new readings arrive.
		assertTrue(WaitFor(() -> !Text(R.id.text_no1_voltage).equals(cells), 3000));
	}

	@Test
	public void completionShowsBalanceTextAndReason() throws Exception
	{
		assertTrue(Login(20900, 2100));
		StartCharge();
		mCharger.complete(0, 2);
		// The completion dialog shows the two texts run together, and its title is the first text
		// on screen.
		assertTrue(WaitFor(() -> Screen().contains(STR(R.string.L24025) + STR(R.string.L24012)), 3000));
		assertTrue(Screen().startsWith(STR(R.string.L10017)));
		Tap(STR(R.string.L10001));
		// After OK the app stays on FragmentDoing, still showing one of the texts.
		Idle(1200);
		assertTrue(Fragment() instanceof FragmentDoing);
		assertTrue(Screen().contains(STR(R.string.L24025)) || Screen().contains(STR(R.string.L24012)));
	}

	@Test
	public void failureOnTheOtherChannelSwitchesToItAndOkStopsIt() throws Exception
	{
		assertTrue(Login(20900, 2100));
		Tap("CH2");
		assertTrue(WaitFor(() -> Fragment() instanceof FragmentMain, 3000));
		Open(STR(R.string.L20005), FragmentDischarge.class, 1);
		Tap(STR(R.string.L10034));
		Tap(STR(R.string.L10034));
		assertTrue(WaitFor(() -> Fragment() instanceof FragmentDoing, 5000));
		Tap("CH1");
		assertTrue(WaitFor(() -> Fragment() instanceof FragmentMain, 3000));
		// Channel index 1 is CH2, the channel running the discharge, while CH1 is on screen.
		mCharger.fail(1, 1);
		// The failure brings up L25004 and switches the app to CH2's discharge screen, with CH2
		// selected.
		assertTrue(WaitFor(() -> Screen().contains(STR(R.string.L25004)), 3000));
		assertTrue(Fragment() instanceof FragmentDischarge);
		assertTrue(Screen().contains("CH2 [selected]"));
		Tap(STR(R.string.L10001));
		// OK stops the job: CH2's op mode drops to 0 and the message closes.
		assertTrue(WaitFor(() -> mCharger.opMode(1) == 0 && !Screen().contains(STR(R.string.L25004)), 3000));
		Idle(1200);
		assertTrue(Fragment() instanceof FragmentDischarge);
	}

	@Test
	public void balancePagesShowEachModelsCells() throws Exception
	{
		// EX1400: a LiPo memory set to 8 cells on the profile screen shows 8 cells
		assertTrue(Login(22000, 2100));
		Open(STR(R.string.L20003), FragmentProfile.class, 3);
		// The profile screen shows the current cell count as a tappable value; eight cells are
		// picked in its picker.
		Tap("02S 7.4V");
		Pick("08S 29.6V");
		Tap(STR(R.string.L10001));
		Idle(300);
		mActivity.onBackPressed();
		assertTrue(WaitFor(() -> Fragment() instanceof FragmentMain, 3000));
		// Word 1 of the profile section is the cell count.
		assertEquals(8, mCharger.word("profile", 0, 3, 1));
		Open(STR(R.string.L20007), FragmentBalance.class, 3);
		assertTrue(WaitFor(() -> Screen().contains("08 cell"), 3000));
		Tap(">");
		// Waits until the eighth cell's voltage reads something other than 0.000 V.
		assertTrue(WaitFor(() -> !Text(R.id.text_no8_voltage).equals("0.000 V"), 3000));
		String eighth = Text(R.id.text_no8_voltage);
		Tap(">");
		Chart<?> chart = mActivity.findViewById(R.id.chart_balance);
		assertTrue(WaitFor(() -> Values(chart).get(7) > Values(chart).get(0), 3000));
		assertEquals(8, Values(chart).size());
		// The last bar equals the eighth cell's text in its "%.3f V" form.
		assertEquals(eighth, String.format("%.3f V", Last(chart)));
		// Stops the activity and mCharger so a second Login can run in the same test.
		Finish();
		// PRO: a second table and the bar chart hold channel 2's cells after channel 1's
		assertTrue(Login(21200, 2100));
		Open(STR(R.string.L20007), FragmentBalance.class, 0);
		for (int i = 0; i < 3; i++)
			Tap(">");
		assertEquals(STR(R.string.L20049), Text(R.id.text_subtitle));
		List<Float> bars = Values(mActivity.findViewById(R.id.chart_balance));
		// 14 bars. Index 7 holds channel 2's first cell, so channel 1 fills indices 0 to 6.
		assertEquals(14, bars.size());
		Model model = Communicator.GetInstance().GetModel();
		assertEquals(model.GetInfoCellVoltage(1, 0), bars.get(7), 0);
		// The second table shows that value in its row 8.
		assertTrue(bars.get(7) > 0 && Screen().contains("8\n" + String.format("%.3f V", bars.get(7))));
	}

	@Test
	public void dataScreenShowsThePickedCycle() throws Exception
	{
		assertTrue(Login(20900, 2100));
		Open(STR(R.string.L20006), FragmentCycle.class, 3);
		Tap(STR(R.string.L10034));
		Tap(STR(R.string.L10034));
		// the stand-in ends the first charge phase after 20 polls
		assertTrue(WaitFor(() -> mCharger.opMode(0) == 3, 30000));
		Tap("Stop");
		Tap(STR(R.string.L10001));
		assertTrue(WaitFor(() -> Fragment() instanceof FragmentCycle, 3000));
		WaitFor(() -> !MainContext.GetInstance().IsProgressDoing(), 2000);
		mActivity.onBackPressed();
		assertTrue(WaitFor(() -> Fragment() instanceof FragmentMain, 3000));
		// -1 leaves the memory as it is; the data screen has no memory to pick.
		Open(STR(R.string.L20008), FragmentData.class, -1);
		assertEquals("15.000 V", Text(R.id.text_input));
		Tap(">");
		assertEquals(STR(R.string.L20052), Text(R.id.text_subtitle));
		// Cycle 1 holds the charge phase that ran.
		assertTrue(WaitFor(() -> Text(R.id.text_time_charge).equals("00:00:20"), 3000));
		// Picking cycle 2, which never ran, shows zero time and zero capacity.
		Tap("1");
		Pick("2");
		Tap(STR(R.string.L10001));
		assertTrue(WaitFor(() -> Text(R.id.text_time_charge).equals("00:00:00"), 3000));
		assertEquals("0 mAh", Text(R.id.text_cap_charge));
	}

	private void StartCharge()
	{
		Open(STR(R.string.L20004), FragmentCharge.class, 3);
		Tap(STR(R.string.L10034));
		Tap(STR(R.string.L10034));
		// Both taps on L10034 are needed: the first brings up the confirmation, the second starts
		// the job.
		assertTrue(WaitFor(() -> Fragment() instanceof FragmentDoing, 5000));
	}

	/** Opens a screen from the main menu and picks the memory (-1: none). */
	private void Open(String tile, Class<?> screen, int memory)
	{
		Tap(tile);
		assertTrue(Screen(), WaitFor(() -> screen.isInstance(Fragment()), 3000));
		if (memory >= 0)
			((Spinner) mActivity.findViewById(R.id.spin_memory)).setSelection(memory);
		// The memory is checked on the channel the model currently shows, since some tests open
		// screens on CH2.
		assertTrue(WaitFor(() -> (memory < 0 || mCharger.memory(Communicator.GetInstance().GetModel().GetCurrentChannel()) == memory)
			&& !MainContext.GetInstance().IsProgressDoing(), 3000));
		// Gives the screen 2.4 s of looper time before the test acts.
		Idle(1200);
		Idle(1200);
	}

	private static Object Fragment()
	{
		return MainContext.GetInstance().GetCurrentFragment();
	}

	private String Text(int id)
	{
		return ((TextView) mActivity.findViewById(id)).getText().toString();
	}

	private static List<Float> Values(Chart<?> chart)
	{
		List<Float> values = new ArrayList<>();
		// Only the first data set is read; entries keep the chart's order.
		IDataSet<?> set = chart.getData().getDataSetByIndex(0);
		for (int i = 0; i < set.getEntryCount(); i++)
			values.add(set.getEntryForIndex(i).getVal());
		return values;
	}

	private static float Last(Chart<?> chart)
	{
		List<Float> values = Values(chart);
		// An empty chart makes get(-1) throw, so callers wait for points first.
		return values.get(values.size() - 1);
	}
}
