package com.meltetor.chargerm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltetor.grlib_common1.utils.GrFragmentBase;

/**
 * First screen. There is no model before login, so it is not a FragmentBase; its button connects
 * to the charger.
 */
public class FragmentIntro extends GrFragmentBase
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	View view = inflater.inflate(R.layout.intro, container, false);

    	view.findViewById(R.id.button_connect).setOnClickListener(new View.OnClickListener()
    	{
    		@Override
    		public void onClick (View v){MainContext.GetInstance().DoConnect();}
    	});

    	return view;
    }

    public boolean OnBackPressedFromActivity()
    {
    	return false;
    }
}
