/*
 * Hosts the fragment container and owns the app-wide singletons. onCreate sets them up, connects
 * the communicator's status events to MainContext and opens the intro view, and onDestroy shuts
 * them down in reverse order. While the progress overlay is visible, a back press asks for
 * confirmation. Otherwise the press goes to the current fragment, which can consume it.
 */
package com.meltetor.chargerm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meltetor.chargerm.database.BarcodeTable;
import com.meltetor.chargerm.model.Communicator;
import com.meltetor.chargerm.profile.Profile;
import com.meltetor.chargerm.utils.STR;
import com.meltetor.grlib_common1.dialog.GrDialogBase;
import com.meltetor.grlib_common1.dialog.GrDialogText;

public class MainActivity extends Activity {


	public MainActivity() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before MainContext is created, because its constructor looks up
		// the progress views in this activity.
		setContentView(R.layout.main_activity);

		// setting manager
		STR.InitInstance(this);
		Profile.InitInstance(this);
		BarcodeTable.InitInstance(this);

		// init Communicator
		Communicator.InitInstance(this);

		// create main context
		MainContext.InitInstance(this);

		// MainContext has to exist before it is registered, so its InitInstance comes first.
		Communicator.GetInstance().SetOnStatusChangeListener(MainContext.GetInstance());

		// goto intro
		MainContext.GetInstance().GoIntro();
		// Keeps the screen on while this window is shown.
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Singletons are released in the reverse of their creation order.
		Communicator.ExitInstance();
		MainContext.ExitInstance();
		BarcodeTable.ExitInstance();
		Profile.ExitInstance();
		STR.ExitInstance();
	}


	@Override
	public void onBackPressed() {

		// A visible progress overlay counts as a running job. Choosing the second button falls
		// through to the default back handling.
		if (MainContext.GetInstance().IsProgressDoing()) {

			GrDialogText dlg = new GrDialogText(this);
			dlg.SetTitle(getString(R.string.app_name));
			dlg.SetMessage(getString(R.string.L10014));
			dlg.AddButtons(new String[]{getString(R.string.L10002), getString(R.string.L10001)});
			dlg.SetOnDialogResultListener(new GrDialogBase.OnDialogResultListener() {
				@Override
				public boolean OnDialogResult(GrDialogBase dialog, int retPosition) {

					if (retPosition == 1) {
						MainActivity.super.onBackPressed();
					}

					return true;
				}
			});
			dlg.show();

		} else if( !MainContext.GetInstance().GetCurrentFragment().OnBackPressedFromActivity() ) {

			// Shown only when the current fragment returns false. The settings and store fragments
			// return true, so they never bring up this dialog.
			GrDialogText dlg = new GrDialogText(this);
			dlg.SetTitle(getString(R.string.app_name));
			dlg.SetMessage(getString(R.string.L10015));
			dlg.AddButtons(new String[]{getString(R.string.L10002), getString(R.string.L10001)});
			dlg.SetOnDialogResultListener(new GrDialogBase.OnDialogResultListener() {
				@Override
				public boolean OnDialogResult(GrDialogBase dialog, int retPosition) {

					if (retPosition == 1) {
						MainActivity.super.onBackPressed();
					}

					return true;
				}
			});
			dlg.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Forwarded so MainContext can pick barcode scan results out of the returned intent.
		MainContext.GetInstance().OnActivityResult(requestCode, resultCode, intent);
	}
}
