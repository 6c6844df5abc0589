/*
 * Shows three data pages (normal, cycle and graph) in a ViewPager, with a subtitle bar whose
 * previous and next buttons page through them. The selected page index is stored in the model, so
 * the pager and subtitle return to it when the view is recreated. Info updates go only to the page
 * in view, and only while it is visible.
 */
package com.meltetor.chargerm;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltetor.chargerm.ap.view.ViewDataCycle;
import com.meltetor.chargerm.ap.view.ViewDataGraph;
import com.meltetor.chargerm.ap.view.ViewDataNormal;
import com.meltetor.chargerm.ap.view.ViewSubtitle;
import com.meltetor.chargerm.ap.view.ViewUpdateInfoable;
import com.meltetor.chargerm.model.Model;
import com.meltetor.chargerm.utils.STR;

import java.util.ArrayList;

public class FragmentData extends FragmentBase 
{
	/**
	 * Serves the prebuilt views in mViewList by position. The count is fixed when the adapter is
	 * constructed.
	 */
	public class PagerContentsAdapter extends PagerAdapter 
	{
		private int mCount = 0;

		public PagerContentsAdapter(int count) 
		{
			mCount = count;
		}

		@Override
		public int getItemPosition(Object object) 
		{
			// POSITION_NONE marks every page as changed, so the ViewPager re-instantiates pages
			// whenever the adapter data is reported changed.
			return POSITION_NONE;
		}

		@Override
		public int getCount() 
		{
			return mCount;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) 
		{
			// Each page's key object is the view itself, which lets the identity check match it.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) 
		{
			View view = mViewList.get(position);
			// The same stored view object is added on every instantiation and removed in
			// destroyItem, so it must have no parent when this runs.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) 
		{
			container.removeView((View)object);
		}
	}

	private ViewSubtitle mViewSubtitle;
	private PagerContentsAdapter mPagerContentsAdapter;
	private ViewPager mViewPager;
	private ArrayList<ViewUpdateInfoable> mViewList = new ArrayList<ViewUpdateInfoable>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.data, container, false);

		TextView textView = (TextView)view.findViewById(R.id.text_title);
		textView.setText(STR.LANG(R.string.L20008));	

		ArrayList<String> arrayTitles = new ArrayList<>();
		// Clearing stops a recreated view from appending a second set of pages. Views and titles
		// are added in matching order, so index i names page i.
		mViewList.clear();
		
		mViewList.add(new ViewDataNormal(getActivity()));
		arrayTitles.add(STR.LANG(R.string.L20054));
		
		mViewList.add(new ViewDataCycle(getActivity()));
		arrayTitles.add(STR.LANG(R.string.L20052));

		mViewList.add(new ViewDataGraph(getActivity()));
		arrayTitles.add(STR.LANG(R.string.L20053));
		
		mViewSubtitle = (ViewSubtitle) view.findViewById(R.id.view_subtitle);
		mViewSubtitle.Build(arrayTitles, new ViewSubtitle.OnButtonClickListener() {
			@Override
			public void OnPrevButtonClick() 
			{
				// Paging is clamped to 0 through the subtitle's page count minus 1; with three
				// titles that is pages 0 to 2.
				if (mViewPager.getCurrentItem() > 0) 
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
			}

			@Override
			public void OnNextButtonClick() 
			{
				if (mViewPager.getCurrentItem() < mViewSubtitle.GetPageCount() - 1) 
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
			}			
		});

		// The count is taken once, here three, so adding pages later needs a new adapter.
		mPagerContentsAdapter = new PagerContentsAdapter(mViewList.size());
		mViewPager = (ViewPager) view.findViewById(R.id.pager_contents);
		mViewPager.setAdapter(mPagerContentsAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int state) 
			{

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
			{

			}

			@Override
			public void onPageSelected(int index) 
			{
				// Stores the index for later restores, lets the page react to being selected, and
				// keeps the subtitle in step with swipes.
				mModel.SetDoingViewIndex(index);
				mViewList.get(index).OnViewSelected();
				mViewSubtitle.SetPage(index);
			}
		});
		// Restores the last selected page from the model. The subtitle is set explicitly as well,
		// so it matches the restored page.
		mViewPager.setCurrentItem(mModel.GetDoingViewIndex());
		mViewSubtitle.SetPage(mModel.GetDoingViewIndex());

		// The memory selector in this layout is hidden on this screen.
		view.findViewById(R.id.layout_memory).setVisibility(View.GONE);

		mModel.SetViewState(Model.VIEW_STATE_DATA);
		
		return view;
	}	

	@Override
	public void OnLoad() 
	{		
		OnUpdateInfo();
	}	

	@Override
	public boolean OnUpdateInfo() 
	{
		// A false result from the base stops the update, and the page is not touched.
		if (super.OnUpdateInfo() == false)
			return false;
		
		// Only the current page is updated, and only while it is visible, so hidden pages do no
		// work.
		ViewUpdateInfoable view = mViewList.get(mViewPager.getCurrentItem());
		if (view.getVisibility() == View.VISIBLE) {
			view.UpdateInfo();
		}

		return true;
	}	
}
