/*
 * Keeps one process-wide worker thread that owns a socket connection to the charger and runs
 * device operations one at a time. Callers queue operations with ActionOperation, and the run loop
 * polls that queue every 50 ms while connected. It runs each operation against the shared Operator
 * and posts the result listener to the UI thread. When the queue is empty and a login has
 * succeeded, the loop reads device info about once a second and feeds it to the status listener
 * and ModelLoger. Connection callbacks log in after every connect, and losing a logged-in link
 * starts a cycle of up to five reconnect attempts.
 */
package com.meltetor.chargerm.model;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.meltetor.chargerm.MainContext;
import com.meltetor.chargerm.R;
import com.meltetor.chargerm.profile.Profile;
import com.meltetor.chargerm.utils.STR;
import com.meltetor.grlib_common1.connection.GrConnection;
import com.meltetor.grlib_common1.connection.GrSocketConnection;
import com.meltetor.grlib_common1.dialog.GrDialogBase;
import com.meltetor.grlib_common1.dialog.GrDialogText;
import com.meltetor.grlib_common1.utils.GrThreadBase;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class Communicator extends GrThreadBase implements GrConnection.OnConnectionStatusListener
{
    public interface OnStatusChangeListener
    {
        void OnStatusChangeConnected();
        void OnStatusChangeDisconnected();
        void OnStatusChangeRetryConnected();
        void OnStatusChangeInfo();
    }

    /**
     * Caps the attempts in one retry cycle; the delay applies only before the first attempt, and
     * later attempts follow each failure at once.
     */
    private static final int CONNECT_RETRY_COUNT = 5;
    private static final int CONNECT_RETRY_DELAY = 5000;      // 5Sec
    private static final int INFO_READ_DELAY = 1000;          // 1Sec

    private Activity mActivity;
    private GrSocketConnection mConnection;
    private Operator mOperator;
    private OperationReadInfo mOperationReadInfo;
    private OnStatusChangeListener mStatusChangeListener;


    protected Model mModel;
    protected ModelLoger mModelLoger = new ModelLoger();


    /**
     * Filled by ActionOperation and drained by run on the worker thread; it is a concurrent queue,
     * so offer and poll may come from different threads.
     */
    private Queue<OperationBase> mQueueOperations = new LinkedBlockingQueue<OperationBase>();
    private String mAddress;
    /**
     * True only between a successful login and the next disconnect; OnDisconnected starts a retry
     * cycle only while it is set.
     */
    private boolean mIsLogined;
    /**
     * -1 means a user-started connect, a positive value is the number of attempts left, and 0
     * means a cycle ended or a forced disconnect happened.
     */
    private int mRetryCount;

    private static Communicator mSingleCommunicator;


    /**
     * Replaces any earlier instance and starts its worker thread through Create; GetInstance
     * returns null until this has run.
     */
    public static Communicator InitInstance(Activity activity)
    {
        mSingleCommunicator = new Communicator(activity);
        mSingleCommunicator.Create();

        return mSingleCommunicator;
    }


    /**
     * The forced disconnect clears login and retry state, so closing the link reports a plain
     * disconnect instead of reconnecting.
     */
    public static void ExitInstance()
    {
        mSingleCommunicator.Disconnect(true);
        mSingleCommunicator.Destroy();
    }


    public static Communicator GetInstance()
    {
        return mSingleCommunicator;
    }


    public Communicator(Activity activity)
    {
        mActivity = activity;
        mRetryCount = -1;
        mAddress = "";
        mIsLogined = false;
    }


    public String GetAddress()
    {
        return mAddress;
    }


    public Activity GetActivity()
    {
        return mActivity;
    }


    public Model GetModel()
    {
        return mModel;
    }


    public ModelLoger GetModelLoger()
    {
        return mModelLoger;
    }

    public void SetOnStatusChangeListener(OnStatusChangeListener listener)
    {
        mStatusChangeListener = listener;
    }


    public void Create()
    {
        // The socket starts with an empty address and port 0; Connect sets the real values before
        // each user-started attempt.
        mConnection = new GrSocketConnection(mActivity, "", 0);
        mConnection.SetOnConnectionStatusListener(this);
        mConnection.Create();

        mOperator = new Operator(mConnection);

        // Reused for every periodic info read; on success it notifies the status listener and
        // appends one sample per channel to ModelLoger.
        mOperationReadInfo = new OperationReadInfo(new OperationBase.OnOperationResultListener()
        {
            @Override
            public void OnOperationResultSuccess()
            {
                mStatusChangeListener.OnStatusChangeInfo();
                mModelLoger.OnUpdateInfo(mModel);
            }


            @Override
            public void OnOperationResultFail(int errorCode)
            {
            }
        });


        Start();
    }


    /**
     * The thread is stopped first, and the socket is destroyed afterwards only if Create made one.
     */
    public void Destroy()
    {
        StopWait();

        if (mConnection != null)
        {
            mConnection.Destroy();
        }
    }


    @Override
    public void OnConnectSuccess()
    {
        // Every successful connect, including design mode and each retry, is followed by a login
        // that runs through the queue like any other operation.
        OperationLogin login = new OperationLogin("", new OperationBase.OnOperationResultListener()
        {
            @Override
            public void OnOperationResultSuccess()
            {
                MainContext.GetInstance().ProgressStop();

                // -1 tells the listener this was a user-started connect; any other value means a
                // retry cycle has just recovered the link.
                if (mRetryCount == -1)
                    mStatusChangeListener.OnStatusChangeConnected();
                else
                    mStatusChangeListener.OnStatusChangeRetryConnected();

                mIsLogined = true;
                // Resetting to -1 lets the next loss of the link start a fresh five-attempt cycle.
                mRetryCount = -1;
            }


            @Override
            public void OnOperationResultFail(int errorCode)
            {
                // ERROR_VERSION, ERROR_PRODUCT and ERROR_DENY each show their own message and force a disconnect, so no retry
                // follows. Other codes disconnect without force, and a running retry cycle goes
                // on.
                if (errorCode == OperationLogin.ERROR_DENY)
                {
                    GrDialogText dialog = new GrDialogText(mActivity);
                    dialog.SetTitle(STR.LANG(R.string.L10019));
                    dialog.SetMessage(STR.LANG(R.string.L20076));
                    dialog.AddButtons(new String[]{STR.LANG(R.string.L10001)});
                    dialog.SetOnDialogResultListener(new GrDialogBase.OnDialogResultListener()
                    {
                        @Override
                        public boolean OnDialogResult(GrDialogBase dialog, int retPosition)
                        {
                            return true;
                        }
                    });
                    dialog.show();
                    Disconnect(true);
                }
                else
                if (errorCode == OperationLogin.ERROR_PRODUCT)
                {
                    GrDialogText dialog = new GrDialogText(mActivity);
                    dialog.SetTitle(STR.LANG(R.string.L10019));
                    dialog.SetMessage(STR.LANG(R.string.L20070));
                    dialog.AddButtons(new String[]{STR.LANG(R.string.L10001)});
                    dialog.SetOnDialogResultListener(new GrDialogBase.OnDialogResultListener()
                    {
                        @Override
                        public boolean OnDialogResult(GrDialogBase dialog, int retPosition)
                        {
                            return true;
                        }
                    });
                    dialog.show();
                    Disconnect(true);
                }
                else
                if (errorCode == OperationLogin.ERROR_VERSION)
                {
                    GrDialogText dialog = new GrDialogText(mActivity);
                    dialog.SetTitle(STR.LANG(R.string.L10019));
                    dialog.SetMessage(STR.LANG(R.string.L20071));
                    dialog.AddButtons(new String[]{STR.LANG(R.string.L10001)});
                    dialog.SetOnDialogResultListener(new GrDialogBase.OnDialogResultListener()
                    {
                        @Override
                        public boolean OnDialogResult(GrDialogBase dialog, int retPosition)
                        {
                            return true;
                        }
                    });
                    dialog.show();
                    Disconnect(true);
                }
                else
                {
                    Disconnect(false);
                }
            }
        });


        Toast.makeText(mActivity, STR.LANG(R.string.L10023), Toast.LENGTH_LONG).show();

        ActionOperation(login);
    }

    @Override
    public void OnConnectFail()
    {
        // A failed attempt is handled like a disconnect, so a running retry cycle keeps counting
        // down from here.
        OnDisconnected();


        // Only a failed user-started connect opens the system Wi-Fi picker; failures inside a
        // retry cycle or after a forced disconnect leave the count off -1.
        if (mRetryCount == -1)
        {
            Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
            mActivity.startActivity(intent);
        }
    }


    @Override
    public void OnDisconnected()
    {
        // No toasts, dialogs or reconnects happen once the activity is gone.
        if (mActivity.isDestroyed())
            return;

        // Trace: a lost login sets the count to 4 and shows attempt 1/5 before a delayed connect.
        // Each failure then drops the count 4→3→2→1→0, shows 2/5 to 5/5 and reconnects at once. A
        // failure at 0 falls through to the final branch.
        if (mRetryCount > 0)
        {
            mRetryCount--;

            MainContext.GetInstance().ProgressStart();
            Toast.makeText(mActivity, String.format(STR.LANG(R.string.L10021), CONNECT_RETRY_COUNT - mRetryCount, CONNECT_RETRY_COUNT), Toast.LENGTH_LONG).show();

            mConnection.Connect();
        }
        else
        if (mIsLogined)
        {
            mIsLogined = false;
            // The delayed connect below uses one attempt, so four remain.
            mRetryCount = CONNECT_RETRY_COUNT - 1;

            MainContext.GetInstance().ProgressStart();
            Toast.makeText(mActivity, String.format(STR.LANG(R.string.L10021), CONNECT_RETRY_COUNT - mRetryCount, CONNECT_RETRY_COUNT), Toast.LENGTH_LONG).show();

            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mConnection.Connect();
                }

            }, CONNECT_RETRY_DELAY);
        }
        else
        {
            // Reached when a user-started connect fails, when the last retry fails, or after a
            // forced disconnect.
            Toast.makeText(mActivity, STR.LANG(R.string.L10020), Toast.LENGTH_LONG).show();

            mStatusChangeListener.OnStatusChangeDisconnected();
            MainContext.GetInstance().ProgressStop();
        }
    }


    public void Connect(String address, int port)
    {
        // Design mode skips the socket and goes straight to login.
        if (Profile.DESIGN_MODE)
        {
            OnConnectSuccess();
        }
        else
        {
            MainContext.GetInstance().ProgressStart();

            // Marks this connect as user-started, which drops any count left over from an earlier
            // cycle.
            mRetryCount = -1;
            mConnection.SetAddress(address);
            mConnection.SetPort(port);
            mConnection.Connect();
        }
    }


    public void Disconnect(boolean force)
    {
        // Force ends the login and any retry cycle, so the resulting OnDisconnected takes its
        // final branch instead of reconnecting.
        if (force)
        {
            mIsLogined = false;
            mRetryCount = 0;
            // a reconnect still waiting for its delay is dropped too
            mHandler.removeCallbacksAndMessages(null);
        }

        // A non-forced call leaves mIsLogined and mRetryCount untouched, so a retry cycle can
        // still start or go on.
        if (mConnection != null && mConnection.IsConnected())
            mConnection.Disconnect();
    }


    public boolean IsConnected()
    {
        return mConnection.IsConnected();
    }


    public void ActionOperation(OperationBase operation)
    {
        // Progress shows at once, but the worker runs the operation only while connected, within
        // about 50 ms.
        MainContext.GetInstance().ProgressStart();

        mQueueOperations.offer(operation);
    }


    @Override
    public void run()
    {
        int ret;
        long timeoutInfo;

        // The first info read comes at least one second after the thread starts.
        timeoutInfo = System.currentTimeMillis() + INFO_READ_DELAY;
        mQueueOperations.clear();

        while (mStop == false)
        {
            // While disconnected, queued operations stay in the queue and no info is read; the
            // loop only sleeps.
            if (mConnection.IsConnected() || Profile.DESIGN_MODE)
            {
                OperationBase operation = mQueueOperations.poll();

                if (operation != null)
                {
                    mActivity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            MainContext.GetInstance().ProgressStart();
                        }
                    });

                    // Runs on the worker thread and returns -1 for a lost link, 1 for success; any
                    // other value counts as failure.
                    ret = operation.Action(this, mOperator);

                    // Disconnect
                    if (ret == -1)
                    {
                        Disconnect(false);
                        // The remaining queued operations are dropped, and their listeners are
                        // never called.
                        mQueueOperations.clear();
                    }
                    else
                    // Operation Success
                    if (ret == 1)
                    {
                        mActivity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (operation.mOperationResultListener != null)
                                    operation.mOperationResultListener.OnOperationResultSuccess();

                                // Progress stops only when nothing else is waiting, so a batch of
                                // operations keeps one indicator showing.
                                if (mQueueOperations.size() == 0)
                                    MainContext.GetInstance().ProgressStop();
                            }
                        });
                    }
                    else
                    // Operation Fail
                    {
                        mActivity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (operation.mOperationResultListener != null)
                                    operation.mOperationResultListener.OnOperationResultFail(operation.GetErrorCode());

                                if (mQueueOperations.size() == 0)
                                    MainContext.GetInstance().ProgressStop();
                            }
                        });
                    }

                    // Next operation without sleeping
                    continue;
                }
                else
                {
                    // Read Info
                    if (mIsLogined && System.currentTimeMillis() > timeoutInfo)
                    {
                        // Reached only with an empty queue, an active login and a passed deadline,
                        // so queued operations always run before info polling.
                        ret = mOperationReadInfo.Action(this, mOperator);

                        // Disconnect
                        if (ret == -1)
                        {
                            Disconnect(false);
                            mQueueOperations.clear();
                            // Skipping the deadline reset makes the next read due as soon as a new
                            // login succeeds.
                            continue;
                        }
                        else
                        // Operation Success
                        if (ret == 1)
                        {
                            mActivity.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if (mOperationReadInfo.mOperationResultListener != null)
                                        mOperationReadInfo.mOperationResultListener.OnOperationResultSuccess();
                                }
                            });
                        }


                        // Reset after both success and failure; a failed read is dropped without
                        // any listener call.
                        timeoutInfo = System.currentTimeMillis() + INFO_READ_DELAY;
                    }
                }
            }

            try
            {
                // Idle pause between polls, reached only when no queued operation ran on this
                // pass.
                Thread.sleep(50);
            }
            catch (Exception e)
            {
            }
        }
    }
}
