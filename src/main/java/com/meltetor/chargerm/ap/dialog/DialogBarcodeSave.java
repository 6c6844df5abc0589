/*
 * Editable form for saving battery details tied to a scanned barcode. The constructor binds the
 * views and builds a battery type property with values 0 to 6, starting at 0, whose label fills a
 * read-only field; tapping that field opens a value picker over the same property. SetBarcodeInfo
 * and SetBatteryInfo prefill the form, and the Get methods read it back, converting the text to
 * numbers.
 */
package com.meltetor.chargerm.ap.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltetor.chargerm.R;
import com.meltetor.chargerm.utils.STR;
import com.meltetor.grlib_common1.dialog.GrDialogBase;
import com.meltetor.grlib_common1.dialog.GrDialogValuePicker;
import com.meltetor.grlib_common1.property.GrPropertyItem;
import com.meltetor.grlib_common1.property.GrPropertyItemRange;

import java.util.Locale;

public class DialogBarcodeSave extends GrDialogBase {
	private TextView mTextBarcodeContents;
	private TextView mEditBatteryType;
	private EditText mEditBatteryCells;
	private EditText mEditBatteryCapacity;
	private EditText mEditBatteryChargeCurrent;
	private EditText mEditBatteryDischargeCurrent;

	/**
	 * Holds the selected battery type; the type text view only mirrors its display value, and
	 * GetBatteryType reads from here, not from the view.
	 */
	private GrPropertyItemRange mPropertyBatteryType;
	
	public DialogBarcodeSave(Context context) {
		super(context);
		SetContentDialog(R.layout.dialog_barcode_save);
		
		mTextBarcodeContents = (TextView) findViewById(R.id.text_barcode_contents);
        mEditBatteryType = (TextView) findViewById(R.id.edit_battery_type);
        mEditBatteryCells = (EditText) findViewById(R.id.edit_battery_cells);
        mEditBatteryCapacity = (EditText) findViewById(R.id.edit_battery_capacity);
        mEditBatteryChargeCurrent = (EditText) findViewById(R.id.edit_battery_charge_current);
        mEditBatteryDischargeCurrent = (EditText) findViewById(R.id.edit_battery_discharge_current);

        // Range 0 to 6 with step 1 gives exactly the seven indices that the AddMatch calls label,
        // so every pickable value has a display text.
        mPropertyBatteryType = new GrPropertyItemRange(STR.LANG(R.string.L20001), 1, "", "%d", false)
        	.AddRange(0, 6, 1)
        	.AddMatch(0, STR.LANG(R.string.L24027))
        	.AddMatch(1, STR.LANG(R.string.L24028))
        	.AddMatch(2, STR.LANG(R.string.L24029))
        	.AddMatch(3, STR.LANG(R.string.L24030))
        	.AddMatch(4, STR.LANG(R.string.L24042))
        	.AddMatch(5, STR.LANG(R.string.L24031))
        	.AddMatch(6, STR.LANG(R.string.L24032))
        	;
        mPropertyBatteryType.SetValue(0);
        mEditBatteryType.setText(mPropertyBatteryType.GetDisplayValue());
        
        mEditBatteryType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GrDialogValuePicker pi = new GrDialogValuePicker(getContext());
				pi.SetTitle(mPropertyBatteryType.GetName());
				pi.Build(mPropertyBatteryType);
				pi.AddButtons(new String[] { STR.LANG(R.string.L10002), STR.LANG(R.string.L10001) });
				// The property travels as the picker's tag and is read back from it in the result
				// listener below.
				pi.SetTag(mPropertyBatteryType);
				pi.SetOnDialogResultListener(new OnDialogResultListener() {
					@Override
					public boolean OnDialogResult(GrDialogBase dialog, int retPosition) {
						// Index 1 is the second entry in the AddButtons array; only that choice
						// writes the picked value and refreshes the label, and any other button
						// leaves the property as it was.
						if (retPosition == 1) {
							GrDialogValuePicker pi = (GrDialogValuePicker) dialog;
							GrPropertyItem item = (GrPropertyItem) dialog.GetTag();
							item.SetValue(pi.GetValue());
							mEditBatteryType.setText(mPropertyBatteryType.GetDisplayValue());
						}
						
						return true;
					}});
				pi.show();
			}
		});
	}

	public void SetBarcodeInfo(String format, String contents) {
		// Shows the contents followed by the format in parentheses, e.g. contents "123" and format
		// "EAN_13" give "123 (EAN_13)".
		mTextBarcodeContents.setText(contents + " (" + format + ")");
	}
	
	public void SetBatteryInfo(String battery_type, int battery_cells, int battery_capacity, int battery_charge_current, int battery_discharge_current) {
		if (battery_type == null) return;
		
		// Codes are trimmed and uppercased, so stored labels such as "LiPo" match. An unknown code
		// keeps the previously selected type.
		String s = battery_type.trim().toUpperCase();
		if (s.equals("NICD")) mPropertyBatteryType.SetValue(0);
		else if (s.equals("NIMH")) mPropertyBatteryType.SetValue(1);
		else if (s.equals("LIIO")) mPropertyBatteryType.SetValue(2);
		else if (s.equals("LIPO")) mPropertyBatteryType.SetValue(3);
		else if (s.equals("LIHV")) mPropertyBatteryType.SetValue(4);
		else if (s.equals("LIFE")) mPropertyBatteryType.SetValue(5);
		else if (s.equals("PB")) mPropertyBatteryType.SetValue(6);
		mEditBatteryType.setText(mPropertyBatteryType.GetDisplayValue());
		
		mEditBatteryCells.setText("" + battery_cells);
		mEditBatteryCapacity.setText("" + battery_capacity);
		// Milliamps become amps with one decimal and a dot separator, so 2000 shows as "2.0".
		mEditBatteryChargeCurrent.setText(String.format(Locale.US, "%.1f", battery_charge_current / 1000.0));
		mEditBatteryDischargeCurrent.setText(String.format(Locale.US, "%.1f", battery_discharge_current / 1000.0));
	}
	
	/**
	 * Returns the localized label of the chosen type, not one of the codes such as "NICD" that
	 * SetBatteryInfo matches.
	 */
	public String GetBatteryType() { return mPropertyBatteryType.GetDisplayValue();	}
	public int GetBatteryCells() { 
		int i = 0;
		try {
			// Empty or non-numeric text makes parseInt throw; the exception is swallowed, so the
			// method returns 0.
			i = Integer.parseInt(mEditBatteryCells.getText().toString());
		} catch (Exception e) {}
		return i;
	}
	public int GetBatteryCapacity() { 
		int i = 0;
		try {
			i = Integer.parseInt(mEditBatteryCapacity.getText().toString());
		} catch (Exception e) {}
		return i;
	}
	public int GetBatteryChargeCurrent() { 
		int i = 0;
		try {
			// Amps typed by the user are converted back to milliamps and the cast truncates any
			// fraction, e.g. "1.5" gives 1500; unparseable text returns 0.
			i = (int)(Double.parseDouble(mEditBatteryChargeCurrent.getText().toString()) * 1000.0);
		} catch (Exception e) {}
		return i;
	}
	public int GetBatteryDischargeCurrent() { 
		int i = 0;
		try {
    		i = (int)(Double.parseDouble(mEditBatteryDischargeCurrent.getText().toString()) * 1000.0);
		} catch (Exception e) {}
    	return i;
	}
}
