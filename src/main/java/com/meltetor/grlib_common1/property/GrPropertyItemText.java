/*
 * Holds a free-text property whose value is shown as is, cast to String, along with a maximum
 * length that callers can read.
 */
package com.meltetor.grlib_common1.property;

public class GrPropertyItemText extends GrPropertyItem
{
  private int mMaxLength;

  public GrPropertyItemText(String name, String unit, int maxLength, boolean isReadOnly)
  {
    super(name, unit, isReadOnly);
    mMaxLength = maxLength;
  }

  @Override
  public String GetDisplayValue()
  {
    return (String) mValue;
  }

  public int GetMaxLength()
  {
    return mMaxLength;
  }
}
