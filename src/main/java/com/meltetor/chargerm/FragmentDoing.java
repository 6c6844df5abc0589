/*
 * Builds the screen shown while an operation runs: a title picked from the model's start mode, a
 * pager of info pages, and a stop button. onCreateView fills mViewList and a title list in the
 * same order, so page index n means the same view in the pager, the subtitle bar and the list. The
 * current page index lives in the model: it is written on each page change and read back on each
 * inflate. OnUpdateInfo refreshes only the page on screen. The stop button sends a stop, then an
 * info read, before switching to the current channel.
 */
package com.meltetor.chargerm;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meltetor.chargerm.ap.view.ViewBalanceGraph;
import com.meltetor.chargerm.ap.view.ViewBalanceSummary;
import com.meltetor.chargerm.ap.view.ViewBalanceTable;
import com.meltetor.chargerm.ap.view.ViewDataCycle;
import com.meltetor.chargerm.ap.view.ViewDataGraph;
import com.meltetor.chargerm.ap.view.ViewDataNormal;
import com.meltetor.chargerm.ap.view.ViewDoing;
import com.meltetor.chargerm.ap.view.ViewSubtitle;
import com.meltetor.chargerm.ap.view.ViewUpdateInfoable;
import com.meltetor.chargerm.model.OperationBase;
import com.meltetor.chargerm.model.OperationReadInfo;
import com.meltetor.chargerm.model.OperationStop;
import com.meltetor.chargerm.model.Model;
import com.meltetor.chargerm.utils.STR;
import com.meltetor.grlib_common1.dialog.GrDialogBase;
import com.meltetor.grlib_common1.dialog.GrDialogText;

import java.util.ArrayList;

public class FragmentDoing extends FragmentBase
{
	private TextView mTextTitle;
	private ViewPager mViewPager;
	private ViewSubtitle mViewSubtitle ;
	private PagerContentsAdapter mPagerContentsAdapter;
	/**
	 * Holds the page views in pager order; this order must match the titles given to the subtitle
	 * bar and the count given to the adapter.
	 */
	private ArrayList<ViewUpdateInfoable> mViewList = new ArrayList<ViewUpdateInfoable>();
	private Button mButtonStop;
	private boolean mIsBalanceMode ;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	View view = inflater.inflate(R.layout.doing, container, false);
    	
    	mTextTitle = (TextView)view.findViewById(R.id.text_title);
    	// Reset on every inflate. Only OPSTART_LCB sets it, and that drops the first four pages.
    	mIsBalanceMode = false;
    	// Modes other than the five listed keep the inflated title text and build the full page
    	// set.
    	switch(mModel.GetInfoOpStartMode())
    	{
    		case Model.OPSTART_CHG:
    			mTextTitle.setText(STR.LANG(R.string.L20011));
    			break;
    		case Model.OPSTART_DCH:
    			mTextTitle.setText(STR.LANG(R.string.L20012));
    			break;
    		case Model.OPSTART_LCB:
    			mTextTitle.setText(STR.LANG(R.string.L20014));
    			mIsBalanceMode = true;
    			break;
    		case Model.OPSTART_CYC:
    			mTextTitle.setText(STR.LANG(R.string.L20013));
    			break;
    		case Model.OPSTART_STORE:
    			mTextTitle.setText(STR.LANG(R.string.L20015));
    			break;
    		default:
    			break;
    	}

    	view.findViewById(R.id.button_back).setBackgroundResource(R.drawable.icon_logo);
    	
    	ArrayList<String> arrayTitles = new ArrayList<String>();
    	// Cleared first because the list is a field that outlives a view re-creation; without this
    	// a second inflate would append every page again.
    	mViewList.clear();
    		
    	if(!mIsBalanceMode)
    	{
    		mViewList.add(new ViewDoing(getActivity()));
    		arrayTitles.add(STR.LANG(R.string.L20055));
    		
    		mViewList.add(new ViewDataNormal(getActivity()));
    		arrayTitles.add(STR.LANG(R.string.L20054));
    		
	    	mViewList.add(new ViewDataCycle(getActivity()));
	    	arrayTitles.add(STR.LANG(R.string.L20052));
	    	
	    	mViewList.add(new ViewDataGraph(getActivity()));
	    	arrayTitles.add(STR.LANG(R.string.L20053));
    	}

    	// The summary, one table and one graph are built in every mode and for every product, so
    	// balance mode has 3 or 4 pages and the other modes have 7 or 8.
    	mViewList.add(new ViewBalanceSummary(getActivity()));
	    arrayTitles.add(STR.LANG(R.string.L20050));
	    
    	if(mModel.GetInfoProduct() == Model.POLARON_EX1400)
    	{
    		mViewList.add(new ViewBalanceTable(false, 0, true, getActivity()));
    		arrayTitles.add(STR.LANG(R.string.L20051));
    	}
    	else
    	{
    		mViewList.add(new ViewBalanceTable(false, 0, false, getActivity()));
    		arrayTitles.add(STR.LANG(R.string.L20051));
    	}
    	
    	// Only this product value gets a second table page, for example 4 + summary + 2 tables +
    	// graph = 8 pages outside balance mode.
    	if(mModel.GetInfoProduct() == Model.POLARON_PRO)
    	{
	    	mViewList.add(new ViewBalanceTable(true, 1, false, getActivity()));
	    	arrayTitles.add(STR.LANG(R.string.L20051));
    	}
    		
