/*
 * Sends new Wi-Fi credentials to the charger as an HTTP request to its settingssave endpoint,
 * outside the Operator frame protocol.
 */
package com.meltetor.chargerm.model;

import com.meltetor.chargerm.profile.Profile;
import com.meltetor.grlib_common1.utils.GrHttpConnection;

public class OperationWifiSave extends OperationBase
	{
	// *****************************************************************************************
	private String mSSID;
	private String mPassword;
	// *****************************************************************************************

	public OperationWifiSave(String SSID, String Password, OperationBase.OnOperationResultListener OnOperationResultListener)
		{
		super(OnOperationResultListener);
		mSSID = SSID;
		mPassword = Password;
		}

	@Override
	public int Action(Communicator wCommunicator, Operator wOperator)
		{
		if (Profile.DESIGN_MODE == true)
			{
			return Operator.RESULT_ACK;
			}

		// The host comes from Profile.GetChargerAddress; SSID and password are added as request
		// parameters named ssid and password.
		GrHttpConnection wConnection = new GrHttpConnection("http://" + Profile.GetChargerAddress() + "/settingssave");
		wConnection.AddParam("ssid", mSSID);
		wConnection.AddParam("password", mPassword);
		// The reply text is read but not inspected, so Action returns ACK whenever ReadString
		// returns normally.
		wConnection.ReadString();
		return Operator.RESULT_ACK;
		}

	// *****************************************************************************************
	@Override
	public String GetStateMessage()
		{
		return "";
		}
	}
