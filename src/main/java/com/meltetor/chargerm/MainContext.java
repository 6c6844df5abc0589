/*
 * A singleton that switches the activity's one fragment container between screens and reacts to
 * communicator status events. Each Go method replaces the fragment and remembers it in
 * mFragmentBase, and back handling, scan results and info updates are sent to that fragment.
 * DoChangeChannel picks the screen from the model's op mode and its last recorded view state, and
 * it runs on connect and on reconnect. A disconnect returns to the intro. The visibility of the
 * progress overlay doubles as the busy flag that MainActivity reads.
 */
package com.meltetor.chargerm;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.meltetor.chargerm.model.Communicator;
import com.meltetor.chargerm.model.Model;
import com.meltetor.chargerm.profile.Profile;
import com.meltetor.grlib_common1.utils.GrFragmentBase;

public class MainContext implements Communicator.OnStatusChangeListener{

	/**
	 * Set by InitInstance. GetInstance returns null before that, and ExitInstance leaves the
	 * reference as it is.
	 */
	private static MainContext mSingleMainContext = null;
	public static MainContext InitInstance(Activity activity) {
		mSingleMainContext = new MainContext(activity);
		return mSingleMainContext;
	}
	public static void ExitInstance() {

	}
	public static MainContext GetInstance() {
		return mSingleMainContext;
	}


	private Activity mActivity;
	private FragmentManager mFragmentManager;
	/**
	 * The fragment most recently installed by a Go method; null until the first one is installed.
	 */
	private GrFragmentBase mFragmentBase;
    private Vibrator mVibrator;

    private ViewGroup mLayoutProgress;
    private TextView mTextProgress;

	private IntentIntegrator mIntentIntegrator;

	/**
	 * The activity's content view must already be set, or the progress views looked up here are
	 * null.
	 */
	private MainContext(Activity activity) {
		mActivity = activity;

		mFragmentManager = activity.getFragmentManager();

        mVibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        mLayoutProgress = (ViewGroup) mActivity.findViewById(R.id.layout_progress);
        mTextProgress = (TextView) mActivity.findViewById(R.id.text_progress);

		mIntentIntegrator = new IntentIntegrator(activity);
	}


	public GrFragmentBase GetCurrentFragment() {
		return mFragmentBase;
	}


	public void GoIntro() {

		// Once the activity is destroyed, no transaction is committed and mFragmentBase keeps its
		// old fragment.
		if( !mActivity.isDestroyed() ) {
			mFragmentBase = new FragmentIntro();
			mFragmentManager.beginTransaction().replace(R.id.fragment, mFragmentBase).commit();
		}
	}

	public void GoMain() {

		if( !mActivity.isDestroyed() ) {
			mFragmentBase = new FragmentMain();
			mFragmentManager.beginTransaction().replace(R.id.fragment, mFragmentBase).commit();
		}
	}

	public void GoSettings() {

		if( !mActivity.isDestroyed() ) {
			mFragmentBase = new FragmentSettings();
			mFragmentManager.beginTransaction().replace(R.id.fragment, mFragmentBase).commit();
		}
	}

	public void GoProfile() {

		if( !mActivity.isDestroyed() ) {
			mFragmentBase = new FragmentProfile();
			mFragmentManager.beginTransaction().replace(R.id.fragment, mFragmentBase).commit();
		}
	}

	public void GoCharge() {

		if( !mActivity.isDestroyed() ) {
			mFragmentBase = new FragmentCharge();
			mFragmentManager.beginTransaction().replace(R.id.fragment, mFragmentBase).commit();
		}
	}

	public void GoDischarge() {

		if( !mActivity.isDestroyed() ) {
			mFragmentBase = new FragmentDischarge();
			mFragmentManager.beginTransaction().replace(R.id.fragment, mFragmentBase).commit();
		}
	}

	public void GoCycle() {

		if( !mActivity.isDestroyed() ) {
			mFragmentBase = new FragmentCycle();
			mFragmentManager.beginTransaction().replace(R.id.fragment, mFragmentBase).commit();
		}
	}

	public void GoBalance() {

		if( !mActivity.isDestroyed() ) {
			mFragmentBase = new FragmentBalance();
			mFragmentManager.beginTransaction().replace(R.id.fragment, mFragmentBase).commit();
		}
	}

