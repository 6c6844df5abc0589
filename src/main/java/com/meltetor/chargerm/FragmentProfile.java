/*
 * Edits the battery profile of the current channel and memory slot as a property sheet. OnLoad
 * reads the profile from the device, and Refresh rebuilds the sheet from items the model creates.
 * Edits change only those items; Save compares them with the model and writes to the device when
 * they differ. A change of battery type resets the profile, charge, discharge and cycle buffers
 * for the new type and sets a flag, so Save then writes all four. Save runs on back press and from
 * the channel and memory-number hooks.
 */
package com.meltetor.chargerm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meltetor.chargerm.model.OperationBase;
import com.meltetor.chargerm.model.OperationReadProfile;
import com.meltetor.chargerm.model.OperationWrite;
import com.meltetor.chargerm.model.Model;
import com.meltetor.chargerm.model.Operator;
import com.meltetor.chargerm.utils.STR;
import com.meltetor.grlib_common1.dialog.GrDialogBase;
import com.meltetor.grlib_common1.dialog.GrDialogValuePicker;
import com.meltetor.grlib_common1.property.GrPropertyItem;
import com.meltetor.grlib_common1.property.GrPropertyItemRange;
import com.meltetor.grlib_common1.property.GrPropertyView;

import java.util.LinkedHashMap;

public class FragmentProfile extends FragmentBase
{
	private GrPropertyView mViewProperty;
	/**
	 * Keyed by the model's profile index and replaced on each Refresh. It stays null until the
	 * first successful read, and while it is null Save does nothing.
	 */
	private LinkedHashMap<Short, GrPropertyItem> mPropertyList;
	private Button mButtonQRCode; 
	/**
	 * Set when a different battery type is confirmed; cleared by Save once its four writes are
	 * queued.
	 */
	private boolean mBatteryTypeChanged = false;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	View view = inflater.inflate(R.layout.profile, container, false);
    	
    	TextView textView = (TextView)view.findViewById(R.id.text_title); 
    	textView.setText(STR.LANG(R.string.L20003));

    	mViewProperty = (GrPropertyView)view.findViewById(R.id.prop_sheet);
    	mViewProperty.SetOnPropertyClickedListener(new GrPropertyView.OnPropertyClickedListener()
    	{
			@Override
			public void OnPropertyClicked(GrPropertyItem prop)
			{
				// Only range items open a picker; clicks on other kinds of item are ignored.
				if(prop instanceof GrPropertyItemRange)
				{
					final GrPropertyItemRange rangeItem = (GrPropertyItemRange)prop;
	        		final GrDialogValuePicker pi = new GrDialogValuePicker(getActivity());
	        		pi.SetTitle(rangeItem.GetName());
	        		pi.Build(rangeItem);     
	        		pi.AddButtons(new String[]{STR.LANG(R.string.L10002), STR.LANG(R.string.L10001)});
	        		pi.SetTag(rangeItem);
	        		pi.SetOnDialogResultListener(new GrDialogBase.OnDialogResultListener()
	        		{
						@Override
						public boolean OnDialogResult(GrDialogBase dialog, int retPosition)
						{
							if(retPosition == 1)
							{
								GrDialogValuePicker pi = (GrDialogValuePicker)dialog;
								GrPropertyItem item = (GrPropertyItem)dialog.GetTag();
								
								// The type entry is matched by identity. Its own value is never
								// set here; the new type reaches the sheet through the cleared
								// buffers and the rebuild in Refresh.
								if(mPropertyList.get(Model.PROFILE_IDX_TYPE) == item)			// 이전 배터리 값과 비교하여 타입이 변경된 경우에 대해서는 타입 값을 기억해 놓음
								{
									// Confirming the type already stored for this memory slot
									// changes nothing, and the flag keeps its value.
									if(pi.GetValue() != mModel.GetProfileType(mModel.GetCurrentMemoryNo()))
									{
										mBatteryTypeChanged = true;
										mModel.ClearProfileBuffer(mModel.GetCurrentMemoryNo(), pi.GetValue());
										mModel.ClearChargeBuffer(pi.GetValue());
										mModel.ClearDischargeBuffer(pi.GetValue());
										mModel.ClearCycleBuffer(pi.GetValue());
	
										Refresh();
									}
								}
								else
								{
									// Other edits update only the item in the sheet; the model is
									// not changed until Save copies the list.
									item.SetValue(pi.GetValue());
									mViewProperty.NotifyUpdatedData();
								}
							}

							return true;
						}
	        		});
	        		pi.show();
	        	}
			}
		});
    	
    	mButtonQRCode = (Button)view.findViewById(R.id.button_barcode);
    	mButtonQRCode.setOnClickListener(new View.OnClickListener()
    	{
    		@Override
    		public void onClick(View v)
    		{
    			MainContext.GetInstance().DoReadBarcode();
    		}
    	});
    	
