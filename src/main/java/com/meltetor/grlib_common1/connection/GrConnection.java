/*
 * Abstract contract for a byte-stream device link, covering its lifecycle and connection and
 * blocking reads and writes that return byte counts.
 */
package com.meltetor.grlib_common1.connection;

public abstract class GrConnection
{
	public interface OnConnectionStatusListener
	{
		public void OnConnectSuccess();
		
		public void OnConnectFail();
		
		public void OnDisconnected();
	}
	
	/**
	 * Milliseconds; the socket subclass's two-argument Read applies it as a deadline.
	 */
	public static final int DEFAULT_READ_TIMEOUT = 1000;
	
	public abstract boolean Create();
	public abstract void Destroy();
	
	public abstract void Connect();
	public abstract void Disconnect();
	public abstract boolean IsConnected();
	
	public abstract int Write(byte[] data);
	public abstract int Write(byte[] data, int offset, int size);
	public abstract int Read(byte[] data, int size);
	public abstract int Read(byte[] data, int offset, int size, int timeout);
	public abstract void Flush();
}
