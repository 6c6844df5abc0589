/*
 * Queries the charger's HTTP status endpoint and hands the reported SSID, password and channel to
 * a listener. Action splits the reply on '|' into three fields and posts the listener call to the
 * activity's UI thread, so the callback may run after Action has already returned ACK.
 */
package com.meltetor.chargerm.model;

import com.meltetor.chargerm.profile.Profile;
import com.meltetor.grlib_common1.utils.GrHttpConnection;

import java.util.StringTokenizer;

public class OperationWifiStatus extends OperationBase
	{
	// *****************************************************************************************
	private OnWifiStatusListener mWifiStatusListener;
	// *****************************************************************************************

	public interface OnWifiStatusListener
		{
		/**
		 * Called on the UI thread, and only when the status reply held all three fields.
		 */
		public abstract void OnStatus(String SSID, String Password, String Channel);
		}
		
	public OperationWifiStatus(OperationBase.OnOperationResultListener OnOperationResultListener, OnWifiStatusListener WifiStatusListener)
		{
		super(OnOperationResultListener);
		mWifiStatusListener = WifiStatusListener;
		}

	@Override
	public int Action(Communicator wCommunicator, Operator wOperator)
		{
		if (Profile.DESIGN_MODE == true)
			{
			return Operator.RESULT_ACK;
			}

		GrHttpConnection wConnection = new GrHttpConnection("http://" + Profile.GetChargerAddress() + "/status");
		String wLine = wConnection.ReadString();
		try
			{
			// Fields after the third are ignored; with fewer than three, nextToken throws
			// NoSuchElementException, which the catch turns into RESULT_FAIL before any callback
			// is posted.
			StringTokenizer wLineTokenizer = new StringTokenizer(wLine, "|");
			final String wSSID = wLineTokenizer.nextToken();
			final String wPassword = wLineTokenizer.nextToken();
			final String wChannel = wLineTokenizer.nextToken();
			wCommunicator.GetActivity().runOnUiThread(new Runnable()
				{
				@Override
				public void run()
					{
					mWifiStatusListener.OnStatus(wSSID, wPassword, wChannel);
					}
				});
			}
		catch (Exception ex)
			{
			return Operator.RESULT_FAIL;
			}
		return Operator.RESULT_ACK;
		}

	// *****************************************************************************************
	@Override
	public String GetStateMessage()
		{
		return "";
		}
	}
