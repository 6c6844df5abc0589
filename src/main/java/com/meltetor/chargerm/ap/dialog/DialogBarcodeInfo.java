/*
 * Read-only dialog that shows battery details taken from a scanned barcode: the constructor
 * inflates the layout and binds five text views, and SetBatteryInfo fills them.
 */
package com.meltetor.chargerm.ap.dialog;

import android.content.Context;
import android.widget.TextView;

import com.meltetor.chargerm.R;
import com.meltetor.grlib_common1.dialog.GrDialogBase;

import java.util.Locale;

public class DialogBarcodeInfo extends GrDialogBase {
	private TextView mEditBatteryType;
	private TextView mEditBatteryCells;
	private TextView mEditBatteryCapacity;
	private TextView mEditBatteryChargeCurrent;
	private TextView mEditBatteryDischargeCurrent;
	
	public DialogBarcodeInfo(Context context) {
		super(context);
		SetContentDialog(R.layout.dialog_barcode_info);
		
        mEditBatteryType = (TextView) findViewById(R.id.edit_battery_type);
        mEditBatteryCells = (TextView) findViewById(R.id.edit_battery_cells);
        mEditBatteryCapacity = (TextView) findViewById(R.id.edit_battery_capacity);
        mEditBatteryChargeCurrent = (TextView) findViewById(R.id.edit_battery_charge_current);
        mEditBatteryDischargeCurrent = (TextView) findViewById(R.id.edit_battery_discharge_current);
	}
	
	/**
	 * A null type leaves all five fields unchanged. Currents arrive in milliamps and are shown in
	 * amps with one decimal and a US-locale dot, so 1500 shows as "1.5" and 1250 rounds to "1.3".
	 */
	public void SetBatteryInfo(String battery_type, int battery_cells, int battery_capacity, int battery_charge_current, int battery_discharge_current) {
		if (battery_type == null) return;
		
		mEditBatteryType.setText(battery_type);
		mEditBatteryCells.setText("" + battery_cells);
		mEditBatteryCapacity.setText("" + battery_capacity);
		mEditBatteryChargeCurrent.setText(String.format(Locale.US, "%.1f", battery_charge_current / 1000.0));
		mEditBatteryDischargeCurrent.setText(String.format(Locale.US, "%.1f", battery_discharge_current / 1000.0));
	}
}
