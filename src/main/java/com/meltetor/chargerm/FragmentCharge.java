/*
 * Shows the charge parameters of the current channel and memory as an editable property sheet.
 * OnLoad reads the charge data from the device, and on success Refresh rebuilds the sheet from the
 * model's property list. Clicking a range item opens a value picker that changes only that item.
 * Save compares the edited list with the model and writes it to the device only when it differs,
 * then the caller's listener continues. The start button saves first, then confirms and runs a
 * read-status, start, read-info chain. Pressing back, leaving the channel and changing the memory
 * number also save.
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

//
// 充電パラメータ表示
//
public class FragmentCharge extends FragmentBase {

	//
	// フィールド
	//
	private GrPropertyView mViewProperty;

	/**
	 * Null until the first Refresh; while it is null, Save neither writes nor calls its listener,
	 * so start and back do nothing until OnLoad's read has succeeded.
	 */
	private LinkedHashMap<Short, GrPropertyItem> mPropertyList;

	// Button
	private Button mButtonStart;
	/**
	 * Hidden when the list is empty or when the memory number is 0; see Refresh.
	 */
	private Button mButtonQRCode;

	//
	// 生成
	//
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.charge, container, false);

		// タイトル設定
		final TextView text_title = (TextView) view.findViewById(R.id.text_title);
		text_title.setText(STR.LANG(R.string.L20004));

		//
		// モデル取得
		//
		mModel = mCommunicator.GetModel();

		//
		// PropertyView
		//
		mViewProperty = (GrPropertyView) view.findViewById(R.id.prop_sheet);
		mViewProperty.SetOnPropertyClickedListener(new GrPropertyView.OnPropertyClickedListener() {
			@Override
			public void OnPropertyClicked(GrPropertyItem item) {
				// Only range items open the picker; clicks on other item types are ignored.
				if (item instanceof GrPropertyItemRange) {
					GrPropertyItemRange ir;
					ir = (GrPropertyItemRange)item;

					// ダイアログを生成
					final GrDialogValuePicker pi = new GrDialogValuePicker(getActivity());
					pi.SetTitle(ir.GetName());
					pi.Build(ir);

					// ボタン
					String strLabels[];
					strLabels = new String[2];
					strLabels[0] = STR.LANG(R.string.L10002);
					strLabels[1] = STR.LANG(R.string.L10001);
					pi.AddButtons(strLabels);

					//
					// タグホルダ
					//
					pi.SetTag(ir);

					//
					// リスナ
					//
					pi.SetOnDialogResultListener(new GrDialogBase.OnDialogResultListener() {
						public boolean OnDialogResult(GrDialogBase dialog, int retPosition) {

							switch(retPosition) {
							case 0:
								break;
							case 1:
								GrDialogValuePicker pi = (GrDialogValuePicker)dialog;
								GrPropertyItem pItem = (GrPropertyItem)dialog.GetTag();

								// Only the sheet's item changes here; the model is not updated
								// until Save copies the list into it.
								pItem.SetValue(pi.GetValue());
								mViewProperty.NotifyUpdatedData();
								break;
							}

							return true;
						}
					});
					pi.show();

				}
			}
		});

		//
		// 充電ボタン
		//
		mButtonStart = (Button) view.findViewById(R.id.button_start);
		mButtonStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				//
				// 変更の有無にかかわらず Save を呼び出す。し終わった後にSTARTダイアログを表示。
				//
				Save(new OperationBase.OnOperationResultListener(){

					//
					// 成功
					//
					@Override
					public void OnOperationResultSuccess() {

						final String strMessage;

						// 電池本数チェック
						if (mModel.GetInfoBattCells() == 0) {
							strMessage = STR.LANG(R.string.L25001);
						}
						else {
							strMessage = String.format(STR.LANG(R.string.L25002), mModel.GetInfoBattCells());
						}


						// ----------------------------------------------
						// ダイアログを実行
						// ----------------------------------------------
						final DialogDoing dlg = new DialogDoing(getActivity());
						dlg.SetTitle(STR.LANG(R.string.L20004));

						// ビルド
						dlg.Build(strMessage, mModel.GetChargeModeList(), mModel.GetDischargeModeList(), true, false);

						// ボタン
						String strLabels[];
						strLabels = new String[2];
						strLabels[0] = STR.LANG(R.string.L10002);
						strLabels[1] = STR.LANG(R.string.L10034);
						dlg.AddButtons(strLabels);

						// ======================================
						// コールバック
						// ======================================
						dlg.SetOnDialogResultListener(new GrDialogBase.OnDialogResultListener() {
							public boolean OnDialogResult(GrDialogBase dialog, int retPosition) {

								switch(retPosition) {

								case 0:
									break;
								case 1:
									final DialogDoing oDialog = (DialogDoing)dialog;
									final short nChargeModeSelected;

									// 選択された充電モード
									nChargeModeSelected = (short) oDialog.GetChargeMode();

									// Each step starts only from the previous step's success,
									// ending in GoDoing; any failure stops silently. Start also
									// gets the model's charge buffer, which Save has just brought
									// up to date.
									mCommunicator.ActionOperation(
											new OperationReadBatteryStatus(
													new OperationBase.OnOperationResultListener() {
														@Override
														public void OnOperationResultSuccess() {
															mCommunicator.ActionOperation(
																	new OperationStart(
																			new OperationBase.OnOperationResultListener() {
																				@Override
																				public void OnOperationResultSuccess() {
																					mCommunicator.ActionOperation(
																							new OperationReadInfo(
																									new OperationBase.OnOperationResultListener() {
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
																			},
																			(short)	Model.OPSTART_CHG,
																			(byte)	0,
																			(byte)	nChargeModeSelected,
																			mModel.GetChargeBuffer()));
														}

														@Override
														public void OnOperationResultFail(int errorCode) {
														}
													},
													(short)	Model.OPSTART_CHG,
													(byte)	0,
													(byte)	nChargeModeSelected
													));
									break;
								}

								// ダイアログを閉じる
								return true;
							}
						});
						dlg.show();
					}

					//
					// 失敗
					//
					@Override
					public void OnOperationResultFail(int errorCode) {
					}
				});
			}
		});

		//
		// バーコード・ボタン
		//
		mButtonQRCode = (Button) view.findViewById(R.id.button_barcode);
		mButtonQRCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainContext.GetInstance().DoReadBarcode();
			}
		});

		// ビュー状態を設定
		mModel.SetViewState(Model.VIEW_STATE_CHARGE);

		return view;
	}

	//
	// overridden
	//
	@Override
	public void OnLoad() {
		mCommunicator.ActionOperation(
				new OperationReadCharge(
						new OperationBase.OnOperationResultListener() {
							@Override
							public void OnOperationResultSuccess() {
								Refresh();
							}

							@Override
							public void OnOperationResultFail(int errorCode) {
							}
						})
						);
	}

	//
	// 再描画
	//
	public void Refresh() {
		//
		// PropertyView
		//
		mViewProperty.RemoveAll();
		// The list is rebuilt from the model, so edits still held in the previous list and not yet
		// saved are discarded.
		mPropertyList = mModel.CreateChargePropertyList();

		// Property Item
		for (GrPropertyItem pItem : mPropertyList.values()) {
			mViewProperty.AddItem(pItem);
		}
		mViewProperty.NotifyUpdatedData();

		// With no parameters there is nothing to start or encode, so both buttons are hidden.
		if (mPropertyList.size() == 0) {
			mButtonStart.setVisibility(View.INVISIBLE);
			mButtonQRCode.setVisibility(View.INVISIBLE);
		}
		else {
			mButtonStart.setVisibility(View.VISIBLE);
			mButtonQRCode.setVisibility(View.VISIBLE);
		}

		// メモリ No が 0 のときはバーコード・ボタンを隠す
		if (mModel.GetCurrentMemoryNo() == 0) {
			mButtonQRCode.setVisibility(View.INVISIBLE);
		}

		//
		// 最後に
		//
		OnUpdateInfo();
	}

	//
	// モデルとして保存
	//
	public void Save(final OperationBase.OnOperationResultListener listener) {
		// Compares the edited list with the model, and on a difference copies it into the model
		// and writes the model's charge buffer to the current channel and memory number.
		if (mPropertyList != null) {
			// 何か変更があれば保存する
			if (!mModel.IsEqualChargePropertyList(mPropertyList)) {
				mModel.CopyChargePropertyList(mPropertyList);

				// write
				mCommunicator.ActionOperation(
						new OperationWrite(
								listener,
								Operator.COMMAND_CHARGE,
								(byte) mModel.GetCurrentChannel(),
								(byte) mModel.GetCurrentMemoryNo(),
								mModel.GetChargeBuffer()
								));
			}
			else if (listener != null) {
				// 変更ないから直接成功コールバック
				listener.OnOperationResultSuccess();
			}
		}
	}

	@Override
	public boolean OnBackPressedFromActivity() {
		// Leaves for the main screen only once saving succeeds; on failure the screen stays, and
		// true is returned either way.
		Save(new OperationBase.OnOperationResultListener(){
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
	public void OnBeforeLeaveChannel() {
		// プロパティを保存
		Save(null);
	};

	@Override
	public void OnBeforeChangedMemoryNo() {
		// プロパティを保存
		Save(null);
	};

	@Override
	public boolean OnUpdateInfo() {
		// Only delegates to the base class; this screen adds no per-update work.
		return super.OnUpdateInfo();
	}
}
