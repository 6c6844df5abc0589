/*
 * Replaces a six-byte private value on the charger after checking the current one. The constructor
 * turns the first six characters of the old and new strings into bytes; Action reads the device's
 * value, compares it with the old bytes and only on a match writes the new bytes, both on the
 * model's current channel and memory slot.
 */
package com.meltetor.chargerm.model;

import com.meltetor.chargerm.profile.Profile;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class OperationWritePrivate extends OperationBase
	{
	public static final int ERROR_NOTEQUALS = 1;

	private byte[] mBytesOld = new byte[6];
	private byte[] mBytesNew;

	// *****************************************************************************************

	public OperationWritePrivate(String PrivateOld, String PrivateNew, OperationBase.OnOperationResultListener OnOperationResultListener)
		{
		super(OnOperationResultListener);

		ByteBuffer wBuffer = ByteBuffer.wrap(mBytesOld);
		wBuffer.order(ByteOrder.BIG_ENDIAN);
		// Each character is cast to byte, keeping only its low eight bits, e.g. 'A' becomes 0x41;
		// strings shorter than six characters make charAt throw StringIndexOutOfBoundsException.
		wBuffer.put((byte) PrivateOld.charAt(0));
		wBuffer.put((byte) PrivateOld.charAt(1));
		wBuffer.put((byte) PrivateOld.charAt(2));
		wBuffer.put((byte) PrivateOld.charAt(3));
		wBuffer.put((byte) PrivateOld.charAt(4));
		wBuffer.put((byte) PrivateOld.charAt(5));

		mBytesNew = new byte[6];
		wBuffer = ByteBuffer.wrap(mBytesNew);
		wBuffer.order(ByteOrder.BIG_ENDIAN);
		wBuffer.put((byte) PrivateNew.charAt(0));
		wBuffer.put((byte) PrivateNew.charAt(1));
		wBuffer.put((byte) PrivateNew.charAt(2));
		wBuffer.put((byte) PrivateNew.charAt(3));
		wBuffer.put((byte) PrivateNew.charAt(4));
		wBuffer.put((byte) PrivateNew.charAt(5));
		}

	@Override
	public int Action(Communicator wCommunicator, Operator wOperator)
		{
		if (Profile.DESIGN_MODE == true)
			{
			return Operator.RESULT_ACK;
			}

		Model wModel = wCommunicator.GetInstance().GetModel();

		int wResult = wOperator.RequestRead(Operator.ACTION_PRIVATE, Operator.COMMAND_PRIVATE_READ, (byte) wModel.GetCurrentChannel(),(byte) wModel.GetCurrentMemoryNo(), wModel.GetCurrentCycleNoCh1(),wModel.GetCurrentCycleNoCh2(), null);
		if (wResult == Operator.RESULT_ACK)
			{
			// A reply of any length other than six bytes ends as NACK without writing.
			if (wOperator.GetResponseDataSize() == 6)
				{
				// Compare
				byte[] wBytes = new byte[6];
				wOperator.CopyResponseData(wBytes);
				// A mismatch records ERROR_NOTEQUALS and stops before the write, so the new value
				// is sent only when the caller supplied the current one.
				if (Arrays.equals(mBytesOld, wBytes) == false)
					{
					mErrorCode = ERROR_NOTEQUALS;
					return Operator.RESULT_FAIL;
					}

				wResult = wOperator.RequestWrite(Operator.ACTION_PRIVATE, Operator.COMMAND_PRIVATE_WRITE, (byte) wModel.GetCurrentChannel(),(byte) wModel.GetCurrentMemoryNo(), mBytesNew);
				if (wResult == Operator.RESULT_ACK)
					{
					// the communicator notifies the success listener on the UI thread
					return Operator.RESULT_ACK;
					}
				return Operator.RESULT_NACK;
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
