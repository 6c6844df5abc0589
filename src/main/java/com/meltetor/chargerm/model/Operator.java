/*
 * Runs the framed request/reply exchange with the charger over a GrConnection. Each request is
 * built in one shared 1024-byte buffer as start byte, big-endian length, header, payload, 16-bit
 * byte sum and end byte; the Try methods send one frame and validate the reply in that same
 * buffer, and the public Request methods repeat them while they return RESULT_FAIL.
 * GetResponseDataSize and CopyResponseData expose a read reply's payload and must be used before
 * the next request overwrites the buffer.
 */
package com.meltetor.chargerm.model;

import com.meltetor.grlib_common1.connection.GrConnection;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Operator
	{
	// *****************************************************************************************

	public static final byte COMMON_START = 0x0C;
	public static final byte COMMON_END   = 0x0D;

	public static final byte RESPONSE_ACK   = 0x06;
	public static final byte RESPONSE_NACK  = 0x15;
	public static final byte RESPONSE_DENY  = (byte) 0xEE;

	public static final int  RESULT_FAIL    = 0;
	public static final int  RESULT_ACK     = 1;
	public static final int  RESULT_NACK    = -1;
	public static final int  RESULT_DENY    = -2;

	public static final int REQUEST_RETRY_COUNT = 5;

	// -----------------------------------------------

	public static final byte ACTION_READ            = (byte) 0xA0;
	public static final byte ACTION_WRITE           = (byte) 0xA1;
	public static final byte ACTION_PRIVATE         = (byte) 0xA7;
	public static final byte ACTION_START           = (byte) 0xA2;
	public static final byte ACTION_STOP            = (byte) 0xA3;
	public static final byte ACTION_BATTERY_STATUS  = (byte) 0xA4;

	public static final byte COMMAND_BATTERY_STATUS = (byte) 0x00;
	public static final byte COMMAND_INFO           = (byte) 0x80;
	public static final byte COMMAND_SETTINGS       = (byte) 0x70;
	public static final byte COMMAND_PROFILE        = (byte) 0x01;
	public static final byte COMMAND_PROFILE_READONLY = (byte) 0x06;
	public static final byte COMMAND_CHARGE         = (byte) 0x10;
	public static final byte COMMAND_DISCHARGE      = (byte) 0x20;
	public static final byte COMMAND_CYCLE          = (byte) 0x30;
	public static final byte COMMAND_CHANGE_MEMORY  = (byte) 0x00;
	public static final byte COMMAND_STOP           = (byte) 0xEE;

	public static final byte COMMAND_PRIVATE_READ   = (byte) 0xD2;
	public static final byte COMMAND_PRIVATE_WRITE  = (byte) 0xD1;
	public static final byte COMMAND_PRIVATE_START  = (byte) 0xD0;

	// *****************************************************************************************

	public GrConnection mConnection;

	/**
	 * Holds the outgoing frame and then the reply; read payloads over 1012 bytes or write payloads
	 * over 1014 overflow it and make put throw BufferOverflowException.
	 */
	private byte[] mBytesBuffer = new byte[1024];
	/**
	 * Set only by an accepted read reply and not cleared when a later request fails, so callers
	 * check the request result before using it.
	 */
	private int    mResponseDataLength = 0;

	// *****************************************************************************************

	public Operator(GrConnection Connection)
		{
		mConnection = Connection;
		}

	// -----------------------------------------------------------------------------------------

	public int RequestRead(byte Action, byte Command, byte Channel, byte MemoryNo, byte Cycle1, byte Cycle2, byte[] Data)
		{
		int wResult = RESULT_FAIL;

		byte wRetryCount = 0;
		while (wRetryCount < REQUEST_RETRY_COUNT)
			{
			// Up to five attempts, 100 ms apart, each waiting 1000 for the first reply byte; only
			// FAIL is retried, and a dropped connection returns FAIL at once.
			wResult = TryRequestRead(Action, Command, Channel, MemoryNo, Cycle1, Cycle2, Data, 1000);
			if (wResult != RESULT_FAIL)
				{
				return wResult;
				}
			if (mConnection.IsConnected() == true)
				{
				try
					{
					Thread.sleep(100);
					}
				catch (Exception ex)
					{}
				}
			else
				{
				return wResult;
				}
			wRetryCount++;
			}

		return wResult;
		}

	/**
	 * Same retry policy, but the caller's Timeout applies to the first reply byte; the rest of the
	 * frame still waits 1000.
	 */
	public int RequestRead(byte Action, byte Command, byte Channel, byte MemoryNo, byte Cycle1, byte Cycle2, byte[] Data, int Timeout)
		{
		int wResult = RESULT_FAIL;

		byte wRetryCount = 0;
		while (wRetryCount < REQUEST_RETRY_COUNT)
			{
			wResult = TryRequestRead(Action, Command, Channel, MemoryNo, Cycle1, Cycle2, Data, Timeout);
			if (wResult != RESULT_FAIL)
				{
				return wResult;
				}
			if (mConnection.IsConnected() == true)
				{
				try
					{
					Thread.sleep(100);
					}
				catch (Exception ex)
					{}
				}
			else
				{
				return wResult;
				}
			wRetryCount++;
			}

		return wResult;
		}

	private int TryRequestRead(byte Action, byte Command, byte Channel, byte MemoryNo, byte Cycle1, byte Cycle2, byte[] Datas, int Timeout)
		{
		int wDataCount = ((Datas == null) ? 0 : Datas.length);

		// -------------------------------------------------------------------
		// Header Senden
		ByteBuffer wSendBuffer = ByteBuffer.wrap(mBytesBuffer);
		wSendBuffer.order(ByteOrder.BIG_ENDIAN);
		wSendBuffer.put(COMMON_START); // 0x0C
		// The length counts itself, the six header bytes and the payload n, so an empty read has
		// length 8 and a 12-byte frame.
		wSendBuffer.putShort((short) (wDataCount + 6 + 2));
		wSendBuffer.put(Action);
		wSendBuffer.put(Command);
		wSendBuffer.put(Channel);
		wSendBuffer.put(MemoryNo);
		wSendBuffer.put(Cycle1);
		wSendBuffer.put(Cycle2);
		if (Datas != null)
			{
			wSendBuffer.put(Datas);
			}
		// Sums indices 1 to 8+n, the length field through the payload; e.g. 00 08 A0 80 00 00 00
		// 00 gives 8+160+128 = 296 = 0x0128.
		short wChecksum = MakeChecksum(wSendBuffer.array(), 1, 8 + wDataCount);
		wSendBuffer.putShort(wChecksum);
		wSendBuffer.put(COMMON_END); // 0x0D

		// Flush Buffer
		mConnection.Flush();

		// Header Senden
		if (mConnection.Write(mBytesBuffer, 0, 12 + wDataCount) != (12 + wDataCount))
			{
			return RESULT_FAIL;
			}
		if (mConnection.Read(mBytesBuffer, 0, 1, Timeout) != 1)
			{
			return RESULT_FAIL;
			}
		if (mBytesBuffer[0] != COMMON_START)
			{
			return RESULT_FAIL;
			}
		if (mConnection.Read(mBytesBuffer, 2) != 2)
			{
			return RESULT_FAIL;
			}
		ByteBuffer wByteBuffer = ByteBuffer.wrap(mBytesBuffer);
		wByteBuffer.order(ByteOrder.BIG_ENDIAN);
		short wDataCount2 = wByteBuffer.getShort(0);
		// L is a signed short, so a length above 32767 reads as negative and is rejected; L+4 must
		// fit the buffer, so L is at most 1020.
		if (wDataCount2 < 0 || wDataCount2 + 4 > mBytesBuffer.length)
			{
			return RESULT_FAIL;
			}
		// Reading L+2 bytes at index 2 puts the checksum at L and L+1, the end byte at L+2 and a
		// status byte at L+3; e.g. L=10 carries four payload bytes at indices 6 to 9.
		if (mConnection.Read(mBytesBuffer, 2, wDataCount2 + 2, 1000) == (wDataCount2 + 2))
			{
			// A status other than ACK returns NACK before the end byte and checksum are checked; a
			// bad end byte or checksum gives FAIL and a retry.
			if (wByteBuffer.get(wDataCount2 + 3) == RESPONSE_ACK)
				{
				if (wByteBuffer.get(wDataCount2 + 2) == COMMON_END)
					{
					short wCheckSum1 = wByteBuffer.getShort(wDataCount2);
					short wCheckSum2 = MakeChecksum(wByteBuffer.array(), 0, wDataCount2);
					if (wCheckSum1 == wCheckSum2)
						{
						// Indices 0 to 5 hold the length and four header bytes; an L below 6 gives
						// a negative size that CopyResponseData treats as empty.
						mResponseDataLength = wDataCount2 - 6;
						return RESULT_ACK;
						}
					}
				}
			else
				{
				return RESULT_NACK;
				}
			}
		return RESULT_FAIL;
		}

	// *****************************************************************************************
	public int ResponseWait(int Timeout)
		{
		// Receives one frame with the same layout and checks as TryRequestRead without sending
		// anything, applying Timeout to both the first byte and the rest.
		if (mConnection.Read(mBytesBuffer, 0, 1, Timeout) != 1)
			{
			return RESULT_FAIL;
			}
		if (mBytesBuffer[0] != COMMON_START)
			{
			return RESULT_FAIL;
			}
		if (mConnection.Read(mBytesBuffer, 2) != 2)
			{
			return RESULT_FAIL;
			}
		ByteBuffer wByteBuffer = ByteBuffer.wrap(mBytesBuffer);
		wByteBuffer.order(ByteOrder.BIG_ENDIAN);
		short wDataCount2 = wByteBuffer.getShort(0);
		if (wDataCount2 < 0 || wDataCount2 + 4 > mBytesBuffer.length)
			{
			return RESULT_FAIL;
			}
		if (mConnection.Read(mBytesBuffer, 2, wDataCount2 + 2, Timeout) == (wDataCount2 + 2))
			{
			if (wByteBuffer.get(wDataCount2 + 3) == RESPONSE_ACK)
				{
				if (wByteBuffer.get(wDataCount2 + 2) == COMMON_END)
					{
					short wCheckSum1 = wByteBuffer.getShort(wDataCount2);
					short wCheckSum2 = MakeChecksum(wByteBuffer.array(), 0, wDataCount2);
					if (wCheckSum1 == wCheckSum2)
						{
						mResponseDataLength = wDataCount2 - 6;
						return RESULT_ACK;
						}
					}
				}
			else
				{
				return RESULT_NACK;
				}
			}
		return RESULT_FAIL;
		}

	// *****************************************************************************************

	public int RequestWrite(byte Action, byte Command, byte Channel, byte MemoryNo, byte[] Datas)
		{
		int wResult = RESULT_FAIL;

		byte wRetryCount = 0;
		// Unlike RequestRead, attempts go on after a disconnect, up to five, 100 ms apart.
		while (wRetryCount < REQUEST_RETRY_COUNT)
			{
			wResult = TryRequestWrite(Action, Command, Channel, MemoryNo, Datas);
			if (wResult != RESULT_FAIL)
				{
				return wResult;
				}
			try
				{
				Thread.sleep(100);
				}
			catch (Exception ex)
				{}
			wRetryCount++;
			}

		return wResult;
		}

	private int TryRequestWrite(byte Action, byte Command, byte Channel, byte MemoryNo, byte[] Datas)
		{
		int wDataCount = ((Datas == null) ? 0 : Datas.length);

		// -------------------------------------------------------------------
		// Header Senden
		ByteBuffer wSendBuffer = ByteBuffer.wrap(mBytesBuffer);
		wSendBuffer.order(ByteOrder.BIG_ENDIAN);
		wSendBuffer.put(COMMON_START); // 0x0C
		// Write frames have a four-byte header without cycle bytes: length is n+6, the frame n+10
		// bytes, and the sum covers indices 1 to 6+n.
		wSendBuffer.putShort((short) (wDataCount + 4 + 2));
		wSendBuffer.put(Action);
		wSendBuffer.put(Command);
		wSendBuffer.put(Channel);
		wSendBuffer.put(MemoryNo);
		if (Datas != null)
			{
			wSendBuffer.put(Datas);
			}
		short wChecksum = MakeChecksum(wSendBuffer.array(), 1, 6 + wDataCount);
		wSendBuffer.putShort(wChecksum);
		wSendBuffer.put(COMMON_END); // 0x0D

		// Flush Buffer
		mConnection.Flush();

		// Header Senden
		if (mConnection.Write(wSendBuffer.array(), 0, 10 + wDataCount) != (10 + wDataCount))
			{
			return RESULT_FAIL;
			}
		if (mConnection.Read(mBytesBuffer, 1) != 1)
			{
			return RESULT_FAIL;
			}
		if (mBytesBuffer[0] != COMMON_START)
			{
			return RESULT_FAIL;
			}
		if (mConnection.Read(mBytesBuffer, 2) != 2)
			{
			return RESULT_FAIL;
			}
		ByteBuffer wByteBuffer = ByteBuffer.wrap(mBytesBuffer);
		wByteBuffer.order(ByteOrder.BIG_ENDIAN);
		short wDataCount2 = wByteBuffer.getShort(0);
		// Write replies have no trailing status byte, so only L+3 must fit and L+1 bytes are read
		// at index 2, leaving the checksum at L and the end byte at L+2.
		if (wDataCount2 < 0 || wDataCount2 + 3 > mBytesBuffer.length)
			{
			return RESULT_FAIL;
			}
		if (mConnection.Read(mBytesBuffer, 2, wDataCount2 + 1, 1000) == (wDataCount2 + 1))
			{
			if (wByteBuffer.get(wDataCount2 + 2) == COMMON_END)
				{
				short wCheckSum1 = wByteBuffer.getShort(wDataCount2);
				short wCheckSum2 = MakeChecksum(wByteBuffer.array(), 0, wDataCount2);
				if (wCheckSum1 == wCheckSum2)
					{
					// The short at indices 2 and 3 decides the outcome: 0x00EE gives DENY, 0x0006
					// gives ACK, and anything else FAIL, which is retried.
					if (wByteBuffer.getShort(2) == 0xEE)
						{
						return RESULT_DENY;
						}
					if (wByteBuffer.getShort(2) != 6)
						{
						return RESULT_FAIL;
						}
					switch (Action)
						{
						case ACTION_STOP:
							break;
						}
					return RESULT_ACK;
					}
				}
			}
		return RESULT_FAIL;
		}

	// *****************************************************************************************
	public int GetResponseDataSize()
		{
		return mResponseDataLength;
		}

	/**
	 * Target must hold at least GetResponseDataSize bytes or arraycopy throws; returns the number
	 * of bytes copied, 0 when there is no payload.
	 */
	public int CopyResponseData(byte[] Target)
		{
		int wResult = 0;
		if (mResponseDataLength > 0)
			{
			System.arraycopy(mBytesBuffer, 6, Target, 0, mResponseDataLength);
			wResult = mResponseDataLength;
			}
		return wResult;
		}

	// *****************************************************************************************

	private short MakeChecksum(byte[] Values, int Begin, int Count)
		{
		int i;
		int wSum = 0;
		for (i = 0; i < Count; i++)
			{
			// Masking counts 0xA0 as 160 rather than -96; the int sum cannot overflow over 1024
			// bytes and is cut to its low 16 bits, e.g. 70000 becomes 4464.
			wSum += (Values[Begin++] & 0xFF);
			}
		return (short) wSum;
		}
	}
