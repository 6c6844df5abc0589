/*
 * Shows charge and discharge figures for one selected cycle from the shared Model: time, peak
 * voltage, capacity and resistance for each direction. Tapping the cycle number opens a value
 * picker built from a range property. Confirming writes the choice to both the property and the
 * Model, then shows the Model's current cycle number. UpdateInfo rereads the eight figures on each
 * refresh, while the cycle number text changes only at construction and after the picker.
 */
package com.meltetor.chargerm.ap.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltetor.chargerm.R;
import com.meltetor.chargerm.model.Communicator;
import com.meltetor.chargerm.model.Model;
import com.meltetor.chargerm.utils.STR;
import com.meltetor.grlib_common1.dialog.GrDialogBase;
import com.meltetor.grlib_common1.dialog.GrDialogValuePicker;
import com.meltetor.grlib_common1.property.GrPropertyItem;
import com.meltetor.grlib_common1.property.GrPropertyItemRange;

import java.util.Locale;

public class ViewDataCycle extends ViewUpdateInfoable {

    private TextView mTextTimeCharge;
    private TextView mTextTimeDischarge;

    private TextView mTextPeakVCharge;
    private TextView mTextPeakDischarge;

    private TextView mTextCapCharge;
    private TextView mTextCapDischarge;

    private TextView mTextResCharge;
    private TextView mTextResDischarge;

    private TextView mTextCycleNo;

    /**
     * Holds the picker's range and last chosen value; the dialog carries it as its tag so the
     * result handler can write back to it.
     */
    private GrPropertyItemRange mPropertyCycleNo;

    private Model mModel;

    public ViewDataCycle(Context context) {
        super(context);

        addView(LayoutInflater.from(context).inflate(R.layout.view_data_cycle, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        mTextTimeCharge = (TextView) findViewById(R.id.text_time_charge);
        mTextTimeDischarge = (TextView) findViewById(R.id.text_time_discharge);
        mTextPeakVCharge = (TextView) findViewById(R.id.text_peakv_charge);
        mTextPeakDischarge = (TextView) findViewById(R.id.text_peakv_discharge);
        mTextCapCharge = (TextView) findViewById(R.id.text_cap_charge);
        mTextCapDischarge = (TextView) findViewById(R.id.text_cap_discharge);
        mTextResCharge = (TextView) findViewById(R.id.text_res_charge);
        mTextResDischarge = (TextView) findViewById(R.id.text_res_discharge);

        mTextCycleNo = (TextView) findViewById(R.id.text_cycleno);
        // The listener reads mPropertyCycleNo and mModel only when tapped, so their assignment
        // further down just has to happen before a tap.
        mTextCycleNo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GrDialogValuePicker pi = new GrDialogValuePicker(getContext());
                pi.SetTitle(STR.LANG(R.string.L20025));
                pi.Build(mPropertyCycleNo);
                // Two buttons; the result handler treats position 1, the second one, as confirm.
                pi.AddButtons(new String[] {STR.LANG(R.string.L10002), STR.LANG(R.string.L10001)});
                pi.SetTag(mPropertyCycleNo);
                pi.SetOnDialogResultListener(new GrDialogBase.OnDialogResultListener() {
                    @Override
                    public boolean OnDialogResult(GrDialogBase dialog, int retPosition) {
                        // Any other button leaves the property, the Model and the text unchanged.
                        if (retPosition == 1) {
                            GrDialogValuePicker pi = (GrDialogValuePicker) dialog;
                            GrPropertyItem item = (GrPropertyItem)dialog.GetTag();
                            item.SetValue(pi.GetValue());
                            mModel.SetCurrentCycleNo(pi.GetValue());
                            // The text shows the value read back from the Model rather than the
                            // picker's value.
                            mTextCycleNo.setText(""+mModel.GetCurrentCycleNo());
                        }
                        return true;
                    }
                });
                pi.show();
            }
        });

        mPropertyCycleNo = new GrPropertyItemRange(STR.LANG(R.string.L20025), 1, "", "%d", false);
        // The picker offers only the values added to this range.
        mPropertyCycleNo.AddRange(1, 10, 1);

        mModel = Communicator.GetInstance().GetModel();

        // Seeds the property from the Model so the picker opens on the current cycle.
        mPropertyCycleNo.SetValue(mModel.GetCurrentCycleNo());
        mTextCycleNo.setText(""+mModel.GetCurrentCycleNo());

        UpdateInfo();
    }

    @Override
    public void UpdateInfo() {
        // Times are shown exactly as the Model's strings, with no formatting here.
        mTextTimeCharge.setText(mModel.GetInfoCycleCTime());
        mTextTimeDischarge.setText(mModel.GetInfoCycleDTime());
        // Peak voltages get three decimals with Locale.US, so 4.2 shows "4.200 Vp".
        mTextPeakVCharge.setText(String.format(Locale.US, "%.3f Vp", mModel.GetInfoCycleCPeakV()));
        mTextPeakDischarge.setText(String.format(Locale.US, "%.3f Va", mModel.GetInfoCycleDPeakV()));
        // Capacity is printed with %d, so whole milliamp-hours, e.g. "1500 mAh".
        mTextCapCharge.setText(String.format(Locale.US, "%d mAh", mModel.GetInfoCycleCCap()));
        mTextCapDischarge.setText(String.format(Locale.US, "%d mAh", mModel.GetInfoCycleDCap()));
        // Resistance gets one decimal and the milliohm sign, as in the balance table.
        mTextResCharge.setText(String.format(Locale.US, "%.1f m\u2126", mModel.GetInfoCycleCRes()));
        mTextResDischarge.setText(String.format(Locale.US, "%.1f m\u2126", mModel.GetInfoCycleDRes()));
    }

    @Override
    public void OnViewSelected() {

    }
}
