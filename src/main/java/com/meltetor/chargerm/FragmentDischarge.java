/*
 * Edits a device's discharge settings as a property sheet and starts a discharge run from them.
 * OnLoad reads the discharge data, and Refresh builds the sheet from the model and sets which
 * buttons are visible. Picker edits change only the sheet items. Save copies them into the model
 * and writes the discharge buffer only when they differ from it. The Start button saves first,
 * asks for a discharge mode, then runs battery status, start and info operations in turn before
 * showing the doing screen. The barcode button hands off to MainContext.
 */
package com.meltetor.chargerm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meltetor.chargerm.ap.dialog.DialogDoing;
import com.meltetor.chargerm.model.OperationBase;
import com.meltetor.chargerm.model.OperationReadBatteryStatus;
import com.meltetor.chargerm.model.OperationReadDischarge;
import com.meltetor.chargerm.model.OperationReadInfo;
import com.meltetor.chargerm.model.OperationStart;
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

public class FragmentDischarge extends FragmentBase 
{
	private GrPropertyView mViewProperty;
	private Button mButtonStart;
	private Button mButtonQRCode;
	/**
	 * Sheet built by Refresh. It is null until the first Refresh, and Save does nothing, not even
	 * calling its listener, while it is null.
	 */
	private LinkedHashMap<Short, GrPropertyItem> mPropertyList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.discharge, container, false);
		
		TextView textView = (TextView)view.findViewById(R.id.text_title);
		textView.setText(STR.LANG(R.string.L20005));		

		mViewProperty = (GrPropertyView) view.findViewById(R.id.prop_sheet);		
		mViewProperty.SetOnPropertyClickedListener(
				new GrPropertyView.OnPropertyClickedListener() {
					@Override
					public void OnPropertyClicked(GrPropertyItem item) {
						// Only range items open a value picker; clicks on other item types do
						// nothing.
						if (item instanceof GrPropertyItemRange) {
							final GrPropertyItemRange rangeItem = (GrPropertyItemRange) item;
							
							final GrDialogValuePicker pi = new GrDialogValuePicker(getActivity());
							pi.SetTitle(rangeItem.GetName());
							pi.Build(rangeItem);
					  		pi.AddButtons(new String[] {STR.LANG(R.string.L10002), STR.LANG(R.string.L10001) });	
					  		pi.SetTag(rangeItem);
							pi.SetOnDialogResultListener(new GrDialogBase.OnDialogResultListener() {
					  			@Override
					  			public boolean OnDialogResult(GrDialogBase dialog, int position) 
					  			{
					  				// Only position 1, the second button, applies the picked value
					  				// to the tagged item; the model is updated later by Save.
					  				if (position == 1) {
					  					GrDialogValuePicker pi = (GrDialogValuePicker)dialog;
					  					GrPropertyItem item = (GrPropertyItem)dialog.GetTag();
					  					item.SetValue(pi.GetValue());
					  					mViewProperty.NotifyUpdatedData();
					  				}
		  							return true;
					  			}
							});					
							pi.show();							
						}
					}			
				}			
			);		

		mButtonStart = (Button) view.findViewById(R.id.button_start);
		mButtonStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// Saving first means the start request runs only after edited settings have been
				// written, or at once if nothing changed.
				Save(new OperationBase.OnOperationResultListener() {
					@Override
					public void OnOperationResultSuccess() {
						String message = "";
						// A cell count of 0 selects a fixed message; otherwise the count is
						// formatted into the template.
						if (mModel.GetInfoBattCells() == 0)
							message = STR.LANG(R.string.L25001);
						else
							message = String.format(STR.LANG(R.string.L25002), mModel.GetInfoBattCells());				
						
				  		final DialogDoing dlg = new DialogDoing(getActivity());
				  		dlg.SetTitle(STR.LANG(R.string.L20005));
				  		// The first flag is false here, while the cycle screen passes true.
				  		dlg.Build(message, mModel.GetChargeModeList(), mModel.GetDischargeModeList(), false, true);
				  		dlg.AddButtons(new String[] {STR.LANG(R.string.L10002), STR.LANG(R.string.L10034) });
				  		dlg.SetOnDialogResultListener(new GrDialogBase.OnDialogResultListener() {
				  			@Override
				  			public boolean OnDialogResult(GrDialogBase dialog, int position) 
				  			{
				  				if (position == 1) {
				  					DialogDoing dlg = (DialogDoing)dialog;
				  					// Only the discharge mode is taken from the dialog. Narrowing
				  					// to byte later wraps values above 127, so 130 is sent as
				  					// -126.
				  					final short dischargeMode = (short)dlg.GetDischargeMode();
									// Each operation is issued from the previous one's success
									// callback: battery status, start, info, then the doing
									// screen. A failure stops the chain at that step.
									mCommunicator.ActionOperation(new OperationReadBatteryStatus(new OperationBase.OnOperationResultListener() {
										@Override
										public void OnOperationResultSuccess() {
											mCommunicator.ActionOperation(new OperationStart(new OperationBase.OnOperationResultListener() {
												@Override
												public void OnOperationResultSuccess() {
													mCommunicator.ActionOperation(new OperationReadInfo(new OperationBase.OnOperationResultListener() {
														@Override
														public void OnOperationResultSuccess() {
															MainContext.GetInstance().GoDoing();
														}
														@Override
														public void OnOperationResultFail(int errorCode) {
														}												
													}));
												}
												@Override
												public void OnOperationResultFail(int errorCode) {
												}
											}, (short)Model.OPSTART_DCH, (byte)0, (byte)dischargeMode, mModel.GetDischargeBuffer()));
										}
										@Override
										public void OnOperationResultFail(int errorCode) {
											
										}
									}, (short)Model.OPSTART_DCH, (byte)0, (byte)dischargeMode));	
				  				}
									
	  							return true;
				  			}
						});					
				  		dlg.show();							
					}	
					@Override
					public void OnOperationResultFail(int errorCode) {
						
					}
				});
			}			
		});

		mButtonQRCode = (Button) view.findViewById(R.id.button_barcode);
		mButtonQRCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Barcode reading is left entirely to MainContext.
				MainContext.GetInstance().DoReadBarcode();
			}			
		});
		
		mModel.SetViewState(Model.VIEW_STATE_DISCHARGE);

		return view;
	}	

	@Override
	public void OnLoad() 
	{		
		// Refresh runs only after the discharge read succeeds.
		mCommunicator.ActionOperation(new OperationReadDischarge(new OperationBase.OnOperationResultListener() {
			@Override
			public void OnOperationResultSuccess() {
				Refresh();
			}	
			@Override
			public void OnOperationResultFail(int errorCode) {
				
			}
		}));
	}	

	public void Refresh()
	{
		// The sheet is cleared, then refilled from a fresh model list; unsaved edits are dropped.
		mViewProperty.RemoveAll();
		mPropertyList = mModel.CreateDischargePropertyList();
		for (GrPropertyItem item : mPropertyList.values()) 
			mViewProperty.AddItem(item);
		mViewProperty.NotifyUpdatedData();
		
		// With no discharge items, both buttons are hidden.
		if (mPropertyList.size() == 0) {
			mButtonStart.setVisibility(View.INVISIBLE);
			mButtonQRCode.setVisibility(View.INVISIBLE);
		}
		else {
			mButtonStart.setVisibility(View.VISIBLE);
			mButtonQRCode.setVisibility(View.VISIBLE);
		}
		
		// At memory number 0 the barcode button stays hidden even when items exist. This check
		// runs after the size check, so it wins.
		if (mModel.GetCurrentMemoryNo() == 0) 
			mButtonQRCode.setVisibility(View.INVISIBLE);
		
		// Refresh ends by passing through the base info update.
		OnUpdateInfo();
	}	
		
	/**
	 * Writes the discharge sheet only when it differs from the model, copying into the model first
	 * so the fetched buffer holds the edits. If nothing changed, l is called directly; with l
	 * null, nothing is notified.
	 */
	public void Save(OperationBase.OnOperationResultListener l) 
	{
		if (mPropertyList != null) {
			if (mModel.IsEqualDischargePropertyList(mPropertyList) == false) {
				mModel.CopyDischargePropertyList(mPropertyList);
				mCommunicator.ActionOperation(new OperationWrite(l, Operator.COMMAND_DISCHARGE, 
						(byte)mModel.GetCurrentChannel(), (byte)mModel.GetCurrentMemoryNo(), mModel.GetDischargeBuffer()));
			}
			else if (l != null) {
				l.OnOperationResultSuccess();
			}
		}
	}

	@Override
	public boolean OnBackPressedFromActivity() 
	{
		// The main screen opens only after the save succeeds. The method returns true regardless.
		Save(new OperationBase.OnOperationResultListener() {
			@Override
			public void OnOperationResultSuccess() {
				MainContext.GetInstance().GoMain();
			}
			@Override
			public void OnOperationResultFail(int errorCode) {
				
			}			
		});
		
		return true;
	}

	@Override
	public void OnBeforeLeaveChannel() 
	{
		// Saves pending edits for the channel being left, with no follow-up action.
		Save(null);
	}

	@Override
	public void OnBeforeChangedMemoryNo() 
	{
		Save(null);
	}

	@Override
	public boolean OnUpdateInfo() 
	{
		return super.OnUpdateInfo();
	}
}
