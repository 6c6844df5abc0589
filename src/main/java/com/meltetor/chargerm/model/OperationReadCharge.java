/*
 * Reads the charge settings of the current channel and memory into the model's charge buffer,
 * which CreateChargePropertyList then decodes.
 */
package com.meltetor.chargerm.model;

import com.meltetor.chargerm.profile.Profile;

public class OperationReadCharge extends OperationBase {

  public OperationReadCharge(OnOperationResultListener listener){
    super(listener);
  }

  @Override
  public int Action(Communicator communicator, Operator operator){
    if(Profile.DESIGN_MODE) return RESULT_SUCCESS;
    Model model = Communicator.GetInstance().GetModel();
    // The cycle numbers of both channels fill the two slots that carry size bytes in the login
    // reads.
    int response = operator.RequestRead(
      Operator.ACTION_READ,
      Operator.COMMAND_CHARGE, // select charge buffer
      (byte) model.GetCurrentChannel(),
      (byte) model.GetCurrentMemoryNo(),
      model.GetCurrentCycleNoCh1(),
      model.GetCurrentCycleNoCh2(),
      null
    );
    // The reply must succeed and exactly match the charge buffer size; otherwise RESULT_ERROR is
    // returned and the buffer is left unchanged.
    if(
      response != RESULT_SUCCESS ||
      operator.GetResponseDataSize() != communicator.GetModel().GetChargeBufferSize()
    ){
      return RESULT_ERROR;
    }
    operator.CopyResponseData(communicator.GetModel().GetChargeBuffer());
    return RESULT_SUCCESS;
  }

  @Override
  public String GetStateMessage(){
    return "";
  }
}
