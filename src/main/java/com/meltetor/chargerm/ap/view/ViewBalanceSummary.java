/*
 * Shows pack-level balance figures from the shared Model as text: cell count, pack, average and
 * gap voltages, and the highest and lowest cells with their voltages. The constructor binds the
 * six TextViews and then calls UpdateInfo once, so the fields are filled before any refresh. Each
 * later UpdateInfo call rereads every value.
 */
package com.meltetor.chargerm.ap.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltetor.chargerm.R;
import com.meltetor.chargerm.model.Communicator;
import com.meltetor.chargerm.model.Model;

import java.util.Locale;

public class ViewBalanceSummary extends ViewUpdateInfoable  {

    private TextView mTextBattcellsValue;
    private TextView mTextPackValue;
    private TextView mTextAvgValue;
    private TextView mTextGapValue;
    private TextView mTextMaxNoValue;
    private TextView mTextMinNoValue;

    private Model mModel;

    public ViewBalanceSummary(Context context) {
        super(context);

        addView(LayoutInflater.from(context).inflate(R.layout.view_balance_summary, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        mTextBattcellsValue = (TextView) findViewById(R.id.text_battcells);
        mTextPackValue = (TextView) findViewById(R.id.text_pack);
        mTextAvgValue = (TextView) findViewById(R.id.text_avg);
        mTextGapValue = (TextView) findViewById(R.id.text_gap);
        mTextMaxNoValue = (TextView) findViewById(R.id.text_maxno);
        mTextMinNoValue = (TextView) findViewById(R.id.text_minno);

        mModel = Communicator.GetInstance().GetModel();

        // UpdateInfo reads mModel, so it must run after the model is fetched.
        UpdateInfo();
    }

    @Override
    public void UpdateInfo() {
        // %02d pads the count to two digits, so 6 cells show as "06 cell"; Locale.US fixes the
        // decimal point in the voltage lines below.
        mTextBattcellsValue.setText(String.format(Locale.US, "%02d cell", mModel.GetInfoBattCells()));
        mTextPackValue.setText(String.format(Locale.US, "%.3f V", mModel.GetInfoPackVoltage()));
        mTextAvgValue.setText(String.format(Locale.US, "%.3f V", mModel.GetInfoAvgVoltage()));
        mTextGapValue.setText(String.format(Locale.US, "%.3f V", mModel.GetInfoGapVoltage()));
        // Cell number, then an arrow, then that cell's voltage: cell 3 at 4.15 shows "3 ▶ 4.150
        // V".
        mTextMaxNoValue.setText(String.format(Locale.US, "%d \u25b6 %.3f V", mModel.GetInfoMaxCell(), mModel.GetInfoMaxVoltage()));
        mTextMinNoValue.setText(String.format(Locale.US, "%d \u25b6 %.3f V", mModel.GetInfoMinCell(), mModel.GetInfoMinVoltage()));
    }

    @Override
    public void OnViewSelected() {

    }
}
