/*
 * Fetches the charger's discharge data for the model's current channel, memory slot and cycle
 * numbers into the model's discharge buffer. Action issues one read through the Operator, which
 * itself retries transport failures, and accepts the reply only when its payload length equals the
 * buffer size exactly.
 */
package com.meltetor.chargerm.model;

import com.meltetor.chargerm.profile.Profile;

public class OperationReadDischarge extends OperationBase
	{
	// *****************************************************************************************
		
	public OperationReadDischarge(OperationBase.OnOperationResultListener OnOperationResultListener)
		{
		super(OnOperationResultListener);
		}

	@Override
	public int Action(Communicator wCommunicator, Operator wOperator)
		{
		int wResult = Operator.RESULT_ACK;
		int wRetryCount = 0;

		// Design mode skips all device traffic and reports success.
		if (Profile.DESIGN_MODE == true)
			{
			return Operator.RESULT_ACK;
			}
		
		Model wModel = wCommunicator.GetInstance().GetModel();
		
		while (wRetryCount++ < 1)
			{
			wResult = wOperator.RequestRead(Operator.ACTION_READ, Operator.COMMAND_DISCHARGE, (byte) wModel.GetCurrentChannel(),(byte) wModel.GetCurrentMemoryNo(), wModel.GetCurrentCycleNoCh1(),wModel.GetCurrentCycleNoCh2(), null);
			if (wResult == Operator.RESULT_ACK)
				{
				// A size mismatch returns NACK and leaves the buffer untouched, so a reply of the
				// wrong length never lands in the model.
				if (wOperator.GetResponseDataSize() == wCommunicator.GetModel().GetDischargeBufferSize())
					{
					wOperator.CopyResponseData(wCommunicator.GetModel().GetDischargeBuffer());
					wResult = Operator.RESULT_ACK;
					break;
					}
				else
					{
					wResult = Operator.RESULT_NACK;
					break;
					}
				}
			else
				{
				wResult = Operator.RESULT_NACK;
				}
			}

		return wResult;
		}
	
	// *****************************************************************************************
	@Override
	public String GetStateMessage()
		{
		return "";
		}
	}
