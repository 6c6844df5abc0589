/*
 * Edits a device's cycle settings as a property sheet and starts a cycle run from them. OnLoad
 * reads charge, discharge and cycle data through mCommunicator, one after another, then Refresh
 * rebuilds the sheet from the model and adds two read-only current rows. Picker edits change only
 * the sheet items. Save copies them into the model and writes the cycle buffer only when they
 * differ from it. The Start button saves first, asks for charge and discharge modes, then runs
 * battery status, start and info operations in turn before showing the doing screen. Leaving the
 * channel or changing the memory number saves without a callback.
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
import com.meltetor.chargerm.model.OperationReadCharge;
import com.meltetor.chargerm.model.OperationReadCycle;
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
import com.meltetor.grlib_common1.property.GrPropertyItemText;
import com.meltetor.grlib_common1.property.GrPropertyView;

import java.util.LinkedHashMap;
import java.util.Locale;

public class FragmentCycle extends FragmentBase 
{
	private TextView mTextDirection;
	private GrPropertyView mViewProperty;
	private Button mButtonStart;
	/**
	 * Sheet built by Refresh and keyed by short index. It is null until the first Refresh, and
	 * Save does nothing, not even calling its listener, while it is null.
	 */
	private LinkedHashMap<Short, GrPropertyItem> mPropertyList;
	/**
	 * Two text rows are created once in onCreateView and appended again after the model items on
	 * every Refresh. They are not part of mPropertyList, so Save never compares or writes them.
	 */
	private GrPropertyItemText mPropertyChargeCurrent;
	private GrPropertyItemText mPropertyDischargeCurrent;
	/**
	 * Entry at Model.CYCLE_IDX_DIRECT in the current list. It is null when the list has no such
	 * key, and then the direction label is left as it was.
	 */
	private GrPropertyItem mItemDirection;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.cycle, container, false);
		
		TextView textView = (TextView)view.findViewById(R.id.text_title);
		textView.setText(STR.LANG(R.string.L20006));		

		mTextDirection = (TextView) view.findViewById(R.id.text_direction);	
		
		mViewProperty = (GrPropertyView) view.findViewById(R.id.prop_sheet);		
		mViewProperty.SetOnPropertyClickedListener(
				new GrPropertyView.OnPropertyClickedListener() {
					@Override
					public void OnPropertyClicked(GrPropertyItem item) {
						// Only range items open a picker; clicks on any other item type, such as
						// the two text rows, do nothing.
						if (item instanceof GrPropertyItemRange) {
							final GrPropertyItemRange rangeItem = (GrPropertyItemRange) item;
							
							final GrDialogValuePicker pi = new GrDialogValuePicker(getActivity());
							pi.SetTitle(rangeItem.GetName());
							pi.Build(rangeItem);
					  		pi.AddButtons(new String[] {STR.LANG(R.string.L10002), STR.LANG(R.string.L10001) });	
					  		// The tag carries the clicked item to the result handler, which reads
					  		// it back from the dialog.
					  		pi.SetTag(rangeItem);
							pi.SetOnDialogResultListener(new GrDialogBase.OnDialogResultListener() {
					  			@Override
					  			public boolean OnDialogResult(GrDialogBase dialog, int position) 
					  			{
					  				// Only position 1, the second of the two buttons added above,
					  				// applies the picked value; any other position leaves the item
					  				// unchanged.
					  				if (position == 1) {
					  					GrDialogValuePicker pi = (GrDialogValuePicker)dialog;
					  					GrPropertyItem item = (GrPropertyItem)dialog.GetTag();
					  					// The value goes into the sheet item only; the model and
					  					// device see it when Save runs.
					  					item.SetValue(pi.GetValue());
					  					mViewProperty.NotifyUpdatedData();
					  					   
										// Reference comparison: the label follows only the
										// direction item. Values 0, 1 and 2 each pick their own
										// text, and any other value leaves the label as it was.
										if (item == mItemDirection) {
											// The unboxing cast expects an Integer value; any
											// other type throws ClassCastException and null throws
											// NullPointerException.
											switch ((Integer)mItemDirection.GetValue()) {
											case 0:
												mTextDirection.setText(STR.LANG(R.string.L20072));
												break;
											case 1:
												mTextDirection.setText(STR.LANG(R.string.L20073));
												break;
											case 2:
												mTextDirection.setText(STR.LANG(R.string.L20074));
												break;
											}
										}										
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
				// Saving first means the start request runs only after any edited settings have
				// been written, or at once if nothing changed.
				Save(new OperationBase.OnOperationResultListener() {
					@Override
					public void OnOperationResultSuccess() {
						String message = "";
						// A cell count of 0 selects a fixed message. Otherwise the count is
						// formatted into the template, for example 4 cells gives the L25002 text
						// with 4 filled in.
						if (mModel.GetInfoBattCells() == 0)
							message = STR.LANG(R.string.L25001);
						else
							message = String.format(STR.LANG(R.string.L25002), mModel.GetInfoBattCells());				
						
				  		final DialogDoing dlg = new DialogDoing(getActivity());
				  		dlg.SetTitle(STR.LANG(R.string.L20006));
				  		// Both trailing flags are true here, while the discharge screen passes
				  		// false for the first one.
				  		dlg.Build(message, mModel.GetChargeModeList(), mModel.GetDischargeModeList(), true, true);
				  		dlg.AddButtons(new String[] {STR.LANG(R.string.L10002), STR.LANG(R.string.L10034) });
				  		dlg.SetOnDialogResultListener(new GrDialogBase.OnDialogResultListener() {
				  			@Override
				  			public boolean OnDialogResult(GrDialogBase dialog, int position) 
				  			{
				  				if (position == 1) {
				  					DialogDoing dlg = (DialogDoing)dialog;
				  					// The modes are narrowed to short and later to byte, so a
				  					// value above 127 wraps: 200 is sent as -56.
				  					final short chargeMode = (short)dlg.GetChargeMode();
				  					final short dischargeMode = (short)dlg.GetDischargeMode();
				  					
									// Each step is issued only from the previous step's success
									// callback: battery status read, then start, then info read,
									// then the doing screen. A failure at any step stops the chain
									// there.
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
											}, (short)Model.OPSTART_CYC, (byte)chargeMode, (byte)dischargeMode, mModel.GetCycleBuffer()));
										}	
										@Override
										public void OnOperationResultFail(int errorCode) {
											
										}
									}, (short)Model.OPSTART_CYC, (byte)chargeMode, (byte)dischargeMode));	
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
		mModel.SetViewState(Model.VIEW_STATE_CYCLE);
		
		// These rows are built here rather than in Refresh, so the same two objects are refilled
		// and re-added each time.
		mPropertyChargeCurrent = new GrPropertyItemText(STR.LANG(R.string.L20028), "", 10, true);
		mPropertyDischargeCurrent = new GrPropertyItemText(STR.LANG(R.string.L20069), "", 10, true);
		
		return view;
	}	

	@Override
	public void OnLoad() 
	{		
		// Refresh, which also shows the charge and discharge currents, runs only after all three
		// reads succeed in this order.
		mCommunicator.ActionOperation(new OperationReadCharge(new OperationBase.OnOperationResultListener() {
			@Override
			public void OnOperationResultSuccess() {
				mCommunicator.ActionOperation(new OperationReadDischarge(new OperationBase.OnOperationResultListener() {
					@Override
					public void OnOperationResultSuccess() {
						mCommunicator.ActionOperation(new OperationReadCycle(new OperationBase.OnOperationResultListener() {
							@Override
							public void OnOperationResultSuccess() {
								Refresh();
							}
							@Override
							public void OnOperationResultFail(int errorCode) {
								
							}
						}));					
					}				
					@Override
					public void OnOperationResultFail(int errorCode) {
						
					}
				}));
			}
			@Override
			public void OnOperationResultFail(int errorCode) {
				
			}	
		}));			
	}	

	public void Refresh()
	{
		// Clearing first keeps repeated refreshes from stacking duplicate rows.
		mViewProperty.RemoveAll();
		// A fresh list from the model replaces the old one, so any edits not yet saved are
		// discarded.
		mPropertyList = mModel.CreateCyclePropertyList();
		mItemDirection = mPropertyList.get(Model.CYCLE_IDX_DIRECT); 
		if (mItemDirection != null) {
			switch ((Integer)mItemDirection.GetValue()) {
			case 0:
				mTextDirection.setText(STR.LANG(R.string.L20072));
				break;					
			case 1:
				mTextDirection.setText(STR.LANG(R.string.L20073));
				break;					
			case 2:
				mTextDirection.setText(STR.LANG(R.string.L20074));
				break;					
			}
		}
		
		for (GrPropertyItem item : mPropertyList.values()) 
			mViewProperty.AddItem(item);
		
		// At memory number 0 both rows show a fixed text. Otherwise the current is formatted with
		// one decimal in the US locale, so the decimal point is always a period; 1.25 shows as
		// "1.3 A".
		if (mModel.GetCurrentMemoryNo() == 0) {
			mPropertyChargeCurrent.SetValue(STR.LANG(R.string.L10027));
			mPropertyDischargeCurrent.SetValue(STR.LANG(R.string.L10027));
		}
		else {
			mPropertyChargeCurrent.SetValue(String.format(Locale.US, "%.1f A", mModel.GetChargeCurrent()));
			mPropertyDischargeCurrent.SetValue(String.format(Locale.US, "%.1f A", mModel.GetDischargeCurrent()));
		}		
		mViewProperty.AddItem(mPropertyChargeCurrent);
		mViewProperty.AddItem(mPropertyDischargeCurrent);
		
		mViewProperty.NotifyUpdatedData();
		
		// Start is hidden when the model gives no cycle items, even though the two current rows
		// are still shown.
		if (mPropertyList.size() == 0) 
			mButtonStart.setVisibility(View.INVISIBLE);
		else 
			mButtonStart.setVisibility(View.VISIBLE);
	}	
		
	/**
	 * Writes the sheet to the device only when it differs from the model. If nothing changed, l is
	 * called at once. With l null, nothing is notified either way.
	 */
	public void Save(OperationBase.OnOperationResultListener l) 
	{
		if (mPropertyList != null) {
			if (mModel.IsEqualCyclePropertyList(mPropertyList) == false) {
				// The copy runs first, so the model holds the edited values when the cycle buffer
				// is fetched for the write.
				mModel.CopyCyclePropertyList(mPropertyList);
				// The write targets the current channel and memory number, both narrowed to byte.
				mCommunicator.ActionOperation(new OperationWrite(l, Operator.COMMAND_CYCLE, 
						(byte)mModel.GetCurrentChannel(), (byte)mModel.GetCurrentMemoryNo(), mModel.GetCycleBuffer()));
			}
			else if (l != null) {
				l.OnOperationResultSuccess();
			}
		}
	}

	@Override
	public boolean OnBackPressedFromActivity() 
	{
		// The main screen opens only after the save succeeds. The method returns true whatever the
		// save outcome.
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
		// Adds nothing to the base behaviour.
		return super.OnUpdateInfo();
	}
}
