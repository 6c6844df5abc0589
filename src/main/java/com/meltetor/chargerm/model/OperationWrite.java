/*
 * Writes a caller-supplied data block to the charger with an explicit command, channel and memory
 * number rather than the model's current selection. The data is cloned at construction and sent
 * once through Operator.RequestWrite, whose own retries cover transport failures.
 */
package com.meltetor.chargerm.model;

import com.meltetor.chargerm.profile.Profile;

public class OperationWrite extends OperationBase
	{
	// *****************************************************************************************

	private byte mCommand;
	private byte mChannel;
	private byte mMemNo;
	private byte[] mData;

	// *****************************************************************************************

	public OperationWrite(OperationBase.OnOperationResultListener OnOperationResultListener, byte Command, byte Channel, byte MemNo, byte[] Data)
		{
		super(OnOperationResultListener);

		mCommand = Command;
		mChannel = Channel;
		mMemNo = MemNo;
		if (Data != null)
			{
			mData = Data.clone();
			}
		else
			{
			mData = null;
			}
		}

	@Override
	public int Action(Communicator wCommunicator, Operator wOperator)
		{
		if (Profile.DESIGN_MODE == true)
			{
			return Operator.RESULT_ACK;
			}

		// A null data array sends a frame with no payload; any result other than ACK, including
		// DENY, becomes NACK.
		int wResult = wOperator.RequestWrite(Operator.ACTION_WRITE, mCommand, mChannel, mMemNo, mData);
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
