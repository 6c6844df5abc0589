/*
 * Builds the home menu: eight tappable layouts each pass navigation to the MainContext singleton,
 * one Go method per tile. Inflating this screen also sets the model's view state and resets the
 * doing screen's stored page index, so each return here sends the operation screen back to its
 * first page. OnUpdateInfo adds nothing beyond the base check.
 */
package com.meltetor.chargerm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltetor.chargerm.utils.STR;
import com.meltetor.chargerm.model.Model;

public class FragmentMain extends FragmentBase
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	View view = inflater.inflate(R.layout.main, container, false);
    	
    	
    	TextView textView = (TextView)view.findViewById(R.id.text_title); 
    	textView.setText(STR.LANG(R.string.app_name));

    	ViewGroup layoutProfile = (ViewGroup)view.findViewById(R.id.layout_profile);
    	// The listeners hold no state; each tap calls straight into MainContext, which decides the
    	// target screen.
    	layoutProfile.setOnClickListener(new View.OnClickListener()
    	{
    		@Override
    		public void onClick (View v){MainContext.GetInstance().GoProfile();}
    	});

    	ViewGroup layoutCharger = (ViewGroup)view.findViewById(R.id.layout_charge);
    	layoutCharger.setOnClickListener(new View.OnClickListener()
    	{
    		@Override
    		public void onClick (View v){MainContext.GetInstance().GoCharge();}
    	});
    	
    	ViewGroup layoutDischarge = (ViewGroup)view.findViewById(R.id.layout_discharge);
    	layoutDischarge.setOnClickListener(new View.OnClickListener()
    	{
    		@Override
    		public void onClick (View v){MainContext.GetInstance().GoDischarge();}
    	});
    	
    	ViewGroup layoutCycle = (ViewGroup)view.findViewById(R.id.layout_cycle);
    	layoutCycle.setOnClickListener(new View.OnClickListener()
    	{
    		@Override
    		public void onClick (View v){MainContext.GetInstance().GoCycle();}
    	});

    	ViewGroup layoutBalance = (ViewGroup)view.findViewById(R.id.layout_balance);
    	layoutBalance.setOnClickListener(new View.OnClickListener()
    	{
    		@Override
    		public void onClick (View v){MainContext.GetInstance().GoBalance();}
    	});
    	
    	ViewGroup layoutStore = (ViewGroup)view.findViewById(R.id.layout_store);
    	layoutStore.setOnClickListener(new View.OnClickListener()
    	{
    		@Override
    		public void onClick (View v){MainContext.GetInstance().GoStore();}
    	});
    	
    	ViewGroup layoutData = (ViewGroup)view.findViewById(R.id.layout_data);
    	layoutData.setOnClickListener(new View.OnClickListener()
    	{
    		@Override
    		public void onClick (View v){MainContext.GetInstance().GoData();}
    	});

    	ViewGroup layoutSettings = (ViewGroup)view.findViewById(R.id.layout_settings);
    	layoutSettings.setOnClickListener(new View.OnClickListener()
    	{
    		@Override
    		public void onClick (View v){MainContext.GetInstance().GoSettings();}
    	});
    	
    	// The header is set up as on the doing screen: the back button shows the logo and the
    	// memory selector is hidden.
    	view.findViewById(R.id.button_back).setBackgroundResource(R.drawable.icon_logo);
    	view.findViewById(R.id.layout_memory).setVisibility(View.GONE);

    	
    	// VIEW_STATE_MAIN marks the main screen. The doing page index is
    	// cleared because page sets differ per start mode, and a stale index could point past the
    	// next page list.
    	mModel.SetViewState(Model.VIEW_STATE_MAIN);
    	mModel.SetDoingViewIndex(0);		// Doing 뷰의 페이지를 0으로 초기화
    	
    	return view;
    }
    
    public void OnLoad()
    {
		OnUpdateInfo();
    }
    
    /**
     * Returns false exactly when the base check fails and true otherwise, so OnLoad does no work
     * of its own on this screen.
     */
    public boolean OnUpdateInfo()
    {
		if(!super.OnUpdateInfo())
			return false;

    	return true;
    }
    
    public boolean OnBackPressedFromActivity()
    {
    	return false;
    }
	
}
