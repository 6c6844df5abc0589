/*
 * Sends a battery-status command for the current channel and memory, waits for the reply and
 * judges the result by one status word in it.
 */
package com.meltetor.chargerm.model;

import com.meltetor.chargerm.profile.Profile;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class OperationReadBatteryStatus extends OperationBase {
  private short mAction;
  private byte mModeHigh;
  private byte mModeLow;

  public OperationReadBatteryStatus(OnOperationResultListener listener, short action, byte modeHigh, byte modeLow){
    super(listener);
    mAction = action;
    mModeHigh = modeHigh;
    mModeLow = modeLow;
  }

  @Override
  public int Action(Communicator communicator, Operator operator){
    if(Profile.DESIGN_MODE) return RESULT_SUCCESS;
    Model model = Communicator.GetInstance().GetModel();

    // write mode
    byte data[] = new byte[4];
    // Payload is 4 bytes: the action as a big-endian short in bytes 0..1, then the mode high and
    // mode low bytes.
    ByteBuffer bb = ByteBuffer.wrap(data);
    bb.order(ByteOrder.BIG_ENDIAN);
    bb.putShort(mAction);
    bb.put(mModeHigh);
    bb.put(mModeLow);
    if(operator.RequestWrite(
      Operator.ACTION_BATTERY_STATUS,
      Operator.COMMAND_BATTERY_STATUS,
      (byte) model.GetCurrentChannel(),
      (byte) model.GetCurrentMemoryNo(),
      data
    ) != RESULT_SUCCESS){
      return RESULT_ERROR;
    }

    // wait response
    if(operator.ResponseWait(10000) == RESULT_SUCCESS){
      byte buffer[] = new byte[1024];
      operator.CopyResponseData(buffer);
      ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
      byteBuffer.order(ByteOrder.BIG_ENDIAN);
      // The INFO_IDX constants are word indexes doubled into byte offsets, so an index of 5 reads
      // bytes 10..11. A zero word gives RESULT_SUCCESS and any other value RESULT_FAIL; a failed
      // write or wait gives RESULT_ERROR.
      int idx = (model.GetCurrentChannel())==0?model.INFO_IDX_PCOPMODE_CH1:model.INFO_IDX_PCOPMODE_CH2;
      int r = byteBuffer.getShort(idx*2);
      return r == 0x0000 ? RESULT_SUCCESS : RESULT_FAIL;
    }

    return RESULT_ERROR;
  }

  @Override
  public String GetStateMessage(){
    return "";
  }
}
