/*
 * Specializes the inherited POLARON EX charger model with its own current limits, a localized
 * product name, a cell-count profile item and an info-buffer layout. CreateProfilePropertyList
 * starts from the superclass list and replaces entry 1. How that entry is built depends on the
 * current memory slot and that slot's profile type. Its value is then read from the profile buffer
 * of the current channel and memory. InitInfo calls the superclass first and then assigns fixed
 * indices 0 to 147 to the inherited INFO_IDX_ fields.
 */
package com.meltetor.chargerm.model;

import com.meltetor.chargerm.R;
import com.meltetor.chargerm.utils.STR;
import com.meltetor.grlib_common1.property.GrPropertyItem;
import com.meltetor.grlib_common1.property.GrPropertyItemRange;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.Locale;

public class Model_POLARON_EX1400 extends Model_POLARON_EX
{
  public Model_POLARON_EX1400()
  {
    // The charge limit is three times the discharge limit; both use the units of the inherited
    // fields.
    mMaxCurrentCharge = 30000;
    mMaxCurrentDischarge = 10000;
  }

  @Override
  public String GetProductName()
  {
    return STR.LANG(R.string.L20032);
  }

  @Override
  public LinkedHashMap<Short, GrPropertyItem> CreateProfilePropertyList()
  {
    LinkedHashMap<Short, GrPropertyItem> propertyList = super.CreateProfilePropertyList();

    // The profile type is read once, but only the non-zero memory branch uses it.
    int type = GetProfileType(GetCurrentMemoryNo());

    // Memory slot 0 gets a single-choice item: the range 0..0 step 1 has one value, mapped to one
    // localized label. Its boolean argument is true here, while the other branch passes false.
    if(GetCurrentMemoryNo() == 0)
    {
      propertyList.put((short)1, new GrPropertyItemRange(STR.LANG(R.string.L20002), 1, "", "%d", true).AddRange(0, 0, 1).AddMatch(0, STR.LANG(R.string.L10027)));
    }
    else
    {
      //cell count range and nominal cell voltage per profile type
      int     volt_max = 0;
      double  volt_val = 0.0;
      // Any type outside 0 to 6 leaves volt_max at 0. AddRange(1, 0, 1) then gets an empty span
      // and the loop adds no labels.
      switch(type)
      {
        case 0:
          volt_max = 16; //1-16
          volt_val = 1.2;
        break;

        case 1:
          volt_max = 16; //1-16
          volt_val = 1.2;
        break;

        case 2:
          volt_max = 8; //1-8
          volt_val = 3.6;
        break;

        case 3:
          volt_max = 8; //1-8
          volt_val = 3.7;
        break;

        case 4:
          volt_max = 8; //1-8
          volt_val = 3.8;
        break;

        case 5:
          volt_max = 8; //1-8
          volt_val = 3.3;
        break;

        case 6:
          volt_max = 12; //1-12
          volt_val = 2.0;
        break;

      }
      // The item is built fresh on each call, so its labels always match the type of the memory
      // selected at that moment.
      GrPropertyItemRange propertyVoltage = new GrPropertyItemRange(STR.LANG(R.string.L20002), 1, "", "%d", false);
      propertyVoltage.AddRange(1, volt_max, 1);
      // Each count from 1 to volt_max gets a label of the count and the pack voltage. For example,
      // type 3 and idx 4 give 4 × 3.7 = 14.8, so "04S 14.8V". Type 2 and idx 3 give 10.799…, which
      // %.1f rounds to "03S 10.8V". Locale.US keeps the decimal point a period whatever the device
      // language is.
      for(int idx = 1; idx <= volt_max; idx++) propertyVoltage.AddMatch(idx, String.format(Locale.US, "%02dS %.1fV", idx, idx * volt_val));
      // In a LinkedHashMap, put on a key that already exists keeps that key's position. If the
      // superclass list already held key 1, the new item therefore appears where the old one did.
      propertyList.put((short)1, propertyVoltage);
    }

    // ByteBuffer.wrap shares the profile array rather than copying it; big-endian is also
    // ByteBuffer's default order.
    ByteBuffer byteBuffer = ByteBuffer.wrap(GetProfileBuffer(GetCurrentChannel(), GetCurrentMemoryNo()));
    byteBuffer.order(ByteOrder.BIG_ENDIAN);
    // Memory 0 always shows value 0, whatever the buffer holds. Other slots read bytes 2 and 3 as
    // a big-endian short, and & 0xFFFF makes it unsigned. Bytes 0x00 0x08 give 8, and 0xFF 0xFF
    // gives 65535 rather than -1. A buffer shorter than 4 bytes makes getShort throw
    // IndexOutOfBoundsException.
    if(GetCurrentMemoryNo() == 0) propertyList.get((short)1).SetValue(0);
    else propertyList.get((short)1).SetValue(byteBuffer.getShort(2) & 0xFFFF);

    return propertyList;
  }

