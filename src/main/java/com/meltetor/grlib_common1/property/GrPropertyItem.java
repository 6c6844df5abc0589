/*
 * Base for one named row of a property list. It holds a name, a unit, a read-only flag and an
 * untyped value that starts as null. Each subclass decides how that value is turned into display
 * text.
 */
package com.meltetor.grlib_common1.property;

public abstract class GrPropertyItem
{
  protected String mName;
  protected Object mValue;
  protected String mUnit;
  protected boolean mIsReadOnly;

  public GrPropertyItem(String name, String unit, boolean isReadOnly)
  {
    mName = name;
    mValue = null;
    mUnit = unit;
    mIsReadOnly = isReadOnly;
  }


  public abstract String GetDisplayValue();

  public String GetName()
  {
    return mName;
  }

  public boolean IsReadOnly()
  {
    return mIsReadOnly;
  }

  public String GetUnit()
  {
    return mUnit;
  }

  public Object GetValue()
  {
    return mValue;
  }

  public void SetValue(Object value)
  {
    mValue = value;
  }


}
