/*
 * Starts a charge run on the model's current channel and memory slot and confirms it by reading
 * the info block back. Action packs the start mode, both mode bytes, a fixed short and the payload
 * into a big-endian body, sends it as a start write and, on ACK, issues an info read with a
 * first-byte timeout of 3000 instead of the default 1000; any non-ACK step, including DENY, ends
 * as NACK.
 */
package com.meltetor.chargerm.model;

import com.meltetor.chargerm.profile.Profile;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class OperationStart extends OperationBase
	{
	// *****************************************************************************************

	private short mStartMode;

	private byte  mModeHigh;
	private byte  mModeLow;

	private byte[] mBytes;

	// *****************************************************************************************

	public OperationStart(OperationBase.OnOperationResultListener OnOperationResultListener, short StartMode, byte ModeHigh, byte ModeLow, byte[] Bytes)
		{
		super(OnOperationResultListener);

		mStartMode = StartMode;
		
		mModeHigh = ModeHigh;
		mModeLow  = ModeLow;

		if (Bytes != null)
			{
			// The payload is cloned so later changes to the caller's array do not alter the frame.
			mBytes = Bytes.clone();
			}
		else
			{
			mBytes = null;
			}
		}

	@Override
	public int Action(Communicator wCommunicator, Operator wOperator)
		{
		if (Profile.DESIGN_MODE == true)
			{
			return Operator.RESULT_ACK;
			}
		
		int wRetryCount = 0;

		Model wModel = wCommunicator.GetInstance().GetModel();

		// Body layout: start mode (2 bytes), high and low mode byte, constant 0x0003 (2 bytes),
		// then the payload; without payload, mode 1 yields 00 01 hi lo 00 03.
		int wBufferSize = 2+1+1+2 + ((mBytes==null) ? 0: mBytes.length);
		byte[] wStartBytes = new byte[wBufferSize];
		ByteBuffer wStartBuffer = ByteBuffer.wrap(wStartBytes);
		wStartBuffer.order(ByteOrder.BIG_ENDIAN);
		wStartBuffer.putShort(mStartMode); // Profil oder Cycle
		wStartBuffer.put(mModeHigh);       // Profil oder Cycle Mode
		wStartBuffer.put(mModeLow);        // Profil oder Cycle Mode
		wStartBuffer.putShort((short)0x03);
		if (mBytes != null)
			{
			wStartBuffer.put(mBytes);
			}

		while (wRetryCount++ < 1)
			{
			// Start
			int wResult = wOperator.RequestWrite(Operator.ACTION_START, Operator.COMMAND_CHARGE, (byte) wModel.GetCurrentChannel(),(byte) wModel.GetCurrentMemoryNo(), wStartBytes);
			if (wResult == Operator.RESULT_ACK)
				{
				// Read Status
				wResult = wOperator.RequestRead(Operator.ACTION_READ, Operator.COMMAND_INFO, (byte) wModel.GetCurrentChannel(),(byte) wModel.GetCurrentMemoryNo(), wModel.GetCurrentCycleNoCh1(),wModel.GetCurrentCycleNoCh2(), null,3000);
				if (wResult == Operator.RESULT_ACK)
					{
					return Operator.RESULT_ACK;
					}
				}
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
