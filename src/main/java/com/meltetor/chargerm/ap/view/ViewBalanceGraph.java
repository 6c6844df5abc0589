/*
 * Draws per-cell voltages from the shared Model as a bar chart. The constructor inflates the
 * layout, sets up the chart and its axes once, then calls SetData. UpdateInfo calls SetData again
 * on every refresh. Each call rereads every cell, rescales the left axis around the nonzero
 * readings, and then either creates the chart's single data set or refills it in place. In one
 * mode the chart shows 14 bars: channel 0's seven cells followed by channel 1's seven. Otherwise
 * it shows 7 cells, or 8 when the eighth cell is enabled.
 */
package com.meltetor.chargerm.ap.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.meltetor.chargerm.R;
import com.meltetor.chargerm.model.Communicator;
import com.meltetor.chargerm.model.Model;

import java.util.ArrayList;
import java.util.Locale;

public class ViewBalanceGraph extends ViewUpdateInfoable {

    private BarChart mChart;

    /**
     * When true, two channels of seven cells are drawn side by side and mIsVisible8Cell is not
     * consulted.
     */
    private boolean mIsOneMode;
    /**
     * Adds an eighth bar, but only outside one mode.
     */
    private boolean mIsVisible8Cell;
    private Model mModel;

    public ViewBalanceGraph(boolean isOneMode, boolean isVisible8Cell, Context context) {
        super(context);

        addView(LayoutInflater.from(context).inflate(R.layout.view_balance_graph, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        mIsOneMode = isOneMode;
        mIsVisible8Cell = isVisible8Cell;
        mModel = Communicator.GetInstance().GetModel();

        mChart = (BarChart) findViewById(R.id.chart_balance);
        mChart.setDrawBarShadow(false);
        mChart.setGridBackgroundColor(Color.rgb(255, 255, 255));
        mChart.setDrawGridBackground(true);
        mChart.setDescription("");

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(0);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setMinWidth(40);
        leftAxis.setLabelCount(8, false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        // This floor only lasts until SetData runs at the end of the constructor and sets both
        // bounds from the readings, so SetData must stay after this setup.
        leftAxis.setAxisMinValue(0f);
        // Locale.US keeps a period as the decimal separator whatever the device locale, so 4.2 is
        // labelled "4.200".
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return String.format(Locale.US, "%.3f", value);
            }
        });

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        mChart.getLegend().setEnabled(false);

        SetData();
    }

    public void SetData() {

        // The bar count decides both the x labels and how many cells are read outside one mode: 14
        // in one mode, otherwise 8 or 7.
        int cellCount = 7;
        if (mIsOneMode) {
            cellCount = 14;
        } else if (mIsVisible8Cell) {
            cellCount = 8;
        }

        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < cellCount; i++) {
            // Labels are 1-based, so index 0 is labelled "1".
            xVals.add((i+1)+"");
        }

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        // Starting min at 65535 and max at -1 lets the first nonzero reading replace both; if
        // every reading is 0 they stay crossed, which the check below detects.
        float min = 65535f;
        float max = -1f;

        if (mIsOneMode) {
            for (int i = 0; i < 7; i++) {
                // Channel 0 fills x positions 0-6 and channel 1 positions 7-13, matching labels
                // 1-14.
                float val = mModel.GetInfoCellVoltage(0, i);
                yVals1.add(new BarEntry(val, i));
                // A zero reading still gets a bar but does not move the axis range.
                if (val != 0f) {
                    if (val < min) min = val;
                    if (val > max) max = val;
                }
            }
            for (int i = 0; i < 7; i++) {
                float val = mModel.GetInfoCellVoltage(1, i);
                yVals1.add(new BarEntry(val, i + 7));
                if (val != 0f) {
                    if (val < min) min = val;
                    if (val > max) max = val;
                }
            }
        } else {
            for (int i = 0; i < cellCount; i++) {
                float val = mModel.GetInfoCellVoltage(i);
                yVals1.add(new BarEntry(val, i));
                if (val != 0f) {
                    if (val < min) min = val;
                    if (val > max) max = val;
                }
            }
        }

        ////////////////////////////////////////////////////////////
        // adjust axis len
        // With no reading at all the axis spans 0, the value every bar shows.
        if (max < min) min = max = 0f;
        // The padding is 20% of the span, and the next line uses the already lowered min, so the
        // top margin is wider: min 3.900 and max 4.200 give min 3.840 and max 4.200 + 0.360 × 0.2
        // = 4.272.
        min = min - (max - min) * 0.2f;
        max = max + (max - min) * 0.2f;
        mChart.getAxisLeft().setAxisMinValue(min);
        mChart.getAxisLeft().setAxisMaxValue(max);

        ////////////////////////////////////////////////////////////
        // presetting
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setYVals(yVals1);
            mChart.getData().setXVals(xVals);
            // The data object recomputes its own value bounds first, then the chart re-reads them;
            // both notifications are needed for the new values to lay out.
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            BarDataSet set1 = new BarDataSet(yVals1, "");
            // 35% of each slot is left as space between bars.
            set1.setBarSpacePercent(35f);
            set1.setColors(ColorTemplate.MATERIAL_COLORS);
            set1.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return String.format(Locale.US, "%.3f", value);
                }
            });

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);

            BarData data = new BarData(xVals, dataSets);
            data.setValueTextSize(10f);

            mChart.setData(data);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        }

    }

    //----------------------------------------------------------------------------------------------
    @Override
    public void UpdateInfo() {
        // Rebuilds the bars from the model's current readings.
        SetData();
    }

    @Override
    public void OnViewSelected() {

    }
}