  //-----------------------------------------------------------------------------------------------------------------
  // Info
  //-----------------------------------------------------------------------------------------------------------------
  @Override
  public int GetInfoBufferSize()                                    { return 296; }

  /**
   * Indices 0 to 147 make 148 entries, and 148 × 2 equals the 296 bytes that GetInfoBufferSize
   * returns. The superclass runs first, and any values it gave these fields are then overwritten
   * here.
   */
  @Override
  public void InitInfo()
  {
    //call super to setup base members
    super.InitInfo();

    //--------------------------------------------------------------------------------------------------------------
    //DEFINE INFOBUFFER
    //--------------------------------------------------------------------------------------------------------------
    INFO_IDX_APP_VERSION                = 0;
    INFO_IDX_PRODUCTNUM                 = 1;

    // The channel 1 block runs from index 2 to 60, 59 entries in all.
    INFO_IDX_INVOLT_CH1                 = 2;
    INFO_IDX_PCOPMODE_CH1               = 3;
    INFO_IDX_OPSTATUS_CH1               = 4;
    INFO_IDX_CYC_CNT_CH1                = 5;
    INFO_IDX_MINCNT_CH1                 = 6;
    INFO_IDX_SECOND_CH1                 = 7;
    INFO_IDX_MOT_MINCNT_CH1             = 8;
    INFO_IDX_MOT_SECOND_CH1             = 9;
    INFO_IDX_WAM_MINCNT_CH1             = 10;
    INFO_IDX_WAM_SECOND_CH1             = 11;
    INFO_IDX_OUTVOLT_CH1                = 12;
    INFO_IDX_OUTCURR_CH1                = 13;
    INFO_IDX_OUTCAP_CH1                 = 14;
    INFO_IDX_BATNOWTEMP_DSP_CH1         = 15;
    INFO_IDX_STSIGNFG_CH1               = 16;
    INFO_IDX_UUSER_TEMPMD_CH1           = 17;
    INFO_IDX_LCBCELL_CH1                = 18;
    INFO_IDX_ULCB_CV0_CH1               = 19;
    INFO_IDX_ULCB_CV1_CH1               = 20;
    INFO_IDX_ULCB_CV2_CH1               = 21;
    INFO_IDX_ULCB_CV3_CH1               = 22;
    INFO_IDX_ULCB_CV4_CH1               = 23;
    INFO_IDX_ULCB_CV5_CH1               = 24;
    INFO_IDX_ULCB_CV6_CH1               = 25;
    INFO_IDX_ULCB_CV7_CH1               = 26;
    INFO_IDX_URES_VAL0_CH1              = 27;
    INFO_IDX_URES_VAL1_CH1              = 28;
    INFO_IDX_URES_VAL2_CH1              = 29;
    INFO_IDX_URES_VAL3_CH1              = 30;
    INFO_IDX_URES_VAL4_CH1              = 31;
    INFO_IDX_URES_VAL5_CH1              = 32;
    INFO_IDX_URES_VAL6_CH1              = 33;
    INFO_IDX_URES_VAL7_CH1              = 34;
    // The LCV and LCN group follows LCBCELL and the URES values directly here. CAP_RATE comes
    // after that group, at 43.
    INFO_IDX_LCVPACK_CH1                = 35;
    INFO_IDX_LCVAVG_CH1                 = 36;
    INFO_IDX_LCVGAB_CH1                 = 37;
    INFO_IDX_LCVMAX_CH1                 = 38;
    INFO_IDX_LCVMIN_CH1                 = 39;
    INFO_IDX_LCNMAX_CH1                 = 40;
    INFO_IDX_LCNMIN_CH1                 = 41;
    INFO_IDX_LCNDCN_CH1                 = 42;
    INFO_IDX_CAP_RATE_CH1               = 43;
    INFO_IDX_BATRES_CH1                 = 44;
    INFO_IDX_BATPEAKTEMP_DSP_CH1        = 45;
    INFO_IDX_AVGVOLT_CH1                = 46;

    INFO_IDX_NOW_PRG_CYC_CH1            = 47;
    INFO_IDX_NOW_PRG_RUN_DLY_CH1        = 48;

    INFO_IDX_UMTST_MCAVG1_CH1           = 49;
    INFO_IDX_UMTST_MCAVG2_CH1           = 50;
    INFO_IDX_UMTST_MCAVG3_CH1           = 51;
    INFO_IDX_UMTST_MCAVG4_CH1           = 52;
    INFO_IDX_UMTST_MCAVG5_CH1           = 53;
    INFO_IDX_UMTST_MCAVG6_CH1           = 54;

    INFO_IDX_UMTST_MCPK1_CH1            = 55;
    INFO_IDX_UMTST_MCPK2_CH1            = 56;
    INFO_IDX_UMTST_MCPK3_CH1            = 57;
    INFO_IDX_UMTST_MCPK4_CH1            = 58;
    INFO_IDX_UMTST_MCPK5_CH1            = 59;
    INFO_IDX_UMTST_MCPK6_CH1            = 60;

    // Channel 2 repeats the channel 1 fields, but not at one fixed offset. Most indices are
    // channel 1 plus 59. CAP_RATE is moved ahead of the LCV group, at 94 (plus 51), so LCVPACK
    // through LCNDCN land at plus 60. A channel 2 index must therefore be looked up here, not
    // computed from its channel 1 index.
    INFO_IDX_INVOLT_CH2                 = 61;
    INFO_IDX_PCOPMODE_CH2               = 62;
    INFO_IDX_OPSTATUS_CH2               = 63;
    INFO_IDX_CYC_CNT_CH2                = 64;
    INFO_IDX_MINCNT_CH2                 = 65;
    INFO_IDX_SECOND_CH2                 = 66;
    INFO_IDX_MOT_MINCNT_CH2             = 67;
    INFO_IDX_MOT_SECOND_CH2             = 68;
    INFO_IDX_WAM_MINCNT_CH2             = 69;
    INFO_IDX_WAM_SECOND_CH2             = 70;
    INFO_IDX_OUTVOLT_CH2                = 71;
    INFO_IDX_OUTCURR_CH2                = 72;
    INFO_IDX_OUTCAP_CH2                 = 73;
    INFO_IDX_BATNOWTEMP_DSP_CH2         = 74;
    INFO_IDX_STSIGNFG_CH2               = 75;
    INFO_IDX_UUSER_TEMPMD_CH2           = 76;
    INFO_IDX_LCBCELL_CH2                = 77;
    INFO_IDX_ULCB_CV0_CH2               = 78;
    INFO_IDX_ULCB_CV1_CH2               = 79;
    INFO_IDX_ULCB_CV2_CH2               = 80;
    INFO_IDX_ULCB_CV3_CH2               = 81;
    INFO_IDX_ULCB_CV4_CH2               = 82;
    INFO_IDX_ULCB_CV5_CH2               = 83;
    INFO_IDX_ULCB_CV6_CH2               = 84;
    INFO_IDX_ULCB_CV7_CH2               = 85;
    INFO_IDX_URES_VAL0_CH2              = 86;
    INFO_IDX_URES_VAL1_CH2              = 87;
    INFO_IDX_URES_VAL2_CH2              = 88;
    INFO_IDX_URES_VAL3_CH2              = 89;
    INFO_IDX_URES_VAL4_CH2              = 90;
    INFO_IDX_URES_VAL5_CH2              = 91;
    INFO_IDX_URES_VAL6_CH2              = 92;
    INFO_IDX_URES_VAL7_CH2              = 93;
    INFO_IDX_CAP_RATE_CH2               = 94;
    INFO_IDX_LCVPACK_CH2                = 95;
    INFO_IDX_LCVAVG_CH2                 = 96;
    INFO_IDX_LCVGAB_CH2                 = 97;
    INFO_IDX_LCVMAX_CH2                 = 98;
    INFO_IDX_LCVMIN_CH2                 = 99;
    INFO_IDX_LCNMAX_CH2                 = 100;
    INFO_IDX_LCNMIN_CH2                 = 101;
    INFO_IDX_LCNDCN_CH2                 = 102;
    // From BATRES onward, the plus-59 offset holds again, through index 119.
    INFO_IDX_BATRES_CH2                 = 103;
    INFO_IDX_BATPEAKTEMP_DSP_CH2        = 104;
    INFO_IDX_AVGVOLT_CH2                = 105;

    INFO_IDX_NOW_PRG_CYC_CH2            = 106;
    INFO_IDX_NOW_PRG_RUN_DLY_CH2        = 107;

    INFO_IDX_UMTST_MCAVG1_CH2           = 108;
    INFO_IDX_UMTST_MCAVG2_CH2           = 109;
    INFO_IDX_UMTST_MCAVG3_CH2           = 110;
    INFO_IDX_UMTST_MCAVG4_CH2           = 111;
    INFO_IDX_UMTST_MCAVG5_CH2           = 112;
    INFO_IDX_UMTST_MCAVG6_CH2           = 113;

    INFO_IDX_UMTST_MCPK1_CH2            = 114;
    INFO_IDX_UMTST_MCPK2_CH2            = 115;
    INFO_IDX_UMTST_MCPK3_CH2            = 116;
    INFO_IDX_UMTST_MCPK4_CH2            = 117;
    INFO_IDX_UMTST_MCPK5_CH2            = 118;
    INFO_IDX_UMTST_MCPK6_CH2            = 119;

    // These two indices carry no channel suffix and sit between the channel blocks and the PCCYCD
    // groups.
    INFO_IDX_MOTOR_RPM                  = 120;
    INFO_IDX_DISP_KV                    = 121;

    // Each channel has ten PCCYCD entries, five with _C_ and then five with _D_ in the same order.
    // Channel 1 uses 122 to 131 and channel 2 uses 132 to 141, a uniform offset of 10.
    INFO_IDX_PCCYCD_C_MIN_CH1           = 122;
    INFO_IDX_PCCYCD_C_SEC_CH1           = 123;
    INFO_IDX_PCCYCD_C_PEAKV_CH1         = 124;
    INFO_IDX_PCCYCD_C_CAP_CH1           = 125;
    INFO_IDX_PCCYCD_C_RES_CH1           = 126;
    INFO_IDX_PCCYCD_D_MIN_CH1           = 127;
    INFO_IDX_PCCYCD_D_SEC_CH1           = 128;
    INFO_IDX_PCCYCD_D_PEAKV_CH1         = 129;
    INFO_IDX_PCCYCD_D_CAP_CH1           = 130;
    INFO_IDX_PCCYCD_D_RES_CH1           = 131;
    INFO_IDX_PCCYCD_C_MIN_CH2           = 132;
    INFO_IDX_PCCYCD_C_SEC_CH2           = 133;
    INFO_IDX_PCCYCD_C_PEAKV_CH2         = 134;
    INFO_IDX_PCCYCD_C_CAP_CH2           = 135;
    INFO_IDX_PCCYCD_C_RES_CH2           = 136;
    INFO_IDX_PCCYCD_D_MIN_CH2           = 137;
    INFO_IDX_PCCYCD_D_SEC_CH2           = 138;
    INFO_IDX_PCCYCD_D_PEAKV_CH2         = 139;
    INFO_IDX_PCCYCD_D_CAP_CH2           = 140;
    INFO_IDX_PCCYCD_D_RES_CH2           = 141;

    // The final entries carry no channel suffix. INFO_IDX_INCURR at 147 is the highest index,
    // which fixes the 296-byte size above.
    INFO_IDX_SSENS_CNT                  = 142;
    INFO_IDX_ACCHKFG                    = 143;
    INFO_IDX_BLE_ON_FG                  = 144;
    INFO_IDX_BLE_WRITE_COMM             = 145;

    INFO_IDX_NOW_CH_MEM                 = 146;
    INFO_IDX_INCURR                     = 147;
  }

}
