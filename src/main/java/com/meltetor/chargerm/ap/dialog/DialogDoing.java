/*
 * Dialog that shows a message and lets the user pick a charge mode, a discharge mode or both from
 * caller-supplied lists. Build must run after construction: it sets the message, makes the
 * requested groups visible and creates the property items that the click listeners and both
 * getters rely on. Tapping a mode text opens a value picker; confirming writes the picked mode
 * into the property and refreshes the text.
 */
package com.meltetor.chargerm.ap.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltetor.chargerm.R;
import com.meltetor.chargerm.model.Model;
import com.meltetor.chargerm.utils.STR;
import com.meltetor.grlib_common1.dialog.GrDialogBase;
import com.meltetor.grlib_common1.dialog.GrDialogValuePicker;
import com.meltetor.grlib_common1.property.GrPropertyItem;
import com.meltetor.grlib_common1.property.GrPropertyItemRange;

public class DialogDoing extends GrDialogBase {
	private TextView mTextMessage;
	private TextView mTextChargeMode;
	private TextView mTextDischargeMode;

	private ViewGroup mViewGroupCharge;
	private ViewGroup mViewGroupDischarge;

	/**
	 * Both stay null until Build creates them with the matching flag set, so the click listeners
	 * and getters need that call first.
	 */
	private GrPropertyItemRange mItemChargeMode;
	private GrPropertyItemRange mItemDischargeMode;
	
	public DialogDoing(Context context) {
		super(context);
		SetContentDialog(R.layout.dialog_doing);
		
		mTextMessage = (TextView) findViewById(R.id.text_message);

        TextView tv_chargemode_name = (TextView) findViewById(R.id.text_chargemode_name);
        tv_chargemode_name.setText(STR.LANG(R.string.L20019));
        mTextChargeMode = (TextView) findViewById(R.id.text_chargemode);
        mTextChargeMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is parked on the clicked view, and the view is passed as the picker's
                // tag, so the result listener reaches the item through the dialog tag and then the
                // view tag.
                v.setTag(mItemChargeMode);

                GrDialogValuePicker pi = new GrDialogValuePicker(getContext());
                pi.SetTitle(mItemChargeMode.GetName());
                pi.Build(mItemChargeMode);
                pi.AddButtons(new String[]{STR.LANG(R.string.L10002), STR.LANG(R.string.L10001)});
                pi.SetTag(v);
                pi.SetOnDialogResultListener(new OnDialogResultListener() {
                    @Override
                    public boolean OnDialogResult(GrDialogBase dialog, int retPosition) {
                        // Only the second button, index 1, applies the choice; any other button
                        // leaves the mode unchanged.
                        if (retPosition == 1) {
                            GrDialogValuePicker pi = (GrDialogValuePicker) dialog;

                            View v = (View) dialog.GetTag();
                            GrPropertyItem item = (GrPropertyItem) v.getTag();
                            item.SetValue(pi.GetValue());

							mTextChargeMode.setText(item.GetDisplayValue());
                        }

                        return true;
                    }
                });
                pi.show();
            }
        });

        TextView tv_dischargemode_name = (TextView) findViewById(R.id.text_dischargemode_name);
        tv_dischargemode_name.setText(STR.LANG(R.string.L20020));
        mTextDischargeMode = (TextView) findViewById(R.id.text_dischargemode);
        // Same picker flow as the charge mode, over the discharge item.
        mTextDischargeMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag(mItemDischargeMode);

                GrDialogValuePicker pi = new GrDialogValuePicker(getContext());
                pi.SetTitle(mItemDischargeMode.GetName());
                pi.Build(mItemDischargeMode);
                pi.AddButtons(new String[]{STR.LANG(R.string.L10002), STR.LANG(R.string.L10001)});
                pi.SetTag(v);
                pi.SetOnDialogResultListener(new OnDialogResultListener() {
                    @Override
                    public boolean OnDialogResult(GrDialogBase dialog, int retPosition) {
                        if (retPosition == 1) {
                            GrDialogValuePicker pi = (GrDialogValuePicker) dialog;

                            View v = (View) dialog.GetTag();
                            GrPropertyItem item = (GrPropertyItem) v.getTag();
                            item.SetValue(pi.GetValue());

							mTextDischargeMode.setText(item.GetDisplayValue());
                        }

                        return true;
                    }
                });
                pi.show();
            }
        });


        mViewGroupCharge = (ViewGroup) findViewById(R.id.layout_charge);
        mViewGroupDischarge = (ViewGroup) findViewById(R.id.layout_discharge);
	}

	public void Build(String message, int[] chargemodes, int[] dischargemodes, boolean ischargemode, boolean isdischargemode) {
		mTextMessage.setText(message);

		// Groups are only ever made visible here; a false flag leaves that group's visibility
		// untouched.
		if (ischargemode == true) {
			mViewGroupCharge.setVisibility(View.VISIBLE);

			mItemChargeMode = new GrPropertyItemRange(STR.LANG(R.string.L20019), 1, "", "%d", false);
			// Requires a non-empty array; its first entry is the initial selection, shown through
			// Model's name lookup.
			mItemChargeMode.SetValue(chargemodes[0]);
			mTextChargeMode.setText(Model.GetChargeModeString(chargemodes[0]));
			// Each mode becomes its own one-value range, so the picker offers only the listed
			// modes; e.g. {1, 3} adds ranges [1,1] and [3,3] and skips 2.
			for (int i: chargemodes) {
				mItemChargeMode.AddRange(i, i, 1);
				mItemChargeMode.AddMatch(i, Model.GetChargeModeString(i));
			}
		}

		if (isdischargemode == true) {
			mViewGroupDischarge.setVisibility(View.VISIBLE);
			
			mItemDischargeMode = new GrPropertyItemRange(STR.LANG(R.string.L20020), 1, "", "%d", false);
			mItemDischargeMode.SetValue(dischargemodes[0]);
			mTextDischargeMode.setText(Model.GetDischargeModeString(dischargemodes[0]));
			for (int i: dischargemodes) {
				mItemDischargeMode.AddRange(i, i, 1);
				mItemDischargeMode.AddMatch(i, Model.GetDischargeModeString(i));
			}
		}
	}

	/**
	 * Unboxes the property's current value as Integer; valid only after Build was called with
	 * ischargemode true.
	 */
	public int GetChargeMode() { return (Integer) mItemChargeMode.GetValue(); }
	public int GetDischargeMode() { return (Integer) mItemDischargeMode.GetValue(); }
}
