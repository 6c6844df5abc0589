/*
 * Edits the store job's parameters and starts that job on the charger. OnLoad reads charge data
 * and then discharge data in sequence. Refresh then builds the property sheet from the model, adds
 * two read-only current rows and shows the start button only when the list is non-empty. Range
 * items open a value picker that updates the item in place. Start first runs Save, which writes
 * the charge buffer only when the list differs from the model. It then asks for confirmation and
 * chains a battery status read, the start command and an info read before switching to the
 * progress view.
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

public class FragmentStore extends FragmentBase {


	private GrPropertyView mViewProperty;
	/**
	 * Null until the first Refresh, and until then Save returns without writing or calling its
	 * listener.
	 */
	private LinkedHashMap<Short, GrPropertyItem> mPropertyList;
	/**
	 * Hidden when the model gives no store properties, since then there is nothing to edit or
	 * start.
	 */
	private Button mButtonStart;
	/**
	 * These two rows are created once in onCreateView and added again with fresh values on each
	 * Refresh. They are added to the view but not to mPropertyList, so Save never compares or
	 * writes them.
	 */
	private GrPropertyItemText mPropertyChargeCurrent, mPropertyDischargeCurrent;

	public FragmentStore() {
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.store, container, false);

		TextView pTitle = (TextView) view.findViewById(R.id.text_title);
		pTitle.setText(STR.LANG(R.string.L20010));

		mViewProperty = (GrPropertyView) view.findViewById(R.id.prop_sheet);

		mViewProperty.SetOnPropertyClickedListener(new GrPropertyView.OnPropertyClickedListener() {

			@Override
			public void OnPropertyClicked(GrPropertyItem item) {

				// Only range items react to a click; other kinds, including the two current rows,
				// do nothing.
				if (item instanceof GrPropertyItemRange) {
					final GrPropertyItemRange rangeItem = (GrPropertyItemRange) item;
					GrDialogValuePicker pi = new GrDialogValuePicker(getActivity());
					pi.SetTitle(rangeItem.GetName());
					pi.Build(rangeItem);
					pi.AddButtons(new String[]{STR.LANG(R.string.L10002), STR.LANG(R.string.L10001)});
					// The item travels as the dialog tag, so the result callback can fetch it back
					// from the dialog.
					pi.SetTag(rangeItem);
					pi.SetOnDialogResultListener(new GrDialogBase.OnDialogResultListener() {
						@Override
						public boolean OnDialogResult(GrDialogBase dialog, int retPosition) {
							// second button confirms the picked value
							if (retPosition == 1) {

								GrDialogValuePicker pi = (GrDialogValuePicker) dialog;
								GrPropertyItem item = (GrPropertyItem) dialog.GetTag();
								// Updates the item inside mPropertyList, which makes the next Save
								// see a difference and write it.
								item.SetValue(pi.GetValue());
								mViewProperty.NotifyUpdatedData();
							}
							return true;
						}
					});
					pi.show();
					return;
				}

			}
		});

		mButtonStart = (Button) view.findViewById(R.id.button_start);
		mButtonStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Saving first makes the job start with the values just edited. If the write
				// fails, no dialog appears.
				Save(new OperationBase.OnOperationResultListener() {
					@Override
					public void OnOperationResultSuccess() {


						String txt = null;
						// A cell count of zero picks a message without a number; any other count
						// is formatted into the second string.
						if (mModel.GetInfoBattCells() == 0)
							txt = STR.LANG(R.string.L25001);
						else txt = String.format(STR.LANG(R.string.L25002), mModel.GetInfoBattCells());

						DialogDoing dlg = new DialogDoing(getActivity());
						dlg.SetTitle(STR.LANG(R.string.L20010));
						dlg.Build(txt, mModel.GetStoreModeList(), mModel.GetDischargeModeList(), true, false);
						dlg.AddButtons(new String[]{STR.LANG(R.string.L10002), STR.LANG(R.string.L10034)});
						dlg.SetOnDialogResultListener(new GrDialogBase.OnDialogResultListener() {
							@Override
							public boolean OnDialogResult(GrDialogBase dialog, int retPosition) {

								if (retPosition == 1) {
									final DialogDoing dlg2 = (DialogDoing) dialog;
									// The chosen mode is narrowed to short here and to byte in
									// both operations below.
									final short mode = (short) dlg2.GetChargeMode();

									// read battery status, start the job, then read info and show progress
									mCommunicator.ActionOperation(new OperationReadBatteryStatus(new OperationBase.OnOperationResultListener() {
										@Override
										public void OnOperationResultSuccess() {

											// The start command is sent only after the status read
											// succeeds. It carries the same op code and mode, plus
											// the charge buffer written by Save.
											mCommunicator.ActionOperation(new OperationStart(new OperationBase.OnOperationResultListener() {
												@Override
												public void OnOperationResultSuccess() {

													mCommunicator.ActionOperation(new OperationReadInfo(new OperationBase.OnOperationResultListener() {

														@Override
														public void OnOperationResultSuccess() {

															// The screen switches to progress only when all
															// three steps succeed. A failure at any step leaves
															// the store screen unchanged.
															MainContext.GetInstance().GoDoing();
														}

														@Override
														public void OnOperationResultFail(int code) {
														}
													}));
												}

												@Override
												public void OnOperationResultFail(int code) {
												}
											}, (short) Model.OPSTART_CHG, (byte) 0, (byte) mode, mModel.GetChargeBuffer()));
										}

										@Override
										public void OnOperationResultFail(int code) {
										}
									}, (short) Model.OPSTART_CHG, (byte) 0, (byte) mode));


								}
								return true;
							}
						});
						dlg.show();

					}

					@Override
					public void OnOperationResultFail(int code) {
					}
				});
			}
		});

		// Records this view in the model so that a channel change in an idle op mode reopens it.
		mModel.SetViewState(Model.VIEW_STATE_STORE);

		// create property
		mPropertyChargeCurrent = new GrPropertyItemText(STR.LANG(R.string.L20028), "", 10, true);
		mPropertyDischargeCurrent = new GrPropertyItemText(STR.LANG(R.string.L20069), "", 10, true);

		return view;
	}

	@Override
	public void OnLoad() {

		// Discharge data is read only after the charge read succeeds, and Refresh runs only when
		// both succeed.
		mCommunicator.ActionOperation(new OperationReadCharge(new OperationBase.OnOperationResultListener() {

			@Override
			public void OnOperationResultSuccess() {

				mCommunicator.ActionOperation(new OperationReadDischarge(new OperationBase.OnOperationResultListener() {
					@Override
					public void OnOperationResultSuccess() {

						Refresh();
					}

					@Override
					public void OnOperationResultFail(int code) {
					}
				}));
			}

			@Override
			public void OnOperationResultFail(int code) {
			}
		}));
	}

	public void Refresh() {

		// Old rows are cleared first, including the two current rows, so each refresh adds them
		// exactly once.
		mViewProperty.RemoveAll();

		mPropertyList = mModel.CreateStorePropertyList();
		for (GrPropertyItem item : mPropertyList.values()) {
			mViewProperty.AddItem(item);
		}

		// An empty list leaves nothing to edit or start, so the button is hidden and the current
		// rows are skipped.
		if (mPropertyList.size() == 0) {

			mButtonStart.setVisibility(View.INVISIBLE);
		} else {

			// Locale.US keeps a dot as the decimal mark; for example 1.25 is rounded half up to
			// "1.3 A".
			mPropertyChargeCurrent.SetValue(String.format(Locale.US, "%.1f A", mModel.GetChargeCurrent()));
			mPropertyDischargeCurrent.SetValue(String.format(Locale.US, "%.1f A", mModel.GetDischargeCurrent()));
			mViewProperty.AddItem(mPropertyChargeCurrent);
			mViewProperty.AddItem(mPropertyDischargeCurrent);

			mButtonStart.setVisibility(View.VISIBLE);
		}

		mViewProperty.NotifyUpdatedData();

		OnUpdateInfo();
	}

	public void Save(final OperationBase.OnOperationResultListener listener) {

		if (mPropertyList == null)
			return;

		// update
		if (!mModel.IsEqualChargePropertyList(mPropertyList)) {

			mModel.CopyChargePropertyList(mPropertyList);

			mCommunicator.ActionOperation(new OperationWrite(listener, Operator.COMMAND_CHARGE,
				(byte) mModel.GetCurrentChannel(), (byte) mModel.GetCurrentMemoryNo(), mModel.GetChargeBuffer()));
		} else {

			// With nothing to write, the listener is called at once so the start dialog or the
			// back navigation still goes on.
			if (listener != null) {
				listener.OnOperationResultSuccess();
			}

		}
	}


	@Override
	public boolean OnBackPressedFromActivity() {

		// Navigation to main waits for the save, and returning true stops MainActivity from
		// showing its exit dialog.
		Save(new OperationBase.OnOperationResultListener() {
			@Override
			public void OnOperationResultSuccess() {
				MainContext.GetInstance().GoMain();
			}

			@Override
			public void OnOperationResultFail(int code) {

			}
		});
		return true;
	}

	@Override
	public void OnBeforeLeaveChannel() {
		// Pending edits are written with no callback before the channel or memory number changes.
		Save(null);
	}

	@Override
	public void OnBeforeChangedMemoryNo() {
		Save(null);
	}


	@Override
	public boolean OnUpdateInfo() {

		return super.OnUpdateInfo();
	}
}
