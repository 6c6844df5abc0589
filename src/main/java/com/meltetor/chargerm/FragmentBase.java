/*
 * Base fragment for the charger screens. It binds the shared header controls: the memory spinner,
 * the model label, two channel buttons, and the info and back buttons. It also turns scanned
 * barcodes into a charger profile and raises dialogs for charger error and completion states. All
 * state lives in the Model held by the Communicator singleton; onStart wires the views, sets
 * mInitialized and then calls the subclass's OnLoad. A scan flows from OnBarcodeResult through its
 * dialogs to ReadCode and ApplyCode, which fit the scanned values to the ranges the model allows
 * and, on success, queue profile, charge, discharge and cycle writes.
 */
package com.meltetor.chargerm;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.meltetor.chargerm.ap.dialog.DialogBarcodeInfo;
import com.meltetor.chargerm.ap.dialog.DialogBarcodeSave;
import com.meltetor.chargerm.ap.dialog.DialogInformation;
import com.meltetor.chargerm.database.BarcodeTable;
import com.meltetor.chargerm.database.BarcodeTableRealm;
import com.meltetor.chargerm.model.Communicator;
import com.meltetor.chargerm.model.Model;
import com.meltetor.chargerm.model.OperationBase;
import com.meltetor.chargerm.model.OperationMoveMemory;
import com.meltetor.chargerm.model.OperationReadInfo;
import com.meltetor.chargerm.model.OperationStop;
import com.meltetor.chargerm.model.OperationWrite;
import com.meltetor.chargerm.model.Operator;
import com.meltetor.chargerm.utils.STR;
import com.meltetor.grlib_common1.dialog.GrDialogBase;
import com.meltetor.grlib_common1.dialog.GrDialogText;
import com.meltetor.grlib_common1.property.GrPropertyItem;
import com.meltetor.grlib_common1.property.GrPropertyItemRange;
import com.meltetor.grlib_common1.utils.GrFragmentBase;

import java.util.LinkedHashMap;
import java.util.StringTokenizer;

/**
 * Subclasses supply OnLoad and may override the OnBefore/OnAfter hooks. The layout must contain
 * spin_memory, text_model, button_channel1, button_channel2 and button_info; button_back is
 * optional.
 */
public abstract class FragmentBase extends GrFragmentBase
{
	/**
	 * Both are set in onCreate from the Communicator singleton, so they are null before that;
	 * subclasses read the charger state through mModel.
	 */
	protected Communicator	mCommunicator;
	protected Model			mModel;

	/**
	 * Header views are looked up again on every onStart call; the channel buttons are also clicked
	 * from code by OnUpdateInfo.
	 */
	private Spinner		mSpinnerMemory;
	private TextView	mTextModel;
	private Button		mButtonChannel1;
	private Button		mButtonChannel2;

	/**
	 * Set at the end of onStart just before OnLoad; until then OnUpdateInfo does nothing and
	 * returns false, because the views it touches are not yet bound.
	 */
	private boolean		mInitialized	= false;

