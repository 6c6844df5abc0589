/*
 * Implements the link over a TCP socket. Connect opens the socket on a new thread with a 3000 ms
 * timeout, wraps its streams in buffers and sets mConnected. Results go to the listener through a
 * Handler of the constructing thread: OnConnectSuccess or OnConnectFail, and OnDisconnected later.
 * Write flushes on every call, and Read polls until the requested count arrives or a deadline
 * passes. Disconnect closes the streams and clears the shared state.
 */
package com.meltetor.grlib_common1.connection;

import android.content.Context;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class GrSocketConnection extends GrConnection
{
	/**
	 * Bound to the constructing thread's Looper, so the object must be built on a thread that has
	 * one, and listener calls run on that thread.
	 */
	private Handler mHandler = new Handler();
	private Context mContext;
	/**
	 * Read when the connect thread runs, so SetAddress and SetPort affect only the next Connect.
	 */
	private String mAddress;
	private int mPort;
	private Socket mSocket;
	private boolean mConnected;
	
	private BufferedInputStream mInputStream;
	private BufferedOutputStream mOutputStream;
	
	private OnConnectionStatusListener mListener;
	
	public GrSocketConnection(Context context, String ip, int port)
	{
		mContext = context;
		mAddress = ip;
		mPort = port;
		mConnected = false;
	}
	
	public void SetAddress(String ip)
	{
		mAddress = ip;
	}
	
	public void SetPort(int port)
	{
		mPort = port;
	}
	
	@Override
	public boolean Create()
	{
		return true;
	}
	
	@Override
	public void Destroy()
	{
		Disconnect();
		mConnected = false;
	}
	
	@Override
	public void Connect()
	{
		// Returns at once: the blocking connect runs off the caller's thread, and its outcome is
		// known only through the listener.
		Thread socketConnectThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					mSocket = new Socket();
					mSocket.connect(new InetSocketAddress(mAddress, mPort), 3000);
				}
				catch (Exception e)
				{
					if (mListener != null)
					{
						mHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								mListener.OnConnectFail();
							}
						});
					}
					return;
				}
				
				if (mSocket != null)
				{
					try
					{
						mInputStream = new BufferedInputStream(mSocket.getInputStream());
						mOutputStream = new BufferedOutputStream(mSocket.getOutputStream());
					}
					catch (Exception e)
					{
						try
						{
							mInputStream.close();
						}
						catch (Exception e1)
						{
							
						}
						try
						{
							mOutputStream.close();
						}
						catch (Exception e1)
						{
							
						}
						mInputStream = null;
						mOutputStream = null;
					}
					// A null input stream means stream setup failed, so the socket reference is
					// dropped and the failure is reported.
					if (mInputStream == null)
					{
						mSocket = null;
						
						if (mListener != null)
						{
							mHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									mListener.OnConnectFail();
								}
							});
						}
						return;
					}
				}
				// Set before the success is posted, so the listener sees the link connected.
				mConnected = true;
				if (mListener != null)
				{
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							mListener.OnConnectSuccess();
						}
					});
				}
			}
		});
		socketConnectThread.start();
	}
	
	@Override
	public void Disconnect()
	{
		// Without a completed connection this does nothing, and no OnDisconnected is posted.
		if (mConnected)
		{
			try
			{
				mInputStream.close();
			}
			catch (Exception e)
			{
				
			}
			try
			{
				mOutputStream.close();
			}
			catch (Exception e)
			{
				
			}
			mInputStream = null;
			mOutputStream = null;
			mSocket = null;
			mConnected = false;
			if (mListener != null)
			{
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						mListener.OnDisconnected();
					}
				});
			}
		}
	}
	
	@Override
	public boolean IsConnected()
	{
		return mConnected;
	}
	
	@Override
	public int Write(byte[] data)
	{
		int result = -1;
		if (mOutputStream != null)
		{
			try
			{
				mOutputStream.write(data);
				mOutputStream.flush();
				// Returns the full length because a buffered write either takes every byte or
				// throws; with no connection the result is -1.
				result = data.length;
			}
			catch (IOException e)
			{
				
			}
		}
		return result;
	}
	
	@Override
	public int Write(byte[] data, int offset, int size)
	{
		int result = -1;
		if (mOutputStream == null)
		{
			result = -1;
		}
		else
		{
			try
			{
				mOutputStream.write(data, offset, size);
				mOutputStream.flush();
				result = size;
			}
			catch (IOException e)
			{
				result = -1;
			}
		}
		return result;
	}
	
	@Override
	public int Read(byte[] data, int size)
	{
		return Read(data, 0, size, DEFAULT_READ_TIMEOUT);
	}
	
	@Override
	public int Read(byte[] data, int offset, int size, int timeout)
	{
		// A size of 0 skips the loop and returns 0.
		int result = 0;
		
		if (mInputStream == null)
		{
			result = -1;
		}
		else
		{
			try
			{
				// One deadline covers the whole read. For example, with timeout 1000 and size 10,
				// if 6 bytes arrive and then nothing more, the call returns -1 after about a
				// second, although those 6 bytes are already in data.
				long abortTime = System.currentTimeMillis() + timeout;
				int available = 0;
				int bytesRead = 0;
				
				while (bytesRead < size)
				{
					available = mInputStream.available();
					if (available > 0)
					{
						int count = mInputStream.read(data, offset + bytesRead, size - bytesRead);
						bytesRead += count;
						if (bytesRead == size)
						{
							break;
						}
					}
					else
					{
						if (System.currentTimeMillis() > abortTime)
						{
							// timed out before the requested size was read
							return -1;
						}
						else
						{
							try
							{
								// Sleeping 1 ms between polls keeps the wait from spinning the
								// CPU.
								Thread.sleep(1);
							}
							catch (Exception e)
							{
								
							}
						}
					}
				}
				result = bytesRead;
			}
			catch (IOException e)
			{
				result = -1;
			}
		}
		return result;
	}
	
	@Override
	public void Flush()
	{
		try
		{
			// Discards only the bytes buffered at this moment; before a connection the null stream
			// throws, and the catch makes this a no-op.
			if (mInputStream.available() > 0)
			{
				byte[] temp = new byte[mInputStream.available()];
				mInputStream.read(temp);
			}
		}
		catch (Exception e)
		{
			
		}
	}
	
	public void SetOnConnectionStatusListener(OnConnectionStatusListener listener)
	{
		mListener = listener;
	}
}
