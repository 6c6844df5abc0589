/*
 * Variant of Model_POLARON_EX with its own current limits of 8000 for charge and 5000 for
 * discharge, its own product name, and its own text for STATUS_INVOLTe.
 */
package com.meltetor.chargerm.model;

import com.meltetor.chargerm.R;
import com.meltetor.chargerm.utils.STR;

public class Model_POLARON_AD extends Model_POLARON_EX
{
    public Model_POLARON_AD()
    {
        // The implicit parent constructor runs first, so these values replace whatever it set.
        mMaxCurrentCharge = 8000;
        mMaxCurrentDischarge = 5000;
    }


    @Override
    public String GetProductName()
    {
        return STR.LANG(R.string.L20030);
    }



    @Override
    public String GetErrorMessage(int msgCode)
    {
        String msg;


        // Only STATUS_INVOLTe has its own text here. All other codes use the parent's message.
        switch (msgCode)
        {
        case STATUS_INVOLTe:
            msg = STR.LANG(R.string.L25023);
            break;

        default:
            msg = super.GetErrorMessage(msgCode);
            break;
        }

        return msg;
    }
}
