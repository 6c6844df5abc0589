/*
 * Logs in by reading the charger's info block and choosing a Model subclass from the reported
 * model number. It rejects firmware below 2100, installs the model on the communicator, then loads
 * the info buffer and the 20 profiles of channels 0 and 1. Steps run in this order, and a failed
 * request returns RESULT_FAIL at once.
 */
package com.meltetor.chargerm.model;

import com.meltetor.chargerm.profile.Profile;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class OperationLogin extends OperationBase {

  public static final int ERROR_PASSWORD = 1;
  public static final int ERROR_VERSION = 2;
  public static final int ERROR_PRODUCT = 3;
  public static final int ERROR_DENY = 4;

  private String mPassword = "";

  public OperationLogin(String password, OnOperationResultListener listener){
    super(listener);
    mPassword = password;
  }

  @Override
  public int Action(Communicator communicator, Operator operator){
    // In design mode no device is contacted; a POLARON_EX model is installed and login succeeds.
    if(Profile.DESIGN_MODE){
      communicator.mModel = new Model_POLARON_EX();
      return RESULT_SUCCESS;
    }

    // read device and version
    int response = operator.RequestRead(
      Operator.ACTION_READ,
      Operator.COMMAND_INFO, // read device and version
      (byte) 0x00,
      (byte) 0x00,
      (byte) 0x01, // size high byte
      (byte) 0x01, // size low byte
      null
    );
    Model model = null;
    // A failed info read returns RESULT_FAIL without setting mErrorCode, so GetErrorCode() keeps
    // its earlier value (0 on a new instance).
    if(response == RESULT_SUCCESS){
      byte buffer[] = new byte[1024];
      operator.CopyResponseData(buffer);
      ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
      byteBuffer.order(ByteOrder.BIG_ENDIAN);
      int idx = 0;
      // Reply layout: bytes 0..1 firmware version, bytes 2..3 model number, both unsigned.
      int version = byteBuffer.getShort(idx) & 0xFFFF;
      idx += 2;
      int model_no = byteBuffer.getShort(idx) & 0xFFFF;

      switch (model_no){
        case Model.POLARON_EX:
          model = new Model_POLARON_EX();
          break;

        case Model.POLARON_PRO:
          model = new Model_POLARON_PRO();
          break;

        case Model.POLARON_AD:
          model = new Model_POLARON_AD();
          break;

        case Model.POLARON_EX1400:
          model = new Model_POLARON_EX1400();
          break;
      }

      // model not support
      if(model == null){
        // The product check runs before the version check, so an unknown model reports
        // ERROR_PRODUCT even with old firmware.
        mErrorCode = ERROR_PRODUCT;
        return RESULT_FAIL;
      }

      // firmware version not support
      if(version < 2100){
        mErrorCode = ERROR_VERSION;
        return RESULT_FAIL;
      }

      // update Communicator's model
      communicator.mModel = model;

    }
    else{
      // no device response
      return RESULT_FAIL;
    }

    // read system menu
    if(operator.GetResponseDataSize() == communicator.GetModel().GetInfoBufferSize()){
      // The same info reply is copied into the model only when its size equals the info buffer
      // size; the model is already installed, so a failure from here on leaves it in place.
      operator.CopyResponseData(communicator.GetModel().GetInfoBuffer());
      model.SetCurrentMemoryNoCH1(model.GetInfoCurrentMemoryCH1());
      model.SetCurrentMemoryNoCH2(model.GetInfoCurrentMemoryCH2());
    }
    else{
      return RESULT_FAIL;
    }

    // read memory profiles
    for(int i = 0 ; i < 20 ; i++){
      // Channel 0, memories 0..19: a failed request aborts the login, while a reply of the wrong
      // size leaves that profile buffer unchanged.
      int result = operator.RequestRead(Operator.ACTION_READ, Operator.COMMAND_PROFILE_READONLY,
        (byte) 0x00, (byte) i,
        (byte) 0x01, (byte) 0x01, null
      );
      if(result != RESULT_SUCCESS) return RESULT_FAIL;
      if(operator.GetResponseDataSize() == model.GetProfileBufferSize()){
        operator.CopyResponseData(model.GetProfileBuffer(0, i));
      }
    }
    for(int i = 0 ; i < 20 ; i++){
      int result = operator.RequestRead(Operator.ACTION_READ, Operator.COMMAND_PROFILE_READONLY,
        (byte) 0x01, (byte) i,
        (byte) 0x01, (byte) 0x01, null
      );
      if(result != RESULT_SUCCESS) return RESULT_FAIL;
      if(operator.GetResponseDataSize() == model.GetProfileBufferSize()){
        operator.CopyResponseData(model.GetProfileBuffer(1, i));
      }
    }

    return RESULT_SUCCESS;
  }

  @Override
  public String GetStateMessage(){
    return "";
  }
}
