/*
 * A title bar with prev and next buttons, a row of page dots and a subtitle text. Build creates
 * one dot per title and sends button clicks to the listener. SetPage then marks one dot as
 * selected and shows its title. Until Build runs, the buttons do not respond and SetPage has no
 * effect.
 */
package com.meltetor.chargerm.ap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltetor.chargerm.R;

import java.util.ArrayList;

public class ViewSubtitle extends LinearLayout {
    public interface OnButtonClickListener {
        void OnPrevButtonClick();
        void OnNextButtonClick();
    }

    private OnButtonClickListener mListener;
    private ArrayList<String> mTitles;
    /**
     * Holds one dot view per title, in the same order as mTitles, so a dot's index is its page
     * number.
     */
    private ArrayList<View> mPointViews = new ArrayList<View>();

    private ViewGroup mLayoutPrev;
    private ViewGroup mLayoutNext;
    private ViewGroup mLayoutPoints;
    private TextView mTextSubtitle;

    public ViewSubtitle(Context context, AttributeSet attrs) {
        super(context, attrs);

        addView(
                LayoutInflater.from(context).inflate(R.layout.common_sub_titlebar, null),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        );

        mLayoutPrev = (ViewGroup)findViewById(R.id.layout_prev);
        mLayoutNext = (ViewGroup)findViewById(R.id.layout_next);
        mLayoutPoints = (ViewGroup)findViewById(R.id.layout_points);
        mTextSubtitle = (TextView)findViewById(R.id.text_subtitle);
    }

    /**
     * Neither mLayoutPoints nor mPointViews is cleared here, so each call adds another full set of
     * dots.
     */
    public void Build(ArrayList<String> titles, final OnButtonClickListener listener) {
        mListener = listener;
        mTitles = titles;

        // One page indicator dot per title.
        for (String s : titles) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.common_dot, null);
            mLayoutPoints.addView(view);
            mPointViews.add(view);
        }

        mLayoutPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.OnPrevButtonClick();
            }
        });

        mLayoutNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.OnNextButtonClick();
            }
        });
    }

    /**
     * Selects the dot at page and shows the title at the same index; a page outside 0 to count-1
     * deselects every dot and leaves the subtitle text unchanged.
     */
    public void SetPage(int page) {
        for (int idx = 0; idx < mPointViews.size(); idx++) {
            View view = mPointViews.get(idx);
            if (idx == page) {
                view.setSelected(true);
                mTextSubtitle.setText(mTitles.get(idx));
            }
            else
                view.setSelected(false);
        }
    }

    /**
     * Counts the dots created by Build, and is 0 before Build runs.
     */
    public int GetPageCount() {
        return mPointViews.size();
    }
}
