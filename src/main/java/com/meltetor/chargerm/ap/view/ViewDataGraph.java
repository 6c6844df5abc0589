/*
 * Plots the charger's output voltage, battery temperature and output current for the model's
 * current channel on three stacked line charts, showing one at a time. InitChart rebuilds all
 * three from the ModelLoger history, and each later UpdateInfo call appends the live Model reading
 * to every chart so their point counts stay equal. A clickable name label opens a value picker
 * over mPropertyGraph, whose index 0, 1 or 2 decides which chart is visible and which reading
 * fills the value label. InitChart must run before UpdateInfo, because UpdateInfo reads the chart
 * data that InitChart installs.
 */
package com.meltetor.chargerm.ap.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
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
import com.meltetor.chargerm.utils.STR;
import com.meltetor.grlib_common1.dialog.GrDialogBase;
import com.meltetor.grlib_common1.dialog.GrDialogValuePicker;
import com.meltetor.grlib_common1.property.GrPropertyItem;
import com.meltetor.grlib_common1.property.GrPropertyItemRange;
import com.meltetor.grlib_common1.utils.GrSizeConvert;

import java.util.ArrayList;
import java.util.Locale;

public class ViewDataGraph extends ViewUpdateInfoable {
    /**
     * Charts for voltage (mChart1), temperature (mChart2) and current (mChart3); the index held in
     * mPropertyGraph selects which of them is visible.
     */
    private LineChart mChart1;
    private LineChart mChart2;
    private LineChart mChart3;
    private Model mModel;
    private GrPropertyItemRange mPropertyGraph;
    private TextView mTextName;
    /**
     * Shows the latest reading for the selected chart, written by UpdateInfo with the same number
     * of decimals as that chart's axis labels.
     */
    private TextView mTextValue;

