/*
 * Information dialog showing the model's product name and version plus its Wi-Fi SSID, password
 * and channel. The constructor fills the model fields from the Communicator singleton's model,
 * then calls OnLoad, which queues a Wi-Fi status operation. Only when that status arrives are the
 * values stored and the SSID and password views made clickable; editing either one validates the
 * input and queues an OperationWifiSave carrying both the current SSID and password.
 */
package com.meltetor.chargerm.ap.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meltetor.chargerm.R;
import com.meltetor.chargerm.model.Communicator;
import com.meltetor.chargerm.model.Model;
import com.meltetor.chargerm.model.OperationBase;
import com.meltetor.chargerm.model.OperationWifiSave;
import com.meltetor.chargerm.model.OperationWifiStatus;
import com.meltetor.chargerm.utils.STR;
import com.meltetor.grlib_common1.dialog.GrDialogBase;
import com.meltetor.grlib_common1.dialog.GrDialogEdit;

import java.util.Locale;

public class DialogInformation extends GrDialogBase {
	private TextView mTextSSID;
	private TextView mTextPassword;
	private TextView mTextChannel;

	/**
	 * Last known Wi-Fi values; each save sends both mSSID and mPassword, so an SSID edit resends
	 * the unchanged password and vice versa.
	 */
	private String mSSID;
	private String mPassword;
	private String mChannel;

	public DialogInformation(Context context) {
		super(context);
		SetContentDialog(R.layout.dialog_information);

		mTextSSID = (TextView) findViewById(R.id.text_ssid);
		mTextPassword = (TextView) findViewById(R.id.text_password);
        mTextChannel = (TextView) findViewById(R.id.text_channel);

		Model model = Communicator.GetInstance().GetModel();

	    TextView text_model = (TextView) findViewById(R.id.text_model);
	    text_model.setText(model.GetProductName());

	    TextView text_version = (TextView) findViewById(R.id.text_version);
	    // Three decimals with a dot separator, e.g. a version of 1.2 shows as "1.200".
	    text_version.setText(String.format(Locale.US, "%.3f", model.GetInfoVersion()));

	    OnLoad();
	}
	
	public void OnLoad() {
		// Success and failure of the status request are ignored here; all the work happens in
		// OnStatus.
		Communicator.GetInstance().ActionOperation(new OperationWifiStatus(new OperationBase.OnOperationResultListener() {
				@Override
				public void OnOperationResultSuccess() {
				}

				@Override
				public void OnOperationResultFail(int errorCode) {
				}
			}, new OperationWifiStatus.OnWifiStatusListener() {

			@Override
			public void OnStatus(String ssid, String password, String channel) {
				mSSID = ssid;
				mPassword = password;
				mChannel = channel;

				mTextSSID.setText(mSSID);
				mTextPassword.setText(mPassword);
				mTextChannel.setText(mChannel);

				// Listeners are attached inside the status callback, so the fields do nothing on
				// tap until status has arrived, and each later status replaces them.
				mTextSSID.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GrDialogEdit dialogEdit = new GrDialogEdit(getContext());
						dialogEdit.SetTitle(STR.LANG(R.string.L10058));
						dialogEdit.SetValue(mSSID, 16);
						dialogEdit.AddButtons(new String[] { STR.LANG(R.string.L10002), STR.LANG(R.string.L10001) });
						dialogEdit.SetOnDialogResultListener(new OnDialogResultListener() {
							@Override
							public boolean OnDialogResult(GrDialogBase dialog, int retPosition) {
								if (retPosition == 1) {
									GrDialogEdit dialogEdit = (GrDialogEdit) dialog;
									String ssid = dialogEdit.GetValue();
									// Pipe characters are removed before the length check, so
									// "abc|def" becomes "abcdef" and meets the six-character
									// minimum.
									ssid = ssid.replace("|", "");
									if (ssid.length() < 6) {
										Toast.makeText(getContext(), String.format(STR.LANG(R.string.L10059), 6), Toast.LENGTH_LONG).show();
										// Returns false after the warning, unlike the true
										// returned on success or for other buttons.
										return false;
									}
									
									mSSID = ssid;
									mTextSSID.setText(mSSID);

									// SSID 갱신
									Communicator.GetInstance().ActionOperation(new OperationWifiSave(mSSID, mPassword, new OperationBase.OnOperationResultListener() {
											@Override
											public void OnOperationResultSuccess() {
											}
				
											@Override
											public void OnOperationResultFail(int errorCode) {
											}
										}));
								}
								return true;
							}});
						dialogEdit.show();
					}
				});

				mTextPassword = (TextView) findViewById(R.id.text_password);
				mTextPassword.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogEditPrivate dialog = new DialogEditPrivate(getContext());
						dialog.SetTitle(STR.LANG(R.string.L10007));
						dialog.AddButtons(new String[] { STR.LANG(R.string.L10002), STR.LANG(R.string.L10001) });
						dialog.SetOnDialogResultListener(new OnDialogResultListener() {
							@Override
							public boolean OnDialogResult(GrDialogBase dialog, int retPosition) {
								if (retPosition == 1) {
									DialogEditPrivate editDialog = (DialogEditPrivate) dialog;
									String priOld = editDialog.GetOld();
									String priNew = editDialog.GetNew();
									String priCon = editDialog.GetCon();

									// Checks run in order and stop at the first failure: old at
									// least 8 characters, old equal to the current password, new
									// and confirmation each at least 8, then new equal to
									// confirmation; each failure shows its own toast and the
									// listener returns false.
									if (priOld.length() < 8) {
										Toast.makeText(getContext(), STR.LANG(R.string.L10008), Toast.LENGTH_LONG).show();
									} else if (!priOld.equals(mPassword)){
										Toast.makeText(getContext(), STR.LANG(R.string.L10013), Toast.LENGTH_LONG).show();
									} else if (priNew.length() < 8) {
										Toast.makeText(getContext(), STR.LANG(R.string.L10009), Toast.LENGTH_LONG).show();
									} else if (priCon.length() < 8) {
										Toast.makeText(getContext(), STR.LANG(R.string.L10010), Toast.LENGTH_LONG).show();
									} else if (!priNew.equals(priCon)) {
										Toast.makeText(getContext(), STR.LANG(R.string.L10011), Toast.LENGTH_LONG).show();
									} else {
										// Unlike the SSID, a pipe in the new value is not stripped
										// but rejected.
										if (priNew.contains("|")) {
    										Toast.makeText(getContext(), STR.LANG(R.string.L10060), Toast.LENGTH_LONG).show();
											return false;
										}

										// priCon equals priNew at this point, so either could be
										// stored.
										mPassword = priCon;
										mTextPassword.setText(mPassword);

										// Password 갱신
										Communicator.GetInstance().ActionOperation(new OperationWifiSave(mSSID, mPassword, new OperationBase.OnOperationResultListener() {
												@Override
												public void OnOperationResultSuccess() {
												}

												@Override
												public void OnOperationResultFail(int errorCode) {
												}
											}));
										return true;
									} return false;
								}
								// Buttons other than index 1 return true without validating or
								// saving.
								return true;
							}});
						dialog.show();
					}
				});
			}}));
	}
}
