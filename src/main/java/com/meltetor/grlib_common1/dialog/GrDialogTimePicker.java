/*
 * Shows a dialog with three number pickers for hours, minutes and seconds, and keeps their
 * combined time between a minimum and a maximum. Build must be called after construction. It sets
 * each picker's range and installs one shared change listener. That listener packs the three
 * values into an HHMMSS integer and, when the integer falls outside the bounds, moves all three
 * pickers to the bound that was crossed. Build also gives every picker two-digit labels, and the
 * getters read the pickers' current values.
 */
package com.meltetor.grlib_common1.dialog;

import android.content.Context;
import android.widget.NumberPicker;

import com.meltetor.grlib_common1.R;

import java.util.Locale;

public class GrDialogTimePicker extends GrDialogBase
{
  private NumberPicker mNumberHour;
  private NumberPicker mNumberMin;
  private NumberPicker mNumberSec;

  /**
   * Per-picker upper limits; each picker's lower limit is always 0.
   */
  private int mMaxHour;
  private int mMaxMin;
  private int mMaxSec;
  /**
   * Bounds in the same HHMMSS form that the listener builds. They are read on every change, so
   * Build must set them before the listener runs.
   */
  private int mMaxTime, mMinTime;


  public GrDialogTimePicker(Context context)
  {
    super(context);

    SetContentDialog(R.layout.dialog_timepicker);

    mNumberHour = (NumberPicker) findViewById(R.id.number_hour);
    mNumberMin = (NumberPicker) findViewById(R.id.number_min);
    mNumberSec = (NumberPicker) findViewById(R.id.number_sec);
  }

  /**
   * maxTime and minTime use the same HHMMSS integer the listener builds, e.g. 1 h 30 min 0 s is
   * 13000.
   */
  public void Build(int maxHour, int maxMin, int maxSec, int maxTime, int minTime)
  {
    mMaxHour = maxHour;
    mMaxMin = maxMin;
    mMaxSec = maxSec;
    mMaxTime = maxTime;
    mMinTime = minTime;

    mNumberHour.setMinValue(0);
    mNumberHour.setMaxValue(mMaxHour);
    mNumberMin.setMinValue(0);
    mNumberMin.setMaxValue(mMaxMin);
    mNumberSec.setMinValue(0);
    mNumberSec.setMaxValue(mMaxSec);

    NumberPicker.OnValueChangeListener onvaluechangelistener = new NumberPicker.OnValueChangeListener()
    {
      @Override
      public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal)
      {
        // time encoded as HHMMSS
        int nowtime = 0;
        int tmp;

        // The weights 10000 and 100 give each unit two decimal digits, so the result can be
        // compared to the bounds as a plain integer.
        nowtime += mNumberHour.getValue() * 10000;
        nowtime += mNumberMin.getValue() * 100;
        nowtime += mNumberSec.getValue();

        if(nowtime > mMaxTime || nowtime < mMinTime)
        {
          // A time above the maximum snaps to the maximum, and one below the minimum snaps to the
          // minimum. For example, with maximum 13000, 2:10:05 is 21005 and becomes 13000, which
          // splits into hour 1, minute 30 and second 0.
          nowtime = nowtime > mMaxTime ? mMaxTime : mMinTime;

          tmp = nowtime / 10000;
          nowtime -=tmp * 10000;
          mNumberHour.setValue(tmp);
          tmp = nowtime / 100;
          nowtime -= tmp * 100;
          mNumberMin.setValue(tmp);

          mNumberSec.setValue(nowtime);
        }
      }
    };
    mNumberHour.setOnValueChangedListener(onvaluechangelistener);
    mNumberMin.setOnValueChangedListener(onvaluechangelistener);
    mNumberSec.setOnValueChangedListener(onvaluechangelistener);
    // The pickers start at 0, which may lie below the minimum.
    onvaluechangelistener.onValueChange(mNumberHour, mNumberHour.getValue(), mNumberHour.getValue());


    NumberPicker.Formatter formattertext = new NumberPicker.Formatter()
    {
      @Override
      public String format(int value)
      {
        // Pads each number to two digits, e.g. 5 is shown as 05, so every picker column has the
        // same width.
        return String.format(Locale.US, "%02d", value);
      }
    };
    mNumberHour.setFormatter(formattertext);
    mNumberMin.setFormatter(formattertext);
    mNumberSec.setFormatter(formattertext);

  }

  public int GetHour()
  {
    return mNumberHour.getValue();
  }

  public int GetMin()
  {
    return mNumberMin.getValue();
  }

  public int GetSec()
  {
    return mNumberSec.getValue();
  }

}
