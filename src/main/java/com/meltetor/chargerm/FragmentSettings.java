/*
 * Shows the charger's settings as an editable property sheet and writes changes back through the
 * communicator. OnLoad queues a settings read, and on success Refresh rebuilds the sheet from the
 * model's settings property list, which it keeps in mPropertyList. Clicking a range item opens a
 * value picker, and confirming it changes that item in place. Save compares the list with the
 * model, copies it in and queues a write only when something differs. Back navigation, leaving the
 * channel and changing the memory number each call Save before the view changes.
 */
package com.meltetor.chargerm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltetor.chargerm.model.OperationBase;
import com.meltetor.chargerm.model.OperationReadSettings;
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

public class FragmentSettings extends FragmentBase {


	/**
	 * Created in onCreateView, so Refresh and the click handler expect the view to exist already.
	 */
	private GrPropertyView mViewProperty;
	/**
	 * Items keyed by short id, built by the model in Refresh. It stays null until the first
	 * successful read, and until then Save returns without doing anything.
	 */
	private LinkedHashMap<Short, GrPropertyItem> mPropertyList;

	public FragmentSettings() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.settings, container, false);

		TextView pTitle = (TextView) view.findViewById(R.id.text_title);
		pTitle.setText(STR.LANG(R.string.L20009));

		mViewProperty = (GrPropertyView) view.findViewById(R.id.prop_sheet);

		mViewProperty.SetOnPropertyClickedListener(new GrPropertyView.OnPropertyClickedListener() {

			@Override
			public void OnPropertyClicked(GrPropertyItem item) {

				// Only range items react to a click; other item kinds fall through with no action.
				if (item instanceof GrPropertyItemRange) {
					final GrPropertyItemRange rangeItem = (GrPropertyItemRange) item;
					GrDialogValuePicker pi = new GrDialogValuePicker(getActivity());
					pi.SetTitle(rangeItem.GetName());
					pi.Build(rangeItem);
					pi.AddButtons(new String[]{STR.LANG(R.string.L10002), STR.LANG(R.string.L10001)});
					// The item is stored as the dialog's tag so the result callback can get it
					// back from the dialog it receives.
					pi.SetTag(rangeItem);
					pi.SetOnDialogResultListener(new GrDialogBase.OnDialogResultListener() {
						@Override
						public boolean OnDialogResult(GrDialogBase dialog, int retPosition) {
							// second button confirms the picked value
							if (retPosition == 1) {

								GrDialogValuePicker pi = (GrDialogValuePicker) dialog;
								GrPropertyItem item = (GrPropertyItem) dialog.GetTag();
								// Writes the picked value into the item held in mPropertyList, so
								// a later Save sees the edit and differs from the model.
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
		view.findViewById(R.id.layout_memory).setVisibility(View.GONE);

		// Records this view in the model; MainContext.DoChangeChannel reads it to reopen this
		// screen after a channel change.
		mModel.SetViewState(Model.VIEW_STATE_SETTINGS);
		return view;
	}


	@Override
	public void OnLoad() {

		mCommunicator.ActionOperation(new OperationReadSettings(new OperationBase.OnOperationResultListener() {

			@Override
			public void OnOperationResultSuccess() {
				// A failed read does nothing, so no list is built and Save keeps returning early.
				Refresh();
			}

			@Override
			public void OnOperationResultFail(int code) {

			}
		}));
	}


	public void Refresh() {
		// Old rows are cleared first so repeated refreshes do not stack duplicate items.
		mViewProperty.RemoveAll();

		mPropertyList = mModel.CreateSettingsPropertyList();
		for (GrPropertyItem item : mPropertyList.values()) {
			mViewProperty.AddItem(item);
		}

		mViewProperty.NotifyUpdatedData();

		OnUpdateInfo();
	}

	public void Save(final OperationBase.OnOperationResultListener listener) {

		if (mPropertyList == null)
			return;

		// update
		if (!mModel.IsEqualSettingsPropertyList(mPropertyList)) {

			// The edited values go into the model first, so GetSettingsBuffer below builds the
			// written buffer from them.
			mModel.CopySettingsPropertyList(mPropertyList);

			mCommunicator.ActionOperation(new OperationWrite(listener, Operator.COMMAND_SETTINGS,
				(byte)mModel.GetCurrentChannel(), (byte)mModel.GetCurrentMemoryNo(), mModel.GetSettingsBuffer()));
		} else {

			// With nothing to write, the listener is called at once so callers such as the back
			// handler still go on. A null listener is allowed.
			if( listener != null ) {
				listener.OnOperationResultSuccess();
			}

		}

	}

	@Override
	public boolean OnBackPressedFromActivity() {

		// Going to the main view waits for the write to succeed, and a failed write leaves the
		// screen as it is. Returning true tells MainActivity the press was handled, so it shows no
		// exit dialog.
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
		// Pending edits are written with no callback before the channel switch goes ahead.
		Save(null);
	}

	@Override
	public void OnBeforeChangedMemoryNo() {
		Save(null);
	}

	@Override
	public void OnAfterChangedMemoryNo(int beforeMemoryNo) {

	}

	@Override
	public boolean OnUpdateInfo() {

		return super.OnUpdateInfo();
	}
}