    	if(mModel.GetInfoProduct() == Model.POLARON_PRO)
    	{
	    	mViewList.add(new ViewBalanceGraph(true, false, getActivity()));
	    	arrayTitles.add(STR.LANG(R.string.L20049));
    	}
    	else if(mModel.GetInfoProduct() == Model.POLARON_EX1400)
    	{
	    	mViewList.add(new ViewBalanceGraph(false, true, getActivity()));
	    	arrayTitles.add(STR.LANG(R.string.L20049));
    	}
    	else
    	{
	    	mViewList.add(new ViewBalanceGraph(false, false, getActivity()));
	    	arrayTitles.add(STR.LANG(R.string.L20049));
    	}
    	
    	mViewSubtitle = (ViewSubtitle)view.findViewById(R.id.view_subtitle);
    	mViewSubtitle.Build(arrayTitles,new ViewSubtitle.OnButtonClickListener()
    	{
			public void OnPrevButtonClick()
			{
				// The bounds keep the pager inside 0 .. GetPageCount() - 1, so prev on the first
				// page and next on the last page do nothing.
				if(mViewPager.getCurrentItem() > 0)
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);				
			}
			public void OnNextButtonClick()
			{
				if(mViewPager.getCurrentItem() < mViewSubtitle.GetPageCount() - 1)
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);				
			}
    	});
    	
    	// The count is fixed from the list size at this point; the adapter never rereads the list
    	// length.
    	mPagerContentsAdapter = new PagerContentsAdapter(mViewList.size());
    	mViewPager = (ViewPager)view.findViewById(R.id.pager_contents);
    	mViewPager.setAdapter(mPagerContentsAdapter);
    	mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
    	{
    		
        	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}
        	// Storing each selection in the model lets a later inflate reopen the same page; the
        	// page is then told it was selected and the subtitle follows.
        	public void onPageSelected(int position)
        	{
        		mModel.SetDoingViewIndex(position);
        		mViewList.get(position).OnViewSelected();
        		mViewSubtitle.SetPage(position);
        	}
        	public void onPageScrollStateChanged(int state){}
    	});
    	
    	mViewPager.setCurrentItem(mModel.GetDoingViewIndex());
    	// The subtitle is also set directly, so it shows the restored page whether or not the
    	// listener fires for this call.
    	mViewSubtitle.SetPage(mModel.GetDoingViewIndex());
    	
    	mButtonStop = (Button)view.findViewById(R.id.button_stop);
    	mButtonStop.setOnClickListener(new View.OnClickListener()
    	{
    		@Override
    		public void onClick(View v)
    		{
    			GrDialogText dialog = new GrDialogText(getActivity());
    			dialog.SetTitle(mTextTitle.getText());
    			dialog.SetMessage(STR.LANG(R.string.L10016));
   				// Button index 1, the second label, is the one that triggers the stop below.
   				dialog.AddButtons(new String[]{STR.LANG(R.string.L10002), STR.LANG(R.string.L10001)});
   				dialog.SetOnDialogResultListener(new GrDialogBase.OnDialogResultListener()
   				{
					public boolean OnDialogResult(GrDialogBase dialog, int retPosition)
					{
						if(retPosition == 1) 
						{
							// The calls are chained: the info read is sent only after the stop
							// succeeds, and DoChangeChannel runs only after the read succeeds. Any
							// failure ends the chain with no message.
							mCommunicator.ActionOperation(new OperationStop(new OperationBase.OnOperationResultListener()
							{
								public void OnOperationResultSuccess()
								{
									mCommunicator.ActionOperation(new OperationReadInfo(new OperationBase.OnOperationResultListener()
									{
										public void OnOperationResultSuccess()
										{
											MainContext.GetInstance().DoChangeChannel(mModel.GetCurrentChannel());
 										}
										public void OnOperationResultFail(int errorCode){}
									}));
								}
								public void OnOperationResultFail(int errorCode){}
							}));
						}
						
						return true;
					}
   				});
    			dialog.show();
    		}
    	});
    	
    	view.findViewById(R.id.layout_memory).setVisibility(View.GONE);

    	return view;
    }
    
    public void OnLoad()
    {
		OnUpdateInfo();
    }
    
    public boolean OnBackPressedFromActivity()
    {
    	return false;
    }
    
    public void OnBeforeChangedMemoryNo(){}
    public void OnAfterChangedMemoryNo(int beforeMemoryNo){}
    
	/**
	 * Returns false without touching any page when the base check fails. Otherwise only the
	 * pager's current page is updated, and only if it is visible; other pages are not updated
	 * here.
	 */
	public boolean OnUpdateInfo()
	{
		if(!super.OnUpdateInfo())
			return false;
 
		ViewUpdateInfoable view = mViewList.get(mViewPager.getCurrentItem());
		if(view.getVisibility() == View.VISIBLE)
			view.UpdateInfo();
	
    	return true;
	}	
	
	/**
	 * Serves the prebuilt views from mViewList instead of creating pages itself.
	 */
	public class PagerContentsAdapter extends PagerAdapter
    {
    	private int mCount;
    	
    	public PagerContentsAdapter(int count){mCount = count;}
    	
	    public int getCount(){return mCount;}
	    public boolean isViewFromObject(View v, Object o){return v == o;}
	    /**
	     * The view itself is returned as the page key, which is why isViewFromObject compares by
	     * identity.
	     */
	    public Object instantiateItem(ViewGroup container, int position)
	    {
	    	View v = mViewList.get(position);
	    	container.addView(v);
	    	return v;
	    }
	    public void destroyItem(ViewGroup container, int position, Object o){container.removeView((View) o);}
	    /**
	     * POSITION_NONE makes the pager drop and re-instantiate every page whenever the adapter
	     * reports a data change.
	     */
	    public int getItemPosition(Object object){return POSITION_NONE;}
    }
	
}
