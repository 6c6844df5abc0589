/*
 * These tests cover three library dialogs: a list that reports the tapped row, a time picker that
 * keeps its value inside the built bounds, and a file browser filtered by extension. Input is
 * typed into the dialog's EditText fields, or rows are tapped, and the results are read back
 * through the dialogs' getters and their listeners.
 */
package com.meltetor.grlib_common1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.EditText;

import com.meltetor.grlib_common1.dialog.GrDialogFile;
import com.meltetor.grlib_common1.dialog.GrDialogList;
import com.meltetor.grlib_common1.dialog.GrDialogTimePicker;

import org.junit.Test;

import java.io.File;

public class GrDialogTest extends LibHost
{
	@Test
	public void listReportsThePickedRowAndCloses()
	{
		int[] picked = {-1};
		// The array lets the lambda store the picked position.
		GrDialogList dialog = new GrDialogList(mActivity, (d, position) -> picked[0] = position);
		dialog.AddItem("Alpha").AddItem("Beta").AddItem("Gamma");
		dialog.show();
		// Rows show in the order they were added.
		assertEquals("Alpha\nBeta\nGamma\n", Screen());
		Tap("Beta");
		assertEquals(1, picked[0]);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void timePickerKeepsTheTimeBetweenMinimumAndMaximum()
	{
		GrDialogTimePicker dialog = new GrDialogTimePicker(mActivity);
		dialog.Build(9, 59, 59, 13000, 1500);
		dialog.show();
		// The asserted times show clamping: typing hour 2 leaves 1:30:0, and 0:05 is raised to
		// 0:15:0, while 0:20:0 is kept as it is.
		assertEquals("0:15:0", Time(dialog));
		Type(dialog, R.id.number_hour, "2");
		assertEquals("1:30:0", Time(dialog));
		// The hour is set to 0 first, so the minute 20 is judged with no hour added.
		Type(dialog, R.id.number_hour, "0");
		Type(dialog, R.id.number_min, "20");
		assertEquals("0:20:0", Time(dialog));
		Type(dialog, R.id.number_min, "5");
		assertEquals("0:15:0", Time(dialog));
	}

	@Test
	public void fileDialogBrowsesIntoAFolderAndPicksAFileByExtension() throws Exception
	{
		File root = Environment.getExternalStorageDirectory();
		File logs = new File(root, "logs");
		new File(root, "cache").mkdirs();
		logs.mkdirs();
		new File(logs, "run1.csv").createNewFile();
		new File(logs, "notes.txt").createNewFile();
		String[] picked = {null};
		GrDialogFile dialog = new GrDialogFile(mActivity, root.getAbsolutePath(), ".csv", R.drawable.folder, true,
				new GrDialogFile.OnDialogFileListener()
				{
					public void OnFileClick(GrDialogFile d, String filePath) { picked[0] = filePath; }
					public void OnFileLongClick(GrDialogFile d, String filePath) { }
				});
		dialog.show();
		// The first line is the current path, shown relative to the root. Only "logs" is listed,
		// even though "cache" exists too.
		assertEquals("/\nlogs\n", Screen());
		Tap("logs");
		// Inside "logs" come ".." and run1.csv; notes.txt does not match ".csv" and is left out.
		assertEquals("/logs\n..\nrun1.csv\n", Screen());
		Tap("run1.csv");
		// The listener gets the absolute path, and the dialog then closes.
		assertEquals(new File(logs, "run1.csv").getAbsolutePath(), picked[0]);
		assertFalse(dialog.isShowing());
	}

	/**
	 * Types a value into the picker's field and leaves it, as a user does.
	 */
	private static void Type(GrDialogTimePicker dialog, int id, String value)
	{
		EditText input = Find(dialog.findViewById(id), EditText.class);
		// Focus must really be taken, so that clearFocus afterwards is a real change of focus that
		// the picker sees.
		assertTrue(input.requestFocus());
		input.setText(value);
		input.clearFocus();
	}

	private static String Time(GrDialogTimePicker dialog)
	{
		return dialog.GetHour() + ":" + dialog.GetMin() + ":" + dialog.GetSec();
	}
}
