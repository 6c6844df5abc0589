/*
 * Lists voltage and internal resistance for each cell in a fixed grid of eight rows. The
 * constructor sets the row labels, binds the eight voltage and eight resistance TextViews into
 * parallel arrays, and shows or hides the eighth row. It then calls UpdateInfo to fill them, and
 * later UpdateInfo calls refresh the same rows. Outside one mode, row i reads cell i by index
 * alone. In one mode, row i reads cell i of the channel given at construction. Row 8 is written
 * only when the eighth cell is enabled.
 */
package com.meltetor.chargerm.ap.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltetor.chargerm.R;
import com.meltetor.chargerm.model.Communicator;
import com.meltetor.chargerm.model.Model;

import java.util.Locale;

public class ViewBalanceTable extends ViewUpdateInfoable {

    /**
     * Index i is row i+1 and is filled from cell index i; mTextIR is kept parallel.
     */
    private TextView[] mTextVoltage = new TextView[8];
    private TextView[] mTextIR = new TextView[8];

    /**
     * The initial false is always overwritten by the constructor argument.
     */
    private boolean mIsVisible8Cell = false;

    private boolean mIsOneMode;
    /**
     * Channel passed to every model read in one mode; unused otherwise.
     */
    private int mChannelOneMode;

    private Model mModel;

