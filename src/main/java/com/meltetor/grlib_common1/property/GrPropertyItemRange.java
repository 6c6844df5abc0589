/*
 * Describes a numeric property whose allowed raw integers come from one or more min/max/step
 * ranges. Those integers are shown divided by a ratio and formatted with a format string. Matches
 * tie particular raw values to fixed texts that replace the number. AddRange and AddMatch return
 * the item itself, so calls can be chained. The value picker dialog reads the ranges, matches,
 * ratio and format to build its list.
 */
package com.meltetor.grlib_common1.property;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

public class GrPropertyItemRange extends GrPropertyItem
{
  protected String mFormat;
  /**
   * Only a value above 1 scales the display. For example, ratio 1000 shows 16300 as 16.3, while 0
   * or 1 shows the raw number.
   */
  protected int mRatio;
  protected ArrayList<RangeItem> mArrayRanges;
  /**
   * Keeps the order in which matches were added, which decides which entry is found first when
   * match texts repeat.
   */
  protected LinkedHashMap<Integer, String> mHashMatchs;

  public GrPropertyItemRange(String name, int ratio, String unit, String format, boolean isReadOnly)
  {
    super(name, unit, isReadOnly);

    mFormat = format;
    mRatio = ratio;

    mArrayRanges = new ArrayList<RangeItem>();
    mHashMatchs = new LinkedHashMap<Integer, String>();
  }

  @Override
  public String GetDisplayValue()
  {
    String result;

    // Without a match, the value must be an Integer when the ratio is above 1, because it is cast
    // before dividing.
    result = mHashMatchs.get(mValue);
    if (result == null)
    {
      if (mRatio > 1)
        result = String.format(Locale.US, mFormat, (((float) ((Integer) mValue).intValue()) / mRatio)) + " " + GetUnit();
      else
        result = String.format(Locale.US, mFormat, mValue) + " " + GetUnit();
    }
    else  // result is from matches
    {
      try
      {
        // pure number, connect unit
        Double.parseDouble(result);
        result = result + " " + GetUnit();

      } catch (Exception ignore)
      {
      }
    }

    return result;
  }


  public GrPropertyItemRange AddRange(int min, int max, int step)
  {
    RangeItem range = new RangeItem(min, max, step);
    mArrayRanges.add(range);

    return this;
  }

  public GrPropertyItemRange AddMatch(int key, String value)
  {
    mHashMatchs.put(key, value);
    return this;
  }

  public String GetFormat()
  {
    return mFormat;
  }

  public int GetRatio()
  {
    return mRatio;
  }

  public ArrayList<RangeItem> GetRangeItems()
  {
    return mArrayRanges;
  }

  public LinkedHashMap<Integer, String> GetMatchs()
  {
    return mHashMatchs;
  }


  public class RangeItem
  {
    private int mMin, mMax, mStep;

    public RangeItem(int min, int max, int step)
    {
      mMin = min;
      mMax = max;
      mStep = step;
    }

    public int GetMin()
    {
      return mMin;
    }

    public int GetMax()
    {
      return mMax;
    }

    public int GetStep()
    {
      return mStep;
    }

    public void SetMin(int min)
    {
      mMin = min;
    }

    public void SetMax(int max)
    {
      mMax = max;
    }
  }

}