	public void GoStore() {

		if( !mActivity.isDestroyed() ) {
			mFragmentBase = new FragmentStore();
			mFragmentManager.beginTransaction().replace(R.id.fragment, mFragmentBase).commit();
		}
	}

	public void GoData() {

		if( !mActivity.isDestroyed() ) {
			mFragmentBase = new FragmentData();
			mFragmentManager.beginTransaction().replace(R.id.fragment, mFragmentBase).commit();
		}
	}

	public void GoDoing() {

		if( !mActivity.isDestroyed() ) {
			mFragmentBase = new FragmentDoing();
			mFragmentManager.beginTransaction().replace(R.id.fragment, mFragmentBase).commit();
		}
	}

	public void ProgressStart() {

		mLayoutProgress.setVisibility(View.VISIBLE);
	}

	public void ProgressStop() {

		mLayoutProgress.setVisibility(View.GONE);
	}

	public boolean IsProgressDoing() {

		// Only VISIBLE counts as busy; GONE and INVISIBLE both read as idle.
		return mLayoutProgress.getVisibility() == View.VISIBLE;
	}


	public void DoReadBarcode() {
		mIntentIntegrator.initiateScan();
	}

	public void DoConnect() {

		// Design mode connects with an empty address and port 0; otherwise it uses the stored
		// charger address on port 7788.
		if(Profile.DESIGN_MODE) {
			Communicator.GetInstance().Connect("", 0);
		} else Communicator.GetInstance().Connect(Profile.GetChargerAddress(), 7788);
	}

	public void DoChangeChannel(int channel) {

		Model model = Communicator.GetInstance().GetModel();
		// The channel is set first, so the op mode and view state below are read after the change.
		model.SetCurrentChannel(channel);
		// idle op modes show the last view, any running job shows the progress view
		switch (model.GetInfoOpMode()) {
			// Both idle op modes lead to the view-state switch; any other op mode opens the
			// progress view.
			case Model.OPMODE_NONE:
			case Model.OPMODE_ERROR:
				switch( model.GetViewState() ) {
					case Model.VIEW_STATE_MAIN: GoMain(); break;
					case Model.VIEW_STATE_PROFILE: GoProfile(); break;
					case Model.VIEW_STATE_CHARGE: GoCharge(); break;
					case Model.VIEW_STATE_DISCHARGE: GoDischarge(); break;
					case Model.VIEW_STATE_CYCLE: GoCycle(); break;
					case Model.VIEW_STATE_BALANCE: GoBalance(); break;
					case Model.VIEW_STATE_STORE: GoStore(); break;
					case Model.VIEW_STATE_DATA: GoData(); break;
					case Model.VIEW_STATE_SETTINGS: GoSettings(); break;
					// An unrecognised view state, including none set yet, falls back to the main
					// view.
					default: GoMain();
					break;
				}
			break;

			default: GoDoing(); break;
		}

	}

    public void DoVibrator(){
        // Vibrates for 1000 milliseconds.
        mVibrator.vibrate(1000);
    }

    public void OnActivityResult(int requestCode, int resultCode, Intent intent) {


		// parseActivityResult returns null for results that are not scans. A scan is also dropped
		// when the current fragment is not a FragmentBase.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (result != null && mFragmentBase instanceof FragmentBase) {

			// handle scan result
			((FragmentBase)mFragmentBase).OnBarcodeResult(result.getFormatName(), result.getContents());

		}
	}


	// communicator event
	@Override
	public void OnStatusChangeConnected() {

		// On connect and on reconnect, the screen is rebuilt for the current channel from the
		// model's state.
		DoChangeChannel(Communicator.GetInstance().GetModel().GetCurrentChannel());
	}

	@Override
	public void OnStatusChangeRetryConnected() {

		DoChangeChannel(Communicator.GetInstance().GetModel().GetCurrentChannel());
	}

	@Override
	public void OnStatusChangeDisconnected() {

		// Skips the switch when the intro is already showing, so it is not recreated.
		if(!(mFragmentBase instanceof FragmentIntro))
			GoIntro();
	}


	@Override
	public void OnStatusChangeInfo() {

		// Info updates go only to fragments that extend FragmentBase, and the returned flag is
		// ignored.
		if(mFragmentBase instanceof FragmentBase) {
			((FragmentBase)mFragmentBase).OnUpdateInfo();
		}
	}

}