    public ViewDataGraph(Context context) {
        super(context);
        addView(
                LayoutInflater.from(context).inflate(R.layout.view_data_graph, null),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        );

        // The model comes from the Communicator singleton and supplies both the live readings and
        // the current channel used to look up logged history.
        mModel = Communicator.GetInstance().GetModel();

        mChart1 = (LineChart)findViewById(R.id.chart_data1);
        mChart2 = (LineChart)findViewById(R.id.chart_data2);
        mChart3 = (LineChart)findViewById(R.id.chart_data3);

        mTextName = (TextView)findViewById(R.id.text_name);
        mTextValue = (TextView)findViewById(R.id.text_value);

        // Tapping the name label opens a picker for choosing which chart to show.
        mTextName.setOnClickListener(new OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             GrDialogValuePicker pi = new GrDialogValuePicker(getContext());

                                             pi.SetTitle(STR.LANG(R.string.L20053));
                                             pi.Build(mPropertyGraph);
                                             pi.AddButtons(new String[]{STR.LANG(R.string.L10002), STR.LANG(R.string.L10001)});
                                             // The property is attached as the tag so the result
                                             // handler can write the picked value back into the
                                             // same object that mPropertyGraph refers to.
                                             pi.SetTag(mPropertyGraph);
                                             pi.SetOnDialogResultListener(new GrDialogBase.OnDialogResultListener() {
                                                 @Override
                                                 public boolean OnDialogResult(GrDialogBase dialog, int retPosition) {
                                                     // Only button position 1 applies the choice; any
                                                     // other result leaves the selection and the chart
                                                     // visibility untouched.
                                                     if (retPosition == 1) {
                                                         GrDialogValuePicker pi = (GrDialogValuePicker) dialog;
                                                         GrPropertyItem item = (GrPropertyItem)dialog.GetTag();

                                                         item.SetValue(pi.GetValue());

                                                         mTextName.setText(mPropertyGraph.GetDisplayValue());
                                                         // Exactly one chart ends up visible: for example, a
                                                         // picked value of 2 hides the voltage and
                                                         // temperature charts and shows the current chart.
                                                         final int pos = (int)mPropertyGraph.GetValue();
                                                         mChart1.setVisibility(pos == 0 ? VISIBLE : GONE);
                                                         mChart2.setVisibility(pos == 1 ? VISIBLE : GONE);
                                                         mChart3.setVisibility(pos == 2 ? VISIBLE : GONE);
                                                     }

                                                     return true;
                                                 }
                                             });

                                             pi.show();
                                         }
                                     }
        );

        // The property is created after the listener above is attached; this works because a click
        // can only arrive once the constructor has finished.
        mPropertyGraph = new GrPropertyItemRange(STR.LANG(R.string.L20053), 1, "", "%d", false);
        mPropertyGraph.AddRange(0, 2, 1);
        mPropertyGraph.AddMatch(0, STR.LANG(R.string.L20002));
        mPropertyGraph.AddMatch(1, STR.LANG(R.string.L20062));
        mPropertyGraph.AddMatch(2, STR.LANG(R.string.L20017));
        // Starting at index 0 matches the initial visibility set below, where the voltage chart is
        // shown and the others are gone.
        mPropertyGraph.SetValue(0);
        mTextName.setText(mPropertyGraph.GetDisplayValue());

        mChart1.setVisibility(VISIBLE);
        mChart2.setVisibility(GONE);
        mChart3.setVisibility(GONE);

        // Load the logged history so the charts already hold data before the first live update
        // arrives.
        InitChart();
    }

    /**
     * Applies the shared look to one chart and gives it a fresh LineData holding a single empty
     * data set in the given color; all later code addresses that set as index 0.
     */
    private void SetStyleChart(LineChart chart, int color) {
        chart.setGridBackgroundColor(Color.rgb(255, 255, 255));
        chart.setDrawGridBackground(true);
        // Leaves 50dp on the left for the axis labels, the same as the left axis minimum width
        // below, and 20dp on the right.
        chart.setViewPortOffsets(GrSizeConvert.pxFromDp(getContext(), 50), 0, GrSizeConvert.pxFromDp(getContext(), 20), 0);
        chart.getLegend().setEnabled(false);
        chart.setDescription("");
        chart.getXAxis().setDrawAxisLine(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        chart.getAxisLeft().setMinWidth(GrSizeConvert.pxFromDp(getContext(), 50));
        chart.getAxisRight().setEnabled(false);
        chart.getAxisRight().setLabelCount(4, false);

        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        LineDataSet dataSet = new LineDataSet(new ArrayList<Entry>(), "");
        dataSet.setLineWidth(1f);
        dataSet.setDrawCircles(false);
        dataSet.setDrawValues(false);
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet.setColor(color);
        dataSets.add(dataSet);

        LineData data = new LineData(xVals, dataSets);
        chart.setData(data);
    }

    /**
     * Rebuilds all three charts from scratch: clear drops their data, SetStyleChart installs new
     * empty data, and each chart is then refilled from the logger for the model's current channel.
     */
    public void InitChart()
    {
        // Clearing first means that calling InitChart again, as OnViewSelected does, replaces the
        // history instead of appending a second copy of it.
        mChart1.clear();
        mChart2.clear();
        mChart3.clear();

        ModelLoger loger = Communicator.GetInstance().GetModelLoger();

        SetStyleChart(mChart1, Color.rgb(255, 0, 0));
        SetStyleChart(mChart2, Color.rgb(0, 255, 0));
        SetStyleChart(mChart3, Color.rgb(0, 0, 255));

        // 电压曲线.
        mChart1.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Voltage axis labels use three decimals, like the voltage value text.
                return String.format(Locale.US, "%.3f", value);
            }
        });

        // Each logged value becomes the next point, and its x index and x label both equal the
        // entry count before it is added, so three values give indices 0, 1 and 2 with labels "0",
        // "1" and "2".
        ILineDataSet dataset1 = mChart1.getData().getDataSetByIndex(0);
        ArrayList<Float> voltages = loger.GetOutputVoltages(mModel.GetCurrentChannel());
        for (float voltage : voltages) {
            // The label is added first so that the x index handed to the new entry already has a
            // label.
            mChart1.getData().addXValue("" + dataset1.getEntryCount());
            mChart1.getData().addEntry(new Entry(voltage, dataset1.getEntryCount()), 0);
        }

        // 温度曲线.
        mChart2.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Temperature axis labels use one decimal.
                return String.format(Locale.US, "%.1f", value);
            }
        });

        ILineDataSet dataset2 = mChart2.getData().getDataSetByIndex(0);
        ArrayList<Float> temps = loger.GetOutputBatteryTemps(mModel.GetCurrentChannel());
        for (float temp : temps) {
            mChart2.getData().addXValue("" + dataset2.getEntryCount());
            mChart2.getData().addEntry(new Entry(temp, dataset2.getEntryCount()), 0);
        }

        // 电流曲线.
        mChart3.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Current axis labels use two decimals.
                return String.format(Locale.US, "%.2f", value);
            }
        });

        ILineDataSet dataset3 = mChart3.getData().getDataSetByIndex(0);
        ArrayList<Float> currents = loger.GetOutputCurrent(mModel.GetCurrentChannel());
        for (float current : currents) {
            mChart3.getData().addXValue("" + dataset3.getEntryCount());
            mChart3.getData().addEntry(new Entry(current, dataset3.getEntryCount()), 0);
        }
        // notifyDataSetChanged makes each chart recompute its ranges for the appended points
        // before invalidate redraws it.
        mChart1.notifyDataSetChanged();
        mChart2.notifyDataSetChanged();
        mChart3.notifyDataSetChanged();
        mChart1.invalidate();
        mChart2.invalidate();
        mChart3.invalidate();
    }

    @Override
    public void UpdateInfo() {
        // No point is added when the op mode is 0 or 6, so readings taken in those modes are left
        // out of all three curves.
        final int opmode = mModel.GetInfoOpMode();
        if (opmode == 0 || opmode == 6) {
            return;
        }

        // Every accepted update adds a point to all three charts, hidden ones included, so
        // switching charts later still shows the complete series.
        ILineDataSet set1 = mChart1.getData().getDataSetByIndex(0);
        ILineDataSet set2 = mChart2.getData().getDataSetByIndex(0);
        ILineDataSet set3 = mChart3.getData().getDataSetByIndex(0);

        mChart1.getData().addXValue("" + set1.getEntryCount());
        mChart1.getData().addEntry(new Entry(mModel.GetInfoOutputVoltage(), set1.getEntryCount()), 0);

        float temp = mModel.GetInfoBattTemp();
        // A temp sign of 0 marks a negative temperature: a reading of 12.5 with sign 0 is plotted
        // as -12.5.
        temp *= mModel.GetInfoTempSign() == 0 ? -1 : 1;
        mChart2.getData().addXValue("" + set2.getEntryCount());
        mChart2.getData().addEntry(new Entry(temp, set2.getEntryCount()), 0);

        mChart3.getData().addXValue("" + set3.getEntryCount());
        mChart3.getData().addEntry(new Entry(mModel.GetInfoOutputCurrent(), set3.getEntryCount()), 0);

        // Only the chart matching the selected index is refreshed and redrawn, and the value label
        // shows that same reading.
        switch ((int)mPropertyGraph.GetValue()) {
            case 0:
                mChart1.notifyDataSetChanged();
                mChart1.invalidate();

                mTextValue.setText(String.format(Locale.US, "%.3f V", mModel.GetInfoOutputVoltage()));
                break;
            case 1:
                mChart2.notifyDataSetChanged();
                mChart2.invalidate();

                mTextValue.setText(String.format(Locale.US, "%.1f %s",
                        temp,
                        mModel.GetInfoTempMode() == 0 ? "°C" : "°F"));
                break;
            case 2:
                mChart3.notifyDataSetChanged();
                mChart3.invalidate();

                mTextValue.setText(String.format(Locale.US, "%.2f A", mModel.GetInfoOutputCurrent()));
                break;
        }
    }

    @Override
    public void OnViewSelected() {
        // Rebuilding from the logger loads the history of whichever channel is current at the
        // moment the view is shown.
        InitChart();
    }
}
