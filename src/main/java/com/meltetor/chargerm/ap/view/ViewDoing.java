/*
 * Shows the progress screen for a running operation: mode text, elapsed time, temperature,
 * capacity, output and input voltage, current, cycle number and resistance, plus one
 * output-voltage line chart. InitChart rebuilds the chart from the ModelLoger history for the
 * current channel. Each UpdateInfo call rewrites the text fields from the Model and appends the
 * newest voltage as the next chart point. The constructor and OnViewSelected both run InitChart,
 * so the chart data exists before UpdateInfo reads it.
 */
package com.meltetor.chargerm.ap.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.meltetor.chargerm.R;
import com.meltetor.chargerm.model.Communicator;
import com.meltetor.chargerm.model.Model;
import com.meltetor.chargerm.model.ModelLoger;

import java.util.ArrayList;
import java.util.Locale;

public class ViewDoing extends ViewUpdateInfoable {
    private Model mModel;
    private LineChart mChart;

    private TextView mTextMode;
    private TextView mTextTime;
    private TextView mTextTempValue;
    private TextView mTextTempUnit;
    private TextView mTextCapacityValue;
    private TextView mTextVoltageValue;
    private TextView mTextCurrentValue;
    private TextView mTextInVoltagte;
    private TextView mTextCycleNo;
    private TextView mTextRes;

    /**
     * Chooses which message mode 5 shows next; because it starts as false, the completion message
     * comes first.
     */
    private boolean mCompleteMessageSwitch = false;

    public ViewDoing(Context context) {
        super(context);

        addView(
                LayoutInflater.from(context).inflate(R.layout.view_doing, null),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        );

        mModel = Communicator.GetInstance().GetModel();

        mTextMode = (TextView) findViewById(R.id.text_mode);
        mTextTime = (TextView) findViewById(R.id.text_time);
        mTextTempValue = (TextView) findViewById(R.id.text_temp_value);
        mTextTempUnit = (TextView) findViewById(R.id.text_temp_unit);
        mTextCapacityValue = (TextView) findViewById(R.id.text_capacity_value);
        mTextVoltageValue = (TextView) findViewById(R.id.text_voltage_value);
        mTextCurrentValue = (TextView) findViewById(R.id.text_current_value);
        mTextInVoltagte = (TextView) findViewById(R.id.text_in_voltage);
        mTextCycleNo = (TextView) findViewById(R.id.text_cycleno);
        mTextRes = (TextView) findViewById(R.id.text_res);
        // The unit label is set once here from the temp mode (0 for °C, otherwise °F), and
        // UpdateInfo only updates the number next to it.
        mTextTempUnit.setText(mModel.GetInfoTempMode() == 0 ? "°C" : "°F");

        mChart = (LineChart) findViewById(R.id.chart_doing);

        InitChart();
    }

    /**
     * Clears the chart, reapplies its style, installs one empty red data set and fills it with the
     * logged voltages, so each call replaces the history instead of extending it.
     */
    public void InitChart() {
        mChart.clear();

        ModelLoger loger = Communicator.GetInstance().GetModelLoger();

        mChart.getLegend().setEnabled(false);
        mChart.setDescription("");

        mChart.setGridBackgroundColor(Color.rgb(255, 255, 255));
        mChart.setDrawGridBackground(true);
        mChart.getXAxis().setDrawAxisLine(false);
        mChart.getXAxis().setDrawGridLines(false);
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        mChart.getAxisLeft().setMinWidth(40f);
        mChart.getAxisRight().setEnabled(false);

        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        LineDataSet dataSet = new LineDataSet(new ArrayList<Entry>(), "");
        dataSet.setLineWidth(1f);
        dataSet.setDrawCircles(false);
        dataSet.setDrawValues(false);
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet.setColor(Color.rgb(255, 0, 0));
        dataSets.add(dataSet);

        LineData data = new LineData(xVals, dataSets);
        mChart.setData(data);

        // 电压曲线.
        mChart.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Axis labels use three decimals, like the voltage text.
                return String.format(Locale.US, "%.3f", value);
            }
        });

        // Each logged voltage gets an x index and a label equal to the entry count before it is
        // added, giving 0, 1, 2 and so on.
        ILineDataSet dataset1 = mChart.getData().getDataSetByIndex(0);
        ArrayList<Float> voltages = loger.GetOutputVoltages(mModel.GetCurrentChannel());
        for (float voltage : voltages) {
            mChart.getData().addXValue("" + dataset1.getEntryCount());
            mChart.getData().addEntry(new Entry(voltage, dataset1.getEntryCount()), 0);
        }

        mChart.notifyDataSetChanged();
        mChart.invalidate();
    }

    @Override
    public void UpdateInfo() {
        // Op mode 1 shows the charge status text and mode 2 the discharge status text; any mode
        // other than 1, 2 or 5 keeps the previous mode text.
        switch (mModel.GetInfoOpMode()) {
            case 1:
                mTextMode.setText(Model.GetChargeModeString(mModel.GetInfoOpStatus()));
                break;
            case 2:
                mTextMode.setText(Model.GetDischargeModeString(mModel.GetInfoOpStatus()));
                break;
            case 5:
                // Alternate between the balance message and the completion message on each update.
                if (mCompleteMessageSwitch) {
                    // The high part of the op status selects the balance message, and the low part
                    // selects the completion message.
                    mTextMode.setText(mModel.GetCompleteBalanceMessage(mModel.GetInfoOpStatusHigh()));
                } else {
                    mTextMode.setText(mModel.GetCompleteMessage(mModel.GetInfoOpStatusLow()));
                }

                mCompleteMessageSwitch = !mCompleteMessageSwitch;
                break;
            default:
                break;
        }

        mTextTime.setText(mModel.GetInfoOpTime());

        float temp = mModel.GetInfoBattTemp();
        // Temp sign 0 negates the reading, so 20.0 becomes -20.0.
        temp *= mModel.GetInfoTempSign() == 0 ? -1 : 1;
        String batttemp = String.format(Locale.US, "%.1f", temp);
        mTextTempValue.setText(batttemp);
        mTextCapacityValue.setText(String.valueOf(mModel.GetInfoOutputCapacity()));
        mTextVoltageValue.setText(String.format(Locale.US, "%.3f", mModel.GetInfoOutputVoltage()));
        mTextCurrentValue.setText(String.valueOf(mModel.GetInfoOutputCurrent()));
        // An input of 12.0 is shown as "12.000Vin".
        mTextInVoltagte.setText(String.format(Locale.US, "%.3f", mModel.GetInfoInputVoltage()) + "Vin");
        // The cycle number is shown in brackets, so 3 becomes "[3]".
        mTextCycleNo.setText("[" + String.valueOf(mModel.GetInfoCycleNo()) + "]");
        mTextRes.setText(String.format(Locale.US, "%.1f", mModel.GetInfoResistance()) + "mΩ");

        // Unlike the graph view, this view appends a point on every update whatever the op mode,
        // using the entry count before adding as the x index.
        ILineDataSet set = mChart.getData().getDataSetByIndex(0);

        mChart.getData().addXValue("" + set.getEntryCount());
        mChart.getData().addEntry(new Entry(mModel.GetInfoOutputVoltage(), set.getEntryCount()), 0);

        mChart.notifyDataSetChanged();
        mChart.invalidate();
    }

    @Override
    public void OnViewSelected() {
        // Reloads the history so the chart matches the current channel each time the view is
        // shown.
        InitChart();
    }
}
