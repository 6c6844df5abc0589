/*
 * Shows the charger's live readings as text: input and output voltage, battery and peak
 * temperature, and resistance. The constructor fills the fields once, and each UpdateInfo call
 * rewrites all of them from the shared Model. There is no chart to rebuild, so OnViewSelected does
 * nothing.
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

public class ViewDataNormal extends ViewUpdateInfoable {
    private Model mModel;
    private TextView mTextOutputValue;
    private TextView mTextInputValue;
    private TextView mTextBatttempValue;
    private TextView mTextPeaktempValue;
    private TextView mTextResisttempValue;

    public ViewDataNormal(Context context) {
        super(context);

        addView(
                LayoutInflater.from(context).inflate(R.layout.view_data_normal, null),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        );

        mModel = Communicator.GetInstance().GetModel();

        mTextInputValue = (TextView)findViewById(R.id.text_input);
        mTextOutputValue = (TextView)findViewById(R.id.text_output);
        mTextBatttempValue = (TextView)findViewById(R.id.text_batttemp);
        mTextPeaktempValue = (TextView)findViewById(R.id.text_peaktemp);
        mTextResisttempValue = (TextView)findViewById(R.id.text_resist);

        // Fill the labels immediately so they are not blank before the first update.
        UpdateInfo();
    }

    @Override
    public void OnViewSelected() {

    }

    @Override
    public void UpdateInfo() {
        mTextInputValue.setText(String.format(Locale.US, "%.3f V", mModel.GetInfoInputVoltage()));
        mTextOutputValue.setText(String.format(Locale.US, "%.3f V", mModel.GetInfoOutputVoltage()));

        float temp = mModel.GetInfoBattTemp();
        // Sign 0 negates the battery temperature, so 30.0 with sign 0 shows as -30.0; the peak
        // temperature below is shown without this flag.
        temp *= mModel.GetInfoTempSign() == 0 ? -1 : 1;

        // Temp mode 0 gives the °C suffix and any other value gives °F.
        String batttemp = String.format(Locale.US, "%.1f %s",
                temp,
                mModel.GetInfoTempMode() == 0 ? "°C" : "°F"
        );

        mTextBatttempValue.setText(batttemp);

        String peaktemp = String.format(Locale.US, "%.1f %s",
                mModel.GetInfoPeakTemp(),
                mModel.GetInfoTempMode() == 0 ? "°C" : "°F"
        );

        mTextPeaktempValue.setText(peaktemp);
        mTextResisttempValue.setText(String.format(Locale.US, "%.1f mΩ", mModel.GetInfoResistance()));
    }
}
