/*
 * Asks the device to switch a channel to another memory number, sending an optional byte payload
 * with the write.
 */
package com.meltetor.chargerm.model;

import com.meltetor.chargerm.profile.Profile;

public class OperationMoveMemory extends OperationBase {
  private byte mChannel;
  private byte mMemoryNo;
  private byte[] mBytes;

  public OperationMoveMemory(OnOperationResultListener listener, byte channel, byte newMemoryNo, byte[] bytes){
    super(listener);
    mChannel = channel;
    mMemoryNo = newMemoryNo;
    // Cloned so later changes to the caller's array do not alter what is sent.
    if(bytes != null) mBytes = bytes.clone();
    else mBytes = null;
  }

  @Override
  public int Action(Communicator communicator, Operator operator){
    if(Profile.DESIGN_MODE) return RESULT_SUCCESS;
    if(operator.RequestWrite(
      Operator.ACTION_WRITE,
      Operator.COMMAND_CHANGE_MEMORY,
      mChannel,
      mMemoryNo,
      mBytes
    ) == RESULT_SUCCESS){
      return RESULT_SUCCESS;
    }
    // Any write failure maps to RESULT_ERROR; this operation never returns RESULT_FAIL.
    return RESULT_ERROR;
  }

  @Override
  public String GetStateMessage(){
    return "";
  }
}