	/**
	 * Guards for the two status dialogs raised in OnUpdateInfo, one per operation mode.
	 */
	private boolean		mIsShowErrorDialog	 = false;
	private boolean		mIsShowCompleteDialog = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// mModel is the Communicator's own model, so the buffers edited through it are the ones
		// ReadCode later hands to the write operations.
		mCommunicator = Communicator.GetInstance();
		mModel = Communicator.GetInstance().GetModel();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// The back button gets a null check because it may be absent from the layout; the views
		// below are looked up without one.
		Button buttonBack = (Button) getView().findViewById(R.id.button_back);
		if (buttonBack != null)
		{
			buttonBack.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					getActivity().onBackPressed();
				}
			});
		}

		// onStart can run more than once, since ReadCode calls it directly, so the adapter and
		// every listener are rebuilt each time.
		mSpinnerMemory = (Spinner) getView().findViewById(R.id.spin_memory);
		mSpinnerMemory.setAdapter(new SpinnerMemoryAdapter());
		mSpinnerMemory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Both setSelection below and user picks land here; comparing with the model's
				// current number skips the hooks and the memory move when nothing changed.
				int beforeMemoryNo = mModel.GetCurrentMemoryNo();
				if (beforeMemoryNo != position)
				{
					// Order matters: the before-hook still sees the old memory number in the
					// model, then the model is updated, then the after-hook gets the old number so
					// it can move that memory's profile buffer.
					OnBeforeChangedMemoryNo();
					mModel.SetCurrentMemoryNo(position);
					OnAfterChangedMemoryNo(beforeMemoryNo);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		// Shows the model's memory number; the listener above fires but does nothing because the
		// numbers match.
		mSpinnerMemory.setSelection(mModel.GetCurrentMemoryNo());

		mTextModel = (TextView) getView().findViewById(R.id.text_model);
		mTextModel.setText(mModel.GetProductName() + " v" + mModel.GetInfoVersion());

		mButtonChannel1 = (Button) getView().findViewById(R.id.button_channel1);
		mButtonChannel1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The leave-hook and DoChangeChannel run only when switching away from the current
				// channel. The highlight is updated either way, which keeps it right when
				// OnUpdateInfo clicks the button.
				if (mModel.GetCurrentChannel() != 0)
				{
					OnBeforeLeaveChannel();
					MainContext.GetInstance().DoChangeChannel(0);
				}
				mButtonChannel1.setSelected(true);
				mButtonChannel2.setSelected(false);
			}
		});
		mButtonChannel2 = (Button) getView().findViewById(R.id.button_channel2);
		mButtonChannel2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mModel.GetCurrentChannel() != 1)
				{
					OnBeforeLeaveChannel();
					MainContext.GetInstance().DoChangeChannel(1);
				}
				mButtonChannel1.setSelected(false);
				mButtonChannel2.setSelected(true);
			}
		});

		// Initial highlight: channel 0 selects button 1, and any other value selects button 2.
		if (mModel.GetCurrentChannel() == 0)
		{
			mButtonChannel1.setSelected(true);
			mButtonChannel2.setSelected(false);
		}
		else
		{
			mButtonChannel1.setSelected(false);
			mButtonChannel2.setSelected(true);
		}
		
		Button	buttonInfo = (Button)getView().findViewById(R.id.button_info);
		buttonInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Information dialog with a single button; its listener only returns true.
				final DialogInformation dialog = new DialogInformation(getActivity());
				dialog.SetTitle(STR.LANG(R.string.L10079));
				dialog.AddButtons(new String[] { STR.LANG(R.string.L10001)});

				dialog.SetOnDialogResultListener(new GrDialogBase.OnDialogResultListener()
				{
					@Override
					public boolean OnDialogResult(GrDialogBase dialog, int retPosition)
					{
						return true;
					}
				});
				dialog.show();
			}
		});
		
		// The flag is set before OnLoad, so OnUpdateInfo already treats the fragment as ready
		// while the subclass loads.
		mInitialized = true;
		OnLoad();
	}

	@Override
	public boolean OnBackPressedFromActivity()
	{
		// Back from the activity always goes to the main screen and reports the event as handled.
		MainContext.GetInstance().GoMain();
		return true;
	}

	/**
	 * バーコード読み取り結果
	 * 
	 * @param formatName
	 * @param content
	 */
	public void OnBarcodeResult(final String formatName, final String content)
	{
		// A null content ends the scan with no message; otherwise formatName chooses between QR
		// parsing and a table lookup.
		if (content == null)
			return;

		//////////////////////////////////////////////////////////////////////
		// QRコード
		//////////////////////////////////////////////////////////////////////
		if (formatName.equals("QR_CODE"))
		{
			// QR content holds five slash-separated fields: type/cells/capacity/charge
			// current/discharge current. For example, LIPO/3/2200/2000/4000 gives type LIPO, 3
			// cells, capacity 2200 and currents 2000 and 4000. StringTokenizer drops empty fields,
			// so a//b counts as two tokens, and tokens past the fifth are ignored.
			StringTokenizer st = new StringTokenizer(content, "/");
			if (st.countTokens() < 5)
			{
				Toast.makeText(getActivity(), STR.LANG(R.string.L20077), Toast.LENGTH_LONG).show();
			}
			else
			{
				// A non-numeric field makes parseInt throw. The catch also covers any exception
				// thrown from ReadCode, and both show the same toast as a short token count.
				try
				{
					String type = st.nextToken();
					int cells = Integer.parseInt(st.nextToken());
					int capacity = Integer.parseInt(st.nextToken());
					int charge_current = Integer.parseInt(st.nextToken());
					int discharge_current = Integer.parseInt(st.nextToken());
					ReadCode(type, cells, capacity, charge_current, discharge_current);
				}
				catch (Exception e)
				{
					Toast.makeText(getActivity(), STR.LANG(R.string.L20077), Toast.LENGTH_LONG).show();
				}
			}
		}
		//////////////////////////////////////////////////////////////////////
		// 一次元バーコード
		//////////////////////////////////////////////////////////////////////
		else
		{
			// Other formats are looked up by format and content in the barcode table; null means
			// the code is not registered.
			final BarcodeTable.BatteryInfo info = BarcodeTable.GetInstance().GetBatteryInfo(formatName, content);
			if (info != null)
			{
				DialogBarcodeInfo dialogBarcodeInfo = new DialogBarcodeInfo(getActivity());
				dialogBarcodeInfo.SetTitle(STR.LANG(R.string.L20095));
				// For a RECORD_SYSTEM row there is no Save button, so Apply is at position 1. Otherwise
				// Apply is at position 2 and Save is at position 1. The listener below depends on
				// this layout.
				if (info.record_type == BarcodeTableRealm.RECORD_SYSTEM)
				{
					dialogBarcodeInfo.AddButtons(new String[] { STR.LANG(R.string.L10002), // Cancel
							STR.LANG(R.string.L10086) // Apply
					});
				}
				else
				{
					dialogBarcodeInfo.AddButtons(new String[] { STR.LANG(R.string.L10002), // Cancel
							STR.LANG(R.string.L10085), // Save
							STR.LANG(R.string.L10086) // Apply
					});
				}
				dialogBarcodeInfo.SetBatteryInfo(info.battery_type, info.battery_cells, info.battery_capacity, info.battery_charge_current,
						info.battery_discharge_current);
				dialogBarcodeInfo.SetOnDialogResultListener(new GrDialogBase.OnDialogResultListener()
				{
					@Override
					public boolean OnDialogResult(GrDialogBase dialog, int retPosition)
					{
						// Positions follow the button arrays above; Cancel is position 0 in both
						// layouts and does nothing.
						if (info.record_type == BarcodeTableRealm.RECORD_SYSTEM)
						{
							if (retPosition == 1)
							{
								ReadCode(info.battery_type, info.battery_cells, info.battery_capacity, info.battery_charge_current,
										info.battery_discharge_current);
							}
						}
						else
						{
							if (retPosition == 1)
							{
								// Save opens the save dialog prefilled with the stored battery
								// values, so the user can edit them before they are inserted.
								BarcodeSave(formatName, content, info.battery_type, info.battery_cells, info.battery_capacity,
										info.battery_charge_current, info.battery_discharge_current);
							}
							else if (retPosition == 2)
							{
								ReadCode(info.battery_type, info.battery_cells, info.battery_capacity, info.battery_charge_current,
										info.battery_discharge_current);
							}
						}
						return true;
					}
				});

				dialogBarcodeInfo.show();
			}
			else
			{
				// DB未登録の場合は保存するか確認します
				final GrDialogText textDialog = new GrDialogText(getActivity());
				textDialog.SetMessage(STR.LANG(R.string.L20087));
				textDialog.SetTitle(STR.LANG(R.string.L10018));
				// Choosing position 1 opens the save dialog with a null type and zero numbers,
				// which its validation rejects until the user fills them in.
				textDialog.AddButtons(new String[] { STR.LANG(R.string.L10002), STR.LANG(R.string.L10001) });
				textDialog.SetOnDialogResultListener(new GrDialogBase.OnDialogResultListener()
				{
					@Override
					public boolean OnDialogResult(GrDialogBase dialog, int retPosition)
					{
						if (retPosition == 1)
						{
							BarcodeSave(formatName, content, null, 0, 0, 0, 0);
						}
						return true;
					}
				});
				textDialog.show();
			}
		}
	}
	
	/**
	 * Shows an editable save dialog for one barcode. The entry is written only when the user
	 * presses Save and all four numbers are non-zero.
	 */
	private void BarcodeSave(
		final String barcodeFormat,
		final String barcodeContents,
		String batteryType,
		int batteryCells,
		int batteryCapacity,
		int batteryChargeCurrent,
		int batteryDischargeCurrent)
	{
		DialogBarcodeSave dialogBarcodeSave = new DialogBarcodeSave(getActivity());
		dialogBarcodeSave.AddButtons(new String[] {
			STR.LANG(R.string.L10002), // Cancel
			STR.LANG(R.string.L10053) // Save
		});
		// Touching outside does not close this dialog; it closes only through its buttons.
		dialogBarcodeSave.setCanceledOnTouchOutside(false);
		dialogBarcodeSave.SetTitle(STR.LANG(R.string.L20088));
		
		dialogBarcodeSave.SetBarcodeInfo(barcodeFormat, barcodeContents);
		dialogBarcodeSave.SetBatteryInfo(batteryType, batteryCells, batteryCapacity, batteryChargeCurrent, batteryDischargeCurrent);
		
		dialogBarcodeSave.SetOnDialogResultListener(new GrDialogBase.OnDialogResultListener()
		{
			@Override
			public boolean OnDialogResult(GrDialogBase dialog, int retPosition)
			{
				if (retPosition == 1)
				{
					// The dialog passed in is the DialogBarcodeSave created above, so the cast
					// holds. Values are read from it because the user may have changed the
					// prefilled ones.
					DialogBarcodeSave dialogBarcodeSave =
							(DialogBarcodeSave)dialog;
					
					// Checks run in the order cells, capacity, charge current, discharge current.
					// The first zero shows its toast and returns false instead of true, and
					// nothing is inserted.
					if (dialogBarcodeSave.GetBatteryCells() == 0)
					{
						Toast.makeText(getActivity(), STR.LANG(R.string.L20089), Toast.LENGTH_SHORT).show();
						return false;
					}
					if (dialogBarcodeSave.GetBatteryCapacity() == 0)
					{
						Toast.makeText(getActivity(), STR.LANG(R.string.L20090), Toast.LENGTH_SHORT).show();
						return false;
					}
					if (dialogBarcodeSave.GetBatteryChargeCurrent() == 0)
					{
						Toast.makeText(getActivity(), STR.LANG(R.string.L20091), Toast.LENGTH_SHORT).show();
						return false;
					}
					if (dialogBarcodeSave.GetBatteryDischargeCurrent() == 0)
					{
						Toast.makeText(getActivity(), STR.LANG(R.string.L20092), Toast.LENGTH_SHORT).show();
						return false;
					}
			
					// The last argument is an empty string. The boolean result only chooses
					// between the success and failure toasts.
					boolean ret =
							BarcodeTable.GetInstance().InsertBarcode(
								barcodeFormat,
								barcodeContents,
								dialogBarcodeSave.GetBatteryType(),
								dialogBarcodeSave.GetBatteryCells(),
								dialogBarcodeSave.GetBatteryCapacity(),
								dialogBarcodeSave.GetBatteryChargeCurrent(),
								dialogBarcodeSave.GetBatteryDischargeCurrent(),
								"");
					if (ret)
					{
						Toast.makeText(getActivity(), STR.LANG(R.string.L20093), Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(getActivity(), STR.LANG(R.string.L20094), Toast.LENGTH_SHORT).show();
					}
				}
				return true;
			}
		});
		dialogBarcodeSave.show();
	}
	
	/**
	 * Maps a type name and four numbers onto the current channel and memory. It checks that the
	 * charger offers the type, resets the buffers for it, fits the numbers with ApplyCode, and
	 * then either queues four writes or restores the old buffers. Returns true only when the
	 * writes were queued; callers in this class ignore the result.
	 */
	private boolean ReadCode(String read_type, int read_cells, int read_capacity, int read_charge_current, int read_discharge_current)
	{
		final String TYPE_NICD = "NICD";
		final String TYPE_NIMH = "NIMH";
		final String TYPE_LIIO = "LIIO";
		final String TYPE_LIPO = "LIPO";
		final String TYPE_LIHV = "LIHV";
		final String TYPE_LIFE = "LIFE";
		final String TYPE_PB = "PB";
		
		//////////////////////////////////////////////////////////////////////
		// QR-Codeに指定されているバッテリーのタイプを判断
		//////////////////////////////////////////////////////////////////////
		int code_type = -1;
		// Matching ignores case and surrounding blanks, so " lipo " maps to LIPO and code 3. Any
		// other name shows a toast and returns false before the model is touched.
		String upperType = read_type.trim().toUpperCase();
		if (upperType.equals(TYPE_NICD) == true)
			code_type = 0;
		else if (upperType.equals(TYPE_NIMH) == true)
			code_type = 1;
		else if (upperType.equals(TYPE_LIIO) == true)
			code_type = 2;
		else if (upperType.equals(TYPE_LIPO) == true)
			code_type = 3;
		else if (upperType.equals(TYPE_LIHV) == true)
			code_type = 4;
		else if (upperType.equals(TYPE_LIFE) == true)
			code_type = 5;
		else if (upperType.equals(TYPE_PB) == true)
			code_type = 6;
		else
		{
			Toast.makeText(getActivity(), STR.LANG(R.string.L20079), Toast.LENGTH_LONG).show();
			return false;
		}

		//////////////////////////////////////////////////////////////////////
		// 上記で指定されているバッテリーのタイプが充電器に存在するか判断
		//////////////////////////////////////////////////////////////////////
		int battery_type = -1;
		{
			// The code counts only if the model's type range contains it; each range item is
			// walked from min to max by step. For example, a range 0..5 step 1 accepts LIPO (3)
			// but not PB (6), which then fails the check below.
			LinkedHashMap<Short, GrPropertyItem> list = mModel.CreateProfilePropertyList();
			if (list != null)
			{
				// バッテリー・タイプのみをチェックします
				GrPropertyItemRange itemRangeType = (GrPropertyItemRange) list.get(Model.PROFILE_IDX_TYPE);
				if (itemRangeType != null)
				{
					for (GrPropertyItemRange.RangeItem rangeItem : itemRangeType.GetRangeItems())
					{
						for (int idx = rangeItem.GetMin(); idx <= rangeItem.GetMax(); idx += rangeItem.GetStep())
						{
							if (idx == code_type)
							{
								battery_type = code_type;
								// This break leaves only the inner loop; later range items are
								// still walked, but battery_type stays equal to code_type.
								break;
							}
						}
					}
				}
			}
		}
		if (battery_type == -1)
		{
			Toast.makeText(getActivity(), STR.LANG(R.string.L20079), Toast.LENGTH_LONG).show();
			return false;
		}
		
		//////////////////////////////////////////////////////////////////////
		// プロファイルを現在のチャンネル/メモリNoに適用します。
		//////////////////////////////////////////////////////////////////////

		byte[] copiedProfileBuff = mModel.GetProfileBuffer(mModel.GetCurrentChannel(), mModel.GetCurrentMemoryNo()).clone();
		// These clones, together with the profile clone just above, are taken before the Clear
		// calls, so a failed ApplyCode can put the buffers back byte for byte.
		byte[] copiedChargeBuff = mModel.GetChargeBuffer().clone();
		byte[] copiedDischargeBuff = mModel.GetDischargeBuffer().clone();
		byte[] copiedCycleBuff = mModel.GetCycleBuffer().clone();
		
		// The buffers are reset for the chosen type first; ApplyCode then reads the property lists
		// from the model and copies the fitted values back.
		mModel.ClearProfileBuffer(mModel.GetCurrentMemoryNo(), battery_type);
		mModel.ClearChargeBuffer(battery_type);
		mModel.ClearDischargeBuffer(battery_type);
		mModel.ClearCycleBuffer(battery_type);
		int result = ApplyCode(read_cells, read_capacity, read_charge_current, read_discharge_current);
		if (result == 0)
		{
			// Four writes are queued in the order profile, charge, discharge, cycle. Only the last
			// one has a listener, and its success reruns onStart to refresh the header and reload.
			mCommunicator.ActionOperation(new OperationWrite(null, Operator.COMMAND_PROFILE, (byte) mModel.GetCurrentChannel(),
					(byte) mModel.GetCurrentMemoryNo(), mModel.GetProfileBuffer(mModel.GetCurrentChannel(), mModel.GetCurrentMemoryNo())));
			mCommunicator.ActionOperation(new OperationWrite(null, Operator.COMMAND_CHARGE, (byte) mModel.GetCurrentChannel(),
					(byte) mModel.GetCurrentMemoryNo(), mModel.GetChargeBuffer()));
			mCommunicator.ActionOperation(new OperationWrite(null, Operator.COMMAND_DISCHARGE, (byte) mModel.GetCurrentChannel(),
					(byte) mModel.GetCurrentMemoryNo(), mModel.GetDischargeBuffer()));
			mCommunicator.ActionOperation(new OperationWrite(new OperationBase.OnOperationResultListener()
			{
				@Override
				public void OnOperationResultSuccess()
				{
					onStart();
				}

				@Override
				public void OnOperationResultFail(int errorCode)
				{
				}
			}, Operator.COMMAND_CYCLE, (byte) mModel.GetCurrentChannel(), (byte) mModel.GetCurrentMemoryNo(), mModel.GetCycleBuffer()));
			// This toast appears as soon as the writes are queued, before any of them completes.
			Toast.makeText(getActivity(), STR.LANG(R.string.L20078), Toast.LENGTH_LONG).show();
			return true;
		}
		else
		{
			// Each ApplyCode code from 1 to 4 has its own toast; any other value shows none.
			switch (result)
			{
			case 1:
				Toast.makeText(getActivity(), STR.LANG(R.string.L20080), Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(getActivity(), STR.LANG(R.string.L20081), Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(getActivity(), STR.LANG(R.string.L20082), Toast.LENGTH_LONG).show();
				break;
			case 4:
				Toast.makeText(getActivity(), STR.LANG(R.string.L20083), Toast.LENGTH_LONG).show();
				break;
			}
			// arraycopy writes back into the model's current arrays rather than replacing them, so
			// any holder of those arrays sees the restored bytes; onStart then redraws the header.
			System.arraycopy(copiedProfileBuff, 0, mModel.GetProfileBuffer(mModel.GetCurrentChannel(), mModel.GetCurrentMemoryNo()), 0, copiedProfileBuff.length);
			System.arraycopy(copiedChargeBuff, 0, mModel.GetChargeBuffer(), 0, copiedChargeBuff.length);
			System.arraycopy(copiedDischargeBuff, 0, mModel.GetDischargeBuffer(), 0, copiedDischargeBuff.length);
			System.arraycopy(copiedCycleBuff, 0, mModel.GetCycleBuffer(), 0, copiedCycleBuff.length);
			onStart();
		}
		return false;
	}
	
	/**
	 * QRコードの情報をもとにプロファイル情報を作成します
	 * 当該のバッテリが充電器に存在しない場合はエラーを返します
	 * @param code_cells
	 * @param code_capacity
	 * @param code_charge_current
	 * @param code_discharge_current
	 */
	public int ApplyCode(int code_cells, int code_capacity, int code_charge_current, int code_discharge_current)
	{
		//////////////////////////////////////////////////////////////////////
		// セル数
		//////////////////////////////////////////////////////////////////////
		int battery_cells = -1;
		// Returns 0 when all four values fit; otherwise it returns 1 for cells, 2 for capacity, 3
		// for charge current and 4 for discharge current. Fitted values are set into the property
		// lists and copied to the model only at the end.
		LinkedHashMap<Short, GrPropertyItem> profileList = mModel.CreateProfilePropertyList();
		if (profileList != null)
		{
			// セル数のみをチェックします
			GrPropertyItemRange itemRangeCells = (GrPropertyItemRange) profileList.get(Model.PROFILE_IDX_CELLS);
			if (itemRangeCells != null)
			{
				for (GrPropertyItemRange.RangeItem rangeItem : itemRangeCells.GetRangeItems())
				{
					// Cells must match an allowed value exactly, with no rounding; with a range
					// 1..6 step 1, a request for 7 cells returns 1.
					for (int idx = rangeItem.GetMin(); idx <= rangeItem.GetMax(); idx += rangeItem.GetStep())
					{
						if (idx == code_cells)
						{
							battery_cells = idx;
							break;
						}
					}
				}
			}
			if (battery_cells == -1)
				return 1;
			itemRangeCells.SetValue(battery_cells);
		}
		
		//////////////////////////////////////////////////////////////////////
		// 容量
		//////////////////////////////////////////////////////////////////////
		int battery_capacity = -1;
		// Capacity rounds down to the nearest allowed value not above the request. With one range
		// 100..500 step 100 and a request of 250, the values 100 and 200 only advance idx_before;
		// then 300 > 250 with 200 <= 250 gives 200. Requests below the first minimum or above the
		// last maximum never match and return 2.
		GrPropertyItemRange itemRangeCapacity = (GrPropertyItemRange) profileList.get(Model.PROFILE_IDX_CAPACITY);
		if (itemRangeCapacity != null)
		{
			// idx_before starts at the first minimum and carries across range items. So with
			// ranges 100..500 step 100 and 1000..5000 step 1000, a request of 700 ends the first
			// item at 500, and 1000 then yields 500.
			int idx_before = itemRangeCapacity.GetRangeItems().get(0).GetMin();
			for (GrPropertyItemRange.RangeItem rangeItem : itemRangeCapacity.GetRangeItems())
			{
				for (int idx = rangeItem.GetMin(); idx <= rangeItem.GetMax(); idx += rangeItem.GetStep())
				{
					if (idx > code_capacity && idx_before <= code_capacity)
					{
						battery_capacity = idx_before;
						break;
					}
					else if (idx == code_capacity)
					{
						battery_capacity = idx;
						break;
					}
					idx_before = idx;
				}
				// The inner break leaves only one range item; this outer break stops the search
				// once a value is set.
				if (battery_capacity != -1)
					break;
			}
		}
		if (battery_capacity == -1)
			return 2;
		itemRangeCapacity.SetValue(battery_capacity);
		
		//////////////////////////////////////////////////////////////////////
		// 充電制限電流
		//////////////////////////////////////////////////////////////////////
		int battery_charge_current = -1;
		LinkedHashMap<Short, GrPropertyItem> chargeList = mModel.CreateChargePropertyList();
		if (chargeList != null)
		{
			// 充電制限電流のみをチェックします
			GrPropertyItemRange itemRangeChargeCurrent = (GrPropertyItemRange) chargeList.get(Model.CHARGE_IDX_CHARGE_CURRENT);
			if (itemRangeChargeCurrent != null)
			{
				// Same round-down search as for capacity, applied to the charge current list.
				int idx_before = itemRangeChargeCurrent.GetRangeItems().get(0).GetMin();
				for (GrPropertyItemRange.RangeItem rangeItem : itemRangeChargeCurrent.GetRangeItems())
				{
					for (int idx = rangeItem.GetMin(); idx <= rangeItem.GetMax(); idx += rangeItem.GetStep())
					{
						if (idx > code_charge_current && idx_before <= code_charge_current)
						{
							battery_charge_current = idx_before;
							break;
						}
						else if (idx == code_charge_current)
						{
							battery_charge_current = idx;
							break;
						}
						idx_before = idx;
					}
					if (battery_charge_current != -1)
						break;
				}
			}
			// This check sits inside the null test, so when the model gives no charge list the
			// step is skipped rather than returning 3.
			if (battery_charge_current == -1)
				return 3;
			itemRangeChargeCurrent.SetValue(battery_charge_current);
		}
		
		//////////////////////////////////////////////////////////////////////
		// 放電制限電流
		//////////////////////////////////////////////////////////////////////
		int battery_discharge_current = -1;
		LinkedHashMap<Short, GrPropertyItem> dischargeList = mModel.CreateDischargePropertyList();
		if (dischargeList != null)
		{
			// 放電制限電流のみをチェックします
			GrPropertyItemRange itemRangeDischargeCurrent = (GrPropertyItemRange) dischargeList.get(Model.DISCHARGE_IDX_CURRENT);
			if (itemRangeDischargeCurrent != null)
			{
				// Same round-down search again, here for the discharge current.
				int idx_before = itemRangeDischargeCurrent.GetRangeItems().get(0).GetMin();
				for (GrPropertyItemRange.RangeItem rangeItem : itemRangeDischargeCurrent.GetRangeItems())
				{
					for (int idx = rangeItem.GetMin(); idx <= rangeItem.GetMax(); idx += rangeItem.GetStep())
					{
						if (idx > code_discharge_current && idx_before <= code_discharge_current)
						{
							battery_discharge_current = idx_before;
							break;
						}
						else if (idx == code_discharge_current)
						{
							battery_discharge_current = idx;
							break;
						}
						idx_before = idx;
					}
					if (battery_discharge_current != -1)
						break;
				}
			}
			if (battery_discharge_current == -1)
				return 4;
			itemRangeDischargeCurrent.SetValue(battery_discharge_current);
		}
		
		// The lists are copied back in profile, charge, discharge order, and only once every check
		// has passed.
		mModel.CopyProfilePropertyList(profileList);
		mModel.CopyChargePropertyList(chargeList);
		mModel.CopyDischargePropertyList(dischargeList);
		
		return 0;
	}
	
	//////////////////////////////////////////////////////////////////////
	//
	// ボタンイベントの受信ユーティリティ
	//
	//////////////////////////////////////////////////////////////////////
	public void OnBeforeLeaveChannel()
	{
	}

	/**
	 * Empty hooks for subclasses: OnBeforeLeaveChannel runs before a channel switch, and this one
	 * runs before the model's memory number changes.
	 */
	public void OnBeforeChangedMemoryNo()
	{
	}

	/**
	 * Default after-hook. It sends OperationMoveMemory with the channel, the new memory number and
	 * the old memory's profile buffer, and reloads through OnLoad only on success; an override
	 * that skips super also skips that move.
	 */
	public void OnAfterChangedMemoryNo(int beforeMemoryNo)
	{
		// 充電器のメモリを切り替え、完了後に再読み込みします
		mCommunicator.ActionOperation(new OperationMoveMemory(new OperationBase.OnOperationResultListener()
		{
			@Override
			public void OnOperationResultSuccess()
			{
				OnLoad();
			}

			@Override
			public void OnOperationResultFail(int errorCode)
			{
			}
		}, (byte) mModel.GetCurrentChannel(), (byte) mModel.GetCurrentMemoryNo(), mModel.GetProfileBuffer(mModel.GetCurrentChannel(), beforeMemoryNo)));
	}

	/**
	 * Called at the end of every onStart and after each successful memory move; subclasses fill
	 * their views from mModel here.
	 */
	public abstract void OnLoad();

	/**
	 * 重要な通知をユーザーに示します
	 */
	public boolean OnUpdateInfo()
	{
		// Returns true whenever onStart has run, whichever branch is taken; before that it does
		// nothing and returns false.
		boolean updated = false;
		if (mInitialized == true)
		{
			// OPMODE_ERROR shows the error dialog and OPMODE_COMPLETE the completion dialog. Each flag
			// keeps repeated updates from stacking a second dialog.
			if (mModel.GetInfoOpMode() == Model.OPMODE_ERROR)
			{
				// エラーダイアログ
				if (mIsShowErrorDialog == false)
				{
					MainContext.GetInstance().DoVibrator();
					mIsShowErrorDialog = true;
					final GrDialogText dialog = new GrDialogText(getActivity());
					dialog.setCanceledOnTouchOutside(false);
					dialog.SetTitle(STR.LANG(R.string.L10018));
					// The model chooses the message text from the current info status.
					dialog.SetMessage(mModel.GetErrorMessage(mModel.GetInfoOpStatus()));
					dialog.AddButtons(new String[] { STR.LANG(R.string.L10001) });
					dialog.SetOnDialogResultListener(new GrDialogBase.OnDialogResultListener()
					{
						@Override
						public boolean OnDialogResult(GrDialogBase dialog, int retPosition)
						{
							// OK stops the operation, then re-reads the status. Only after that
							// read succeeds is the error flag cleared and the channel
							// reloaded.
							if (retPosition == 0)
							{
								// STOP実行→ステータス読み取り
								mCommunicator.ActionOperation(new OperationStop(new OperationBase.OnOperationResultListener() {
									@Override
									public void OnOperationResultSuccess() {
										mCommunicator.ActionOperation(new  OperationReadInfo(new OperationBase.OnOperationResultListener() {
											@Override
											public void OnOperationResultSuccess() {
												// The flag is cleared here rather than when OK is
												// pressed, so no new error dialog can appear while
												// the stop and read are in flight.
												mIsShowErrorDialog = false;
												MainContext.GetInstance().DoChangeChannel(mModel.GetCurrentChannel());
											}

											@Override
											public void OnOperationResultFail(int errorCode) {

											}
										}) );

									}
									@Override
									public void OnOperationResultFail(int errorCode) {}
								}));
							}
							return true;
						}
					});
					dialog.show();
				}
			}
			else if ( mModel.GetInfoOpMode() == Model.OPMODE_COMPLETE ) {
				// 完了ダイアログ
				if (mIsShowCompleteDialog == false) {

					MainContext.GetInstance().DoVibrator();
					mIsShowCompleteDialog = true;

					// The high and low parts of the status feed the balance and completion
					// messages, which are joined in that order into one text.
					String strMessage = mModel.GetCompleteBalanceMessage(mModel.GetInfoOpStatusHigh());
					strMessage += mModel.GetCompleteMessage(mModel.GetInfoOpStatusLow());

					final GrDialogText dialog = new GrDialogText(getActivity());
					dialog.setCanceledOnTouchOutside(false);
					dialog.SetTitle(STR.LANG(R.string.L10017));
					dialog.SetMessage(strMessage);
					dialog.AddButtons(new String[]{STR.LANG(R.string.L10001)});
					dialog.SetOnDialogResultListener(new GrDialogBase.OnDialogResultListener() {
						@Override
						public boolean OnDialogResult(GrDialogBase dialog, int retPosition) {
							return true;
						}
					});
					dialog.show();
				}

			}
			else
			{
				// 自動チャンネル切り替え（エラー時、完了時）
				int channel = mModel.GetCurrentChannel();
				// Picks the other channel: 0 gives 1 and 1 gives 0. It is checked only when the
				// current channel is in neither error nor completion mode.
				channel = (channel + 1) % 2;
				int opmode = mModel.GetInfoOpMode(channel);
				if  (opmode == Model.OPMODE_ERROR || opmode == Model.OPMODE_COMPLETE)
				{
					// callOnClick runs the button's listener, so the leave-hook, DoChangeChannel
					// and the highlight all happen as they would for a tap.
					if (channel == 0)
						mButtonChannel1.callOnClick();
					else
						mButtonChannel2.callOnClick();
				}
			}
			updated = true;
		}

		return updated;
	}

	//////////////////////////////////////////////////////////////////////
	//
	// Spinnerアダプタ
	//
	//////////////////////////////////////////////////////////////////////
	class SpinnerMemoryAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// One row per memory slot in the model. Positions equal memory numbers, which the
			// spinner listener stores straight into the model.
			return mModel.GetMemoryCount();
		}

		@Override
		public Object getItem(int position)
		{
			// Rows are drawn from the model by position, so no item object is needed.
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				// 使い回しViewがnullの時は再生成。
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated with a null parent, so the row root's layout params are not resolved
				// against the spinner.
				convertView = inflater.inflate(R.layout.spinner_item_memory, null);
			}

			TextView textNo = (TextView) convertView.findViewById(R.id.text_no);
			TextView textType = (TextView) convertView.findViewById(R.id.text_type);
			TextView textCells = (TextView) convertView.findViewById(R.id.text_cells);
			TextView textVoltage = (TextView) convertView.findViewById(R.id.text_voltage);
			TextView textCapacity = (TextView) convertView.findViewById(R.id.text_capacity);

			textNo.setText("" + position);
			textType.setText(mModel.GetProfileTypeString(position));
			// Memory 0 shows fixed labels in place of cells, voltage and capacity; other positions
			// read these from the model's profile for that memory.
			if (position == 0)
			{
				textCells.setText("");
				textVoltage.setText(STR.LANG(R.string.L10027));
				textCapacity.setText(STR.LANG(R.string.L10031));
			}
			else
			{
				textCells.setText(mModel.GetProfileCells(position));
				textVoltage.setText(mModel.GetProfileVoltage(position));
				textCapacity.setText(mModel.GetProfileCapacity(position));
			}

			View arrowView = convertView.findViewById(R.id.view_arrow);
			// Only the closed spinner row sets the arrow visible; getDropDownView leaves it as
			// inflated or recycled.
			arrowView.setVisibility(View.VISIBLE);

			return convertView;
		}

		/**
		 * Same row binding as getView, used for the open list, but without touching the arrow.
		 */
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.spinner_item_memory, null);
			}
			TextView textNo = (TextView) convertView.findViewById(R.id.text_no);
			TextView textType = (TextView) convertView.findViewById(R.id.text_type);
			TextView textCells = (TextView) convertView.findViewById(R.id.text_cells);
			TextView textVoltage = (TextView) convertView.findViewById(R.id.text_voltage);
			TextView textCapacity = (TextView) convertView.findViewById(R.id.text_capacity);

			textNo.setText("" + position);
			textType.setText(mModel.GetProfileTypeString(position));
			if (position == 0)
			{
				textCells.setText("");
				textVoltage.setText(STR.LANG(R.string.L10027));
				textCapacity.setText(STR.LANG(R.string.L10031));
			}
			else
			{
				textCells.setText(mModel.GetProfileCells(position));
				textVoltage.setText(mModel.GetProfileVoltage(position));
				textCapacity.setText(mModel.GetProfileCapacity(position));
			}

			return convertView;
		}
	}
}
