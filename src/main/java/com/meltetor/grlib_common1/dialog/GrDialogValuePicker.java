/*
 * Builds a dialog where a seek bar and a number picker both select an entry from one flat list of
 * texts taken from a GrPropertyItemRange. Build must be called before GetValue or GetIndex,
 * because those read the stored item. It walks the ranges twice: first to count the steps, then to
 * fill the texts. It then selects the step that equals the item's current value. The two widgets
 * follow each other through their listeners, so both always hold the same index. GetValue turns
 * the selected text back into a raw integer.
 */
package com.meltetor.grlib_common1.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meltetor.grlib_common1.R;
import com.meltetor.grlib_common1.property.GrPropertyItemRange;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class GrDialogValuePicker extends GrDialogBase
{
  private SeekBar mSeekBar;
  private NumberPicker mNumberPicker;
  private TextView mTextUnit;

  private GrPropertyItemRange mPropertyRangeItem;

  public GrDialogValuePicker(Context ctx)
  {
    super(ctx);

    SetContentDialog(R.layout.dialog_valuepicker);

    mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
    mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      @Override
      public void onProgressChanged(SeekBar s, int progress, boolean isFromUser)
      {
        // Only user drags are forwarded. The progress that the picker listener sets in code is not
        // sent back to the picker.
        if (isFromUser)
          mNumberPicker.setValue(progress);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar)
      {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar)
      {
      }
    });

    mNumberPicker = (NumberPicker) findViewById(R.id.number_picker);
    mNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
    {
      @Override
      public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal)
      {
        mSeekBar.setProgress(newVal);
      }
    });

    mTextUnit = (TextView) findViewById(R.id.text_unit);
  }

  public GrPropertyItemRange GetItemRange()
  {
    return mPropertyRangeItem;
  }

  public void Build(GrPropertyItemRange propertyRangeItem)
  {
    mPropertyRangeItem = propertyRangeItem;
    int stepValue, count;
    int maxCount = 0;
    int indexNow = 0;
    int indexRecommended = 0;

    // ranges
    // --------------------------------------------
    for (GrPropertyItemRange.RangeItem range : mPropertyRangeItem.GetRangeItems())
    {
      // Each range yields (max - min) / step + 1 entries, using integer division. For example, min
      // 0, max 10 and step 3 gives 4 entries: 0, 3, 6 and 9. A step of 0 throws
      // ArithmeticException.
      maxCount += (range.GetMax() - range.GetMin()) / range.GetStep() + 1;
    }

    mNumberPicker.setMinValue(0);
    mNumberPicker.setMaxValue(maxCount - 1);
    // Entries from all ranges are laid end to end in the order the ranges were added, and indexNow
    // counts across all of them.
    String[] texts = new String[maxCount];

    for (GrPropertyItemRange.RangeItem range : mPropertyRangeItem.GetRangeItems())
    {
      count = (range.GetMax() - range.GetMin()) / range.GetStep() + 1;

      for (int i = 0; i < count; i++)
      {
        stepValue = range.GetMin() + range.GetStep() * i;

        // A match text for this raw value takes precedence over the formatted number.
        String stringMatch = mPropertyRangeItem.GetMatchs().get(stepValue);

        if (stringMatch != null) // use string from matchs
        {
          texts[indexNow] = stringMatch;
        } else if (mPropertyRangeItem.GetRatio() > 1) // use range, ratio above 1
        {
          // With a ratio above 1, the raw step is divided by the ratio before formatting. For
          // example, 16300 with ratio 1000 and format %.1f gives "16.3".
          texts[indexNow] = String.format(Locale.US, mPropertyRangeItem.GetFormat(), ((float) (range.GetMin() + range.GetStep() * i) / mPropertyRangeItem.GetRatio()));
        } else // use range, no ratio
        {
          texts[indexNow] = String.format(Locale.US, mPropertyRangeItem.GetFormat(), (range.GetMin() + range.GetStep() * i));
        }

        // The item's value must be a non-null Integer, or unboxing fails. If no step equals the
        // value, index 0 is selected; if several steps equal it, the last one wins.
        if (stepValue == (Integer) mPropertyRangeItem.GetValue())
          indexRecommended = indexNow;

        indexNow++;
      }
    }
    // Without wrapping, the picker stops at the first and last entries, matching the ends of the
    // seek bar.
    mNumberPicker.setWrapSelectorWheel(false);
    mNumberPicker.setDisplayedValues(texts);
    FindInput(mNumberPicker).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);  // decimal number keyboard
    mNumberPicker.setValue(indexRecommended);

    // unit
    mTextUnit.setText(mPropertyRangeItem.GetUnit());

    // initialize SeekBar
    // --------------------------------------------
    mSeekBar.setMax(texts.length - 1);
    // The seek bar's maximum is the last index, so its progress and the picker value are the same
    // index.
    mSeekBar.setProgress(indexRecommended);

  }

  /**
   * Maps the shown text back to a raw value. Match texts are checked first, otherwise the number
   * is parsed, multiplied by the ratio and rounded, e.g. "16.3" * 1000 = 16300.
   * Returns -1 for text that does not parse.
   */
  public int GetValue()
  {
    // Reads the text at the current index, so a match string is seen here rather than its raw
    // value.
    String valueSource = mNumberPicker.getDisplayedValues()[mNumberPicker.getValue()];
    boolean reserved = false;

    Set<Map.Entry<Integer, String>> sets = mPropertyRangeItem.GetMatchs().entrySet();
    // Entries are checked in the order they were added, and the first one whose text equals the
    // shown text wins.
    for (Map.Entry<Integer, String> entry : sets)
    {
      if (entry.getValue().equals(valueSource))
      {
        reserved = true;
        return entry.getKey();
      }
    }

    if (!reserved)
    {
      if (mPropertyRangeItem.GetRatio() > 1)
      {
        // Accepts a comma as the decimal separator before parsing.
        valueSource = valueSource.replace(',', '.');
        try
        {
          return Math.round(Float.parseFloat(valueSource) * mPropertyRangeItem.GetRatio());
        } catch (NumberFormatException e)
        {
          return -1;
        }
      } else
      {
        try
        {
          // With a ratio of 1 or less, the text must be a plain integer; anything else falls to
          // -1.
          return Integer.parseInt(valueSource);
        } catch (NumberFormatException e)
        {
          return -1;
        }
      }
    }

    return -1;

  }

  /**
   * A position in the flat list of entries, not a raw value.
   */
  public int GetIndex()
  {
    return mNumberPicker.getValue();
  }

  /**
   * Scans the children of np and returns an EditText found directly under it, or null if there is
   * none.
   */
  private EditText FindInput(ViewGroup np)
  {
    int count = np.getChildCount();
    for (int i = 0; i < count; i++)
    {
      final View child = np.getChildAt(i);
      if (child instanceof ViewGroup)
        FindInput((ViewGroup) child);
      else if (child instanceof EditText)
        return (EditText) child;
    }
    return null;
  }

  /**
   * A holder of a minimum, maximum and step as doubles, stored as given without checks.
   */
  public static class Condition
  {
    public double mMin, mMax, mStep;


    public Condition(double min, double max, double step)
    {
      mMin = min;
      mMax = max;
      mStep = step;
    }
  }
}
