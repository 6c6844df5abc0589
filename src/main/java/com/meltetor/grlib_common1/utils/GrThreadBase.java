/*
 * Base for a worker that runs on its own thread and talks to the thread that created it through a
 * Handler. Start launches run on a new thread. Subclasses override run and poll mStop, which Stop
 * sets; StopWait also sets it and then joins for up to 5 seconds. SendMessage queues messages that
 * the handler delivers to handleMessage on its looper thread. WaitUIProcess and Notify let the
 * worker block until a posted runnable hands back a result.
 */
package com.meltetor.grlib_common1.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

abstract public class GrThreadBase implements Runnable
{
	protected Thread 				mThread;
	private   LockObject 			mObjLock = new LockObject();
	/**
	 * Handler() binds to the Looper of the constructing thread, so instances must be created on a
	 * thread that has a Looper, usually the main thread.
	 */
	protected final SelfHandler		mHandler = new SelfHandler(this);
	/**
	 * volatile so that a Stop called from another thread is seen by the polling worker.
	 */
	protected volatile boolean 		mStop = false;

	public void handleMessage(Message message)
	{
	}

	protected class SelfHandler extends Handler
	{
		private GrThreadBase mGrThreadBase;
		protected SelfHandler(GrThreadBase grThreadBase)
		{
			mGrThreadBase = grThreadBase;
		}

		@Override
		public void handleMessage(Message msg)
		{
			mGrThreadBase.handleMessage(msg);
			super.handleMessage(msg);
		}
	}

	public boolean Start()
	{
		mStop = false;
		mThread = new Thread(this);
		mThread.start();
		return true;
	}

	public void Stop()
	{
		mStop = true;
	}

	public void StopWait()
	{
		Stop();
		try {
			if(mThread.isAlive()) {
				// Waits at most 5000 ms; an interrupt ends the wait silently.
				mThread.join(5000);
			}
		} catch(InterruptedException e) {

		}
	}

	@Override
	public void run()
	{
		// The default body only marks the worker stopped; subclasses replace it with their own
		// loop.
		mStop = true;
	}

	public static void Sleep(int sleep)
	{
		try {
			Thread.sleep(sleep);
		} catch(Exception e) {

		}
	}

	public void SendMessage(int what)
	{
		mHandler.sendEmptyMessage(what);
	}

	public void SendMessage(int what, Bundle bundle)
	{
		Message message = Message.obtain(mHandler);
		message.what = what;
		message.setData(bundle);
		mHandler.sendMessage(message);
	}

	private class LockObject
	{
		/**
		 * Result slot written by Notify and read by WaitUIProcess after it wakes.
		 */
		private Object mValue = null;

		public void SetValue(Object value)
		{
			mValue = value;
		}

		public Object GetValue()
		{
			return mValue;
		}
	}

	/**
	 * Blocks until Notify is called, so the posted runnable must call it. Calling this on the
	 * handler's own thread never returns. The runnable is posted while the lock is held, so its
	 * Notify waits until wait() has begun.
	 */
	public Object WaitUIProcess(Runnable runnable)
	{
		try {
			synchronized(mObjLock) {
				mHandler.post(runnable);
				mObjLock.wait();
			}
		} catch(InterruptedException e) {

		}

		return mObjLock.GetValue();
	}

	public void Notify(Object result)
	{
		synchronized(mObjLock) {
			mObjLock.SetValue(result);
			mObjLock.notifyAll();
		}
	}
}