    	mModel.SetViewState(Model.VIEW_STATE_PROFILE);
    	
    	return view;
    }
    
    /**
     * Passes the result to the base class and does nothing more with it here.
     */
    public void OnBarcodeResult(String formatName, String content)
    {
		super.OnBarcodeResult(formatName, content);
    }
    
    public void OnLoad()
    {
    	// Read profile
    	mCommunicator.ActionOperation(new OperationReadProfile(new OperationBase.OnOperationResultListener()
    	{
			public void OnOperationResultSuccess(){ Refresh(); }
			public void OnOperationResultFail(int errorCode){}
    	}));
    }
    
    public void Refresh()
    {
    	mViewProperty.RemoveAll();

    	mPropertyList = mModel.CreateProfilePropertyList();
    	for(GrPropertyItem item : mPropertyList.values())
			mViewProperty.AddItem(item);
    	mViewProperty.NotifyUpdatedData();

    	// Memory number 0 hides the QR button; INVISIBLE keeps its layout space, so the header
    	// does not shift.
    	if(mModel.GetCurrentMemoryNo() == 0)
    		mButtonQRCode.setVisibility(View.INVISIBLE);
    	else
    		mButtonQRCode.setVisibility(View.VISIBLE);
    	
    	OnUpdateInfo();
    }
    
    public void Save(final OperationBase.OnOperationResultListener listener)
    {
    	if(mPropertyList != null)
    	{
	    	
	    	// The flag forces a write even when IsEqualProfilePropertyList reports no difference.
	    	if(mBatteryTypeChanged || !mModel.IsEqualProfilePropertyList(mPropertyList))
	    	{
	    		if(mBatteryTypeChanged)
	    		{
					// 배터리 종류가 바뀐 경우 모든 값들에 대해서 Write 한다.
					mModel.CopyProfilePropertyList(mPropertyList);

					// Only the cycle write, the last one, carries the caller's listener; the first
					// three run without a callback.
					mCommunicator.ActionOperation(new OperationWrite(null, Operator.COMMAND_PROFILE, (byte)mModel.GetCurrentChannel(), (byte)mModel.GetCurrentMemoryNo(), mModel.GetProfileBuffer(mModel.GetCurrentChannel(), mModel.GetCurrentMemoryNo())));
					mCommunicator.ActionOperation(new OperationWrite(null, Operator.COMMAND_CHARGE, (byte)mModel.GetCurrentChannel(), (byte)mModel.GetCurrentMemoryNo(), mModel.GetChargeBuffer()));
					mCommunicator.ActionOperation(new OperationWrite(null, Operator.COMMAND_DISCHARGE, (byte)mModel.GetCurrentChannel(), (byte)mModel.GetCurrentMemoryNo(), mModel.GetDischargeBuffer()));
					mCommunicator.ActionOperation(new OperationWrite(listener, Operator.COMMAND_CYCLE, (byte)mModel.GetCurrentChannel(), (byte)mModel.GetCurrentMemoryNo(), mModel.GetCycleBuffer()));
					
					// Cleared as soon as the writes are queued, not when they succeed.
					mBatteryTypeChanged = false;
	    		}
	    		else
	    		{
	    			// Write profile
		    		mModel.CopyProfilePropertyList(mPropertyList);
		    		
		    		mCommunicator.ActionOperation(new OperationWrite(listener, Operator.COMMAND_PROFILE, (byte)mModel.GetCurrentChannel(), (byte)mModel.GetCurrentMemoryNo(), mModel.GetProfileBuffer(mModel.GetCurrentChannel(), mModel.GetCurrentMemoryNo())));
	    		}
	    	}
	    	else
	    	{
	    		// With nothing to write, success is reported at once, so the back handler still
	    		// goes to the main screen.
	    		if(listener != null)
    				listener.OnOperationResultSuccess();
	    	}
    	}
    }
    
    public boolean OnBackPressedFromActivity()
    {
    	// Going to the main screen waits for the save to succeed. If the write fails, or no
    	// profile was ever loaded and Save never calls the listener, the screen stays put.
    	Save(new OperationBase.OnOperationResultListener()
    	{
			public void OnOperationResultSuccess()
			{
				MainContext.GetInstance().GoMain();
			}
			public void OnOperationResultFail(int errorCode){}
    	});
    	return true;
    }
    public void OnBeforeLeaveChannel()
    {
    	// Writes any pending edits with no callback, using the channel and memory number the model
    	// holds at the time of the call.
    	Save(null);
    }
    public void OnBeforeChangedMemoryNo()
    {
    	// Same as above: the edits go to the memory number that is current when this runs.
    	Save(null);
    }

	public boolean OnUpdateInfo()
	{
		if(!super.OnUpdateInfo())
			return false;

    	return true;
	}
}
