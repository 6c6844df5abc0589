/*
 * Shows property items as list rows, each with a name and a display value, and styles each row as
 * read-only or editable. Row clicks are passed to one listener. Items are added to or cleared from
 * the view's own list, and the list only redraws after NotifyUpdatedData is called. Each row
 * stores its current item in its tag. This lets the click handler, set once when the row is first
 * inflated, report whichever item the row shows now, even after the row is recycled.
 */
package com.meltetor.grlib_common1.property;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meltetor.grlib_common1.R;

import java.util.ArrayList;

public class GrPropertyView extends ListView
{
  private ArrayList<GrPropertyItem> mArrayItems;
  private SelfAdapter mAdapter;
  private OnPropertyClickedListener mPropertyClickedListener;

  public GrPropertyView(Context context)
  {
    super(context);

    mArrayItems = new ArrayList<GrPropertyItem>();
    mAdapter = new SelfAdapter();

    setAdapter(mAdapter);
  }

  public GrPropertyView(Context context, AttributeSet attrs)
  {
    super(context, attrs);

    mArrayItems = new ArrayList<GrPropertyItem>();
    mAdapter = new SelfAdapter();

    setAdapter(mAdapter);
  }

  public void AddItem(GrPropertyItem item)
  {
    mArrayItems.add(item);
  }

  /**
   * Like AddItem, this changes only the backing list; call NotifyUpdatedData to refresh the rows.
   */
  public void RemoveAll()
  {
    mArrayItems.clear();
  }

  public void NotifyUpdatedData()
  {
    mAdapter.notifyDataSetChanged();
  }

  class SelfAdapter extends BaseAdapter
  {
    @Override
    public int getCount()
    {
      return mArrayItems.size();
    }

    @Override
    public Object getItem(int position)
    {
      return mArrayItems.get(position);
    }

    @Override
    public long getItemId(int position)
    {
      // Uses the position as the id, so ids shift when items before a row are removed.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

      // Only new rows get a click listener; recycled rows keep the one they already have.
      if (convertView == null)
      {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.view_common_property, null);
        convertView.setOnClickListener(new OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            // With no listener set, clicks are ignored.
            if (mPropertyClickedListener != null)
              mPropertyClickedListener.OnPropertyClicked((GrPropertyItem)v.getTag());
          }
        });
      }

      TextView textName = (TextView) convertView.findViewById(R.id.text_name),
          textValue = (TextView) convertView.findViewById(R.id.text_value);

      GrPropertyItem item = mArrayItems.get(position);

      // Both branches set the text style, background and drawable, because a recycled row may
      // still carry the other style.
      if (item.IsReadOnly())
      {
        textValue.setTextAppearance(getContext().getApplicationContext(), R.style.common1_text_value_normal);
        textValue.setBackgroundColor(Color.TRANSPARENT);
        textValue.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
      } else
      {
        textValue.setTextAppearance(getContext().getApplicationContext(), R.style.common1_text_value_editable);
        textValue.setBackgroundResource(R.drawable.background_property_value_editable);
        textValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_button_editable, 0);
      }

      textName.setText(item.GetName());
      textValue.setText(item.GetDisplayValue());
      // The enabled state is also reset on every bind for the same reason.
      if (item.IsReadOnly())
        convertView.setEnabled(false);
      else
        convertView.setEnabled(true);

      // The tag must be set on every bind, so that the click handler sends the item now shown
      // rather than one from an earlier position.
      convertView.setTag(item);
      return convertView;
    }

  }

  public void SetOnPropertyClickedListener(OnPropertyClickedListener propertyClickedListener)
  {
    mPropertyClickedListener = propertyClickedListener;
  }

  public interface OnPropertyClickedListener
  {
    void OnPropertyClicked(GrPropertyItem item);
  }
}
