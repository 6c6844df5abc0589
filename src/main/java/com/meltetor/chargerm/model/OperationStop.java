/*
 * Sends a stop command for the model's current channel and memory slot and reports whether the
 * charger acknowledged it.
 */
package com.meltetor.chargerm.model;

import com.meltetor.chargerm.profile.Profile;

public class OperationStop extends OperationBase
	{
	// *****************************************************************************************

	public OperationStop(OperationBase.OnOperationResultListener OnOperationResultListener)
		{
		super(OnOperationResultListener);
		}

	@Override
	public int Action(Communicator wCommunicator, Operator wOperator)
		{
		// Design mode reports success without sending anything.
		if (Profile.DESIGN_MODE == true)
			{
			return Operator.RESULT_ACK;
			}
		
		Model wModel = wCommunicator.GetInstance().GetModel();

		// No payload is sent; RequestWrite retries FAIL itself, and any final result other than
		// ACK, including DENY, is reported as NACK.
		int wResult = wOperator.RequestWrite(Operator.ACTION_STOP, Operator.COMMAND_STOP, (byte) wModel.GetCurrentChannel(),(byte) wModel.GetCurrentMemoryNo(), null);
		if (wResult == Operator.RESULT_ACK)
			{
			return Operator.RESULT_ACK;
			}
		return Operator.RESULT_NACK;
		}
	
	// *****************************************************************************************
	@Override
	public String GetStateMessage()
		{
		return "";
		}
	}