    public ViewBalanceTable(boolean isOneMode, int channelOneMode, boolean isVisible8Cell, Context context) {
        super(context);

        addView(LayoutInflater.from(context).inflate(R.layout.view_balance_table, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        mIsOneMode = isOneMode;
        mChannelOneMode = channelOneMode;
        mIsVisible8Cell = isVisible8Cell;

        mModel = Communicator.GetInstance().GetModel();

        // Only the labels change: for a nonzero channel in one mode, rows read "8" to "15", yet
        // the row labelled "8" still reads cell 0 of that channel.
        if (isOneMode && channelOneMode != 0) {
            ((TextView) findViewById(R.id.text_no1_name)).setText("8");
            ((TextView) findViewById(R.id.text_no2_name)).setText("9");
            ((TextView) findViewById(R.id.text_no3_name)).setText("10");
            ((TextView) findViewById(R.id.text_no4_name)).setText("11");
            ((TextView) findViewById(R.id.text_no5_name)).setText("12");
            ((TextView) findViewById(R.id.text_no6_name)).setText("13");
            ((TextView) findViewById(R.id.text_no7_name)).setText("14");
            ((TextView) findViewById(R.id.text_no8_name)).setText("15");
        } else {
            ((TextView) findViewById(R.id.text_no1_name)).setText("1");
            ((TextView) findViewById(R.id.text_no2_name)).setText("2");
            ((TextView) findViewById(R.id.text_no3_name)).setText("3");
            ((TextView) findViewById(R.id.text_no4_name)).setText("4");
            ((TextView) findViewById(R.id.text_no5_name)).setText("5");
            ((TextView) findViewById(R.id.text_no6_name)).setText("6");
            ((TextView) findViewById(R.id.text_no7_name)).setText("7");
            ((TextView) findViewById(R.id.text_no8_name)).setText("8");
        }

        // Binding order must match the row order, because UpdateInfo writes index i from cell i.
        mTextVoltage[0] = (TextView) findViewById(R.id.text_no1_voltage);
        mTextVoltage[1] = (TextView) findViewById(R.id.text_no2_voltage);
        mTextVoltage[2] = (TextView) findViewById(R.id.text_no3_voltage);
        mTextVoltage[3] = (TextView) findViewById(R.id.text_no4_voltage);
        mTextVoltage[4] = (TextView) findViewById(R.id.text_no5_voltage);
        mTextVoltage[5] = (TextView) findViewById(R.id.text_no6_voltage);
        mTextVoltage[6] = (TextView) findViewById(R.id.text_no7_voltage);
        mTextVoltage[7] = (TextView) findViewById(R.id.text_no8_voltage);

        mTextIR[0] = (TextView) findViewById(R.id.text_no1_ir);
        mTextIR[1] = (TextView) findViewById(R.id.text_no2_ir);
        mTextIR[2] = (TextView) findViewById(R.id.text_no3_ir);
        mTextIR[3] = (TextView) findViewById(R.id.text_no4_ir);
        mTextIR[4] = (TextView) findViewById(R.id.text_no5_ir);
        mTextIR[5] = (TextView) findViewById(R.id.text_no6_ir);
        mTextIR[6] = (TextView) findViewById(R.id.text_no7_ir);
        mTextIR[7] = (TextView) findViewById(R.id.text_no8_ir);

        // GONE removes the eighth row from layout so it takes no space; its TextViews remain in
        // the arrays but are not written.
        ViewGroup layoutCell8 = (ViewGroup) findViewById(R.id.layout_cell8);
        if (mIsVisible8Cell) {
            layoutCell8.setVisibility(ViewGroup.VISIBLE);
        } else {
            layoutCell8.setVisibility(ViewGroup.GONE);
        }

        // Runs only after every array slot is bound, since UpdateInfo writes through the arrays.
        UpdateInfo();
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public void UpdateInfo() {

        // The single-index getters are used outside one mode, and the channel-and-cell getters
        // inside it.
        if (!mIsOneMode) {
            // Three decimals with Locale.US, so 4.1 shows "4.100 V".
            mTextVoltage[0].setText(String.format(Locale.US, "%.3f V", mModel.GetInfoCellVoltage(0)));
            mTextVoltage[1].setText(String.format(Locale.US, "%.3f V", mModel.GetInfoCellVoltage(1)));
            mTextVoltage[2].setText(String.format(Locale.US, "%.3f V", mModel.GetInfoCellVoltage(2)));
            mTextVoltage[3].setText(String.format(Locale.US, "%.3f V", mModel.GetInfoCellVoltage(3)));
            mTextVoltage[4].setText(String.format(Locale.US, "%.3f V", mModel.GetInfoCellVoltage(4)));
            mTextVoltage[5].setText(String.format(Locale.US, "%.3f V", mModel.GetInfoCellVoltage(5)));
            mTextVoltage[6].setText(String.format(Locale.US, "%.3f V", mModel.GetInfoCellVoltage(6)));

            // Resistance gets one decimal and the milliohm sign, so 12.34 shows "12.3 mΩ".
            mTextIR[0].setText(String.format(Locale.US, "%.1f m\u2126", mModel.GetInfoCellIR(0)));
            mTextIR[1].setText(String.format(Locale.US, "%.1f m\u2126", mModel.GetInfoCellIR(1)));
            mTextIR[2].setText(String.format(Locale.US, "%.1f m\u2126", mModel.GetInfoCellIR(2)));
            mTextIR[3].setText(String.format(Locale.US, "%.1f m\u2126", mModel.GetInfoCellIR(3)));
            mTextIR[4].setText(String.format(Locale.US, "%.1f m\u2126", mModel.GetInfoCellIR(4)));
            mTextIR[5].setText(String.format(Locale.US, "%.1f m\u2126", mModel.GetInfoCellIR(5)));
            mTextIR[6].setText(String.format(Locale.US, "%.1f m\u2126", mModel.GetInfoCellIR(6)));

            // With the eighth row hidden, cell 7 is not read at all.
            if (mIsVisible8Cell) {
                mTextVoltage[7].setText(String.format(Locale.US, "%.3f V", mModel.GetInfoCellVoltage(7)));
                mTextIR[7].setText(String.format(Locale.US, "%.1f m\u2126", mModel.GetInfoCellIR(7)));
            }
        } else {
            // Same rows as above, but each read is scoped to mChannelOneMode.
            mTextVoltage[0].setText(String.format(Locale.US, "%.3f V", mModel.GetInfoCellVoltage(mChannelOneMode, 0)));
            mTextVoltage[1].setText(String.format(Locale.US, "%.3f V", mModel.GetInfoCellVoltage(mChannelOneMode, 1)));
            mTextVoltage[2].setText(String.format(Locale.US, "%.3f V", mModel.GetInfoCellVoltage(mChannelOneMode, 2)));
            mTextVoltage[3].setText(String.format(Locale.US, "%.3f V", mModel.GetInfoCellVoltage(mChannelOneMode, 3)));
            mTextVoltage[4].setText(String.format(Locale.US, "%.3f V", mModel.GetInfoCellVoltage(mChannelOneMode, 4)));
            mTextVoltage[5].setText(String.format(Locale.US, "%.3f V", mModel.GetInfoCellVoltage(mChannelOneMode, 5)));
            mTextVoltage[6].setText(String.format(Locale.US, "%.3f V", mModel.GetInfoCellVoltage(mChannelOneMode, 6)));

            mTextIR[0].setText(String.format(Locale.US, "%.1f m\u2126", mModel.GetInfoCellIR(mChannelOneMode, 0)));
            mTextIR[1].setText(String.format(Locale.US, "%.1f m\u2126", mModel.GetInfoCellIR(mChannelOneMode, 1)));
            mTextIR[2].setText(String.format(Locale.US, "%.1f m\u2126", mModel.GetInfoCellIR(mChannelOneMode, 2)));
            mTextIR[3].setText(String.format(Locale.US, "%.1f m\u2126", mModel.GetInfoCellIR(mChannelOneMode, 3)));
            mTextIR[4].setText(String.format(Locale.US, "%.1f m\u2126", mModel.GetInfoCellIR(mChannelOneMode, 4)));
            mTextIR[5].setText(String.format(Locale.US, "%.1f m\u2126", mModel.GetInfoCellIR(mChannelOneMode, 5)));
            mTextIR[6].setText(String.format(Locale.US, "%.1f m\u2126", mModel.GetInfoCellIR(mChannelOneMode, 6)));

            // As in the other branch, cell 7 of the channel is read only when the eighth row is
            // shown.
            if (mIsVisible8Cell) {
                mTextVoltage[7].setText(String.format(Locale.US, "%.3f V", mModel.GetInfoCellVoltage(mChannelOneMode, 7)));
                mTextIR[7].setText(String.format(Locale.US, "%.1f m\u2126", mModel.GetInfoCellIR(mChannelOneMode, 7)));
            }
        }
    }

    @Override
    public void OnViewSelected() {

    }
}
