/*
 * Base for one device operation: a subclass runs Action with a communicator and operator and
 * returns one of the RESULT_ constants, recording detail in mErrorCode for GetErrorCode; the
 * listener is only stored here.
 */
package com.meltetor.chargerm.model;

public abstract class OperationBase {
  public static final int RESULT_SUCCESS = 1;
  public static final int RESULT_FAIL = 0;
  public static final int RESULT_ERROR = -1;

  protected OnOperationResultListener mOperationResultListener = null;

  protected int mErrorCode;

  public interface OnOperationResultListener {
    public void OnOperationResultSuccess();
    public void OnOperationResultFail(int errorCode);
  }

  public OperationBase(OnOperationResultListener listener){
    mOperationResultListener = listener;
  }

  public int GetErrorCode() {
    return mErrorCode;
  }

  public abstract int Action(Communicator communicator, Operator operator);
  public abstract String GetStateMessage();
}
