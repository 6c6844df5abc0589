/*
 * Describes the two-channel variant of the POLARON_EX charger model: the constructor raises the
 * first-channel current limits, and three builders turn raw device buffers into ordered maps of
 * editable property items. Each builder checks GetCurrentChannel(). Channel 0 takes the parent's
 * list, and for profiles rewrites only property 1. Any other channel builds its own list and
 * accepts only profile types 0 and 1. Values are then read as unsigned big-endian 16-bit words at
 * fixed offsets, so the profile, charge or discharge buffer must already hold device data before a
 * builder runs.
 */
package com.meltetor.chargerm.model;

import com.meltetor.chargerm.R;
import com.meltetor.chargerm.utils.STR;
import com.meltetor.grlib_common1.property.GrPropertyItem;
import com.meltetor.grlib_common1.property.GrPropertyItemRange;
import com.meltetor.grlib_common1.utils.GrMathUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.Locale;

public class Model_POLARON_PRO extends Model_POLARON_EX {
  /**
   * Upper bounds for the raw current ranges on the second channel; the inherited mMaxCurrentCharge
   * and mMaxCurrentDischarge set in the constructor are not read in this class.
   */
  private int mMaxCurrentChargeCH2 = 3000;
  private int mMaxCurrentDischargeCH2 = 1000;

  /**
   * Overrides the inherited first-channel limits and repeats the field initialisers for channel 2,
   * so both pairs hold these values once construction ends.
   */
  public Model_POLARON_PRO() {
    mMaxCurrentCharge = 20000;
    mMaxCurrentDischarge = 10000;
    mMaxCurrentChargeCH2 = 3000;
    mMaxCurrentDischargeCH2 = 1000;
  }

  @Override
  public String GetProductName() {
    return STR.LANG(R.string.L20033);
  }

  //////////////////////////////////////////////////////////////////////////////
  // Charger Profile
  //////////////////////////////////////////////////////////////////////////////
  @Override
  public LinkedHashMap<Short /* property id */, GrPropertyItem> CreateProfilePropertyList() {

    LinkedHashMap<Short /* property id */, GrPropertyItem> propertyList;

    // Channel 0 reuses the parent's profile list and replaces only property 1 with a cell-count
    // item sized for this model.
    if(GetCurrentChannel() == 0){
      propertyList = super.CreateProfilePropertyList();
      int type = GetProfileType(GetCurrentMemoryNo());
      // property 1
      if(GetCurrentMemoryNo() == 0){
        // Memory 0 gets a fixed item whose only value is 0, shown by a match label and built with
        // the flag argument true, unlike the editable item below.
        propertyList.put(
          (short)1,
          new GrPropertyItemRange(STR.LANG(R.string.L20002), 1, "", "%d", true)
            .AddRange(0, 0, 1)
            .AddMatch(0, STR.LANG(R.string.L10027))
        );
      }
      else{
        int volt_max = 0;
        double volt_val = 0;
        // Maps the profile type to a maximum cell count and a per-cell voltage; a type outside
        // 0..6 leaves volt_max at 0, so the item gets AddRange(1, 0, 1) and no labels.
        switch(type){
          case 0:
            volt_max = 32;
            volt_val = 1.2;
            break;
          case 1:
            volt_max = 32;
            volt_val = 1.2;
            break;
          case 2:
            volt_max = 14;
            volt_val = 3.6;
            break;
          case 3:
            volt_max = 14;
            volt_val = 3.7;
            break;
          case 4:
            volt_max = 14;
            volt_val = 3.8;
            break;
          case 5:
            volt_max = 14;
            volt_val = 3.3;
            break;
          case 6:
            volt_max = 12;
            volt_val = 2.0;
            break;
        }
        GrPropertyItemRange propertyVoltage = new GrPropertyItemRange(STR.LANG(R.string.L20002), 1, "", "%d", false);
        propertyVoltage.AddRange(1, volt_max, 1);
        // One label per cell count: type 3 with idx 14 gives "14S 51.8V" (14 × 3.7), type 0 with
        // idx 32 gives "32S 38.4V"; Locale.US keeps the decimal point a dot in any device locale.
        for(int idx = 1 ; idx <= volt_max ; idx++){
          propertyVoltage.AddMatch(idx, String.format(Locale.US, "%02dS %.1fV", idx, idx * volt_val));
        }
        propertyList.put((short) 1, propertyVoltage);
      }
      // setting value
      ByteBuffer byteBuffer = ByteBuffer.wrap(GetProfileBuffer(GetCurrentChannel(), GetCurrentMemoryNo()));
      byteBuffer.order(ByteOrder.BIG_ENDIAN);
      int idx = 0;
      if(GetCurrentMemoryNo() == 0){
        propertyList.get((short) 1).SetValue(0);
      }
      else{
        // On channel 0 the cell count is the second word, bytes 2..3; the mask turns the signed
        // short into 0..65535.
        propertyList.get((short) 1).SetValue(byteBuffer.getShort(idx + 2) & 0xFFFF);
      }
    }
    else{
      // Other channels start from an empty map, so their profile list holds only properties 0, 1
      // and 2, in that order.
      propertyList = new LinkedHashMap<Short /* property id */, GrPropertyItem>();
      int type = GetProfileType(GetCurrentMemoryNo());
      // property 0
      propertyList.put(
        (short) 0,
        new GrPropertyItemRange(STR.LANG(R.string.L20001), 1, "", "%d", false)
          .AddRange(0, 1, 1)
          .AddMatch(0, STR.LANG(R.string.L24027))
          .AddMatch(1, STR.LANG(R.string.L24028))
      );
      // property 1
      if(GetCurrentMemoryNo() == 0){
        propertyList.put(
          (short) 1,
          new GrPropertyItemRange(STR.LANG(R.string.L20002), 1, "", "%d", true)
            .AddRange(0, 0, 1)
            .AddMatch(0, STR.LANG(R.string.L10027))
        );
        propertyList.put(
          (short) 2,
          new GrPropertyItemRange(STR.LANG(R.string.L20016), 1, "", "%d", true)
            .AddRange(0, 0, 1)
            .AddMatch(0, STR.LANG(R.string.L10027))
        );
      }
      else{
        int volt_max = 0;
        double volt_val = 0;
        // Only types 0 and 1 get cells here, up to 8 at 1.2 V each, so the top label is "08S
        // 9.6V".
        switch(type){
          case 0:
          case 1:
            volt_max = 8;
            volt_val = 1.2;
            break;
        }
        GrPropertyItemRange propertyVoltage = new GrPropertyItemRange(STR.LANG(R.string.L20002), 1, "", "%d", false);
        propertyVoltage.AddRange(1, volt_max, 1);
        for(int idx = 1 ; idx <= volt_max ; idx++){
          propertyVoltage.AddMatch(idx, String.format(Locale.US, "%02dS %.1fV", idx, idx * volt_val));
        }
        propertyList.put((short) 1, propertyVoltage);
        // As with the cell count, a type not listed gets the item with no value to pick.
        GrPropertyItemRange propertyCapacity = new GrPropertyItemRange(STR.LANG(R.string.L20016), 1, "mAh", "%d", false);
        switch(type){
          case 0:
          case 1:
            // 100 to 9900 in steps of 100, i.e. 99 choices.
            propertyCapacity.AddRange(100, 9900, 100);
            break;
        }
        propertyList.put((short) 2, propertyCapacity);
      }
      // setting value
      ByteBuffer byteBuffer = ByteBuffer.wrap(GetProfileBuffer(GetCurrentChannel(), GetCurrentMemoryNo()));
      byteBuffer.order(ByteOrder.BIG_ENDIAN);
      int idx = 0;
      // Channel-2 profile layout: bytes 0..1 property 0, bytes 2..3 property 1, bytes 4..5
      // property 2; property 0 is read from the buffer even for memory 0.
      propertyList.get((short)0).SetValue(byteBuffer.getShort(idx) & 0xFFFF);
      idx += 2;
      // Memory 0 ignores the stored words and sets both fixed items to 0, the single value their
      // ranges allow.
      if(GetCurrentMemoryNo() == 0){
        propertyList.get((short)1).SetValue(0);
        propertyList.get((short)2).SetValue(0);
      }
      else{
        propertyList.get((short)1).SetValue(byteBuffer.getShort(idx) & 0xFFFF);
        idx += 2;
        propertyList.get((short)2).SetValue(byteBuffer.getShort(idx) & 0xFFFF);
      }
    }

    return propertyList;
  }

  //////////////////////////////////////////////////////////////////////////////
  // Charger Charging
  //////////////////////////////////////////////////////////////////////////////
  @Override
  public LinkedHashMap<Short /* property id */, GrPropertyItem> CreateChargePropertyList() {
    LinkedHashMap<Short /* property id */, GrPropertyItem> propertyList;

    if(GetCurrentChannel() == 0){
      propertyList = super.CreateChargePropertyList();
    }
    else{
      propertyList = new LinkedHashMap<Short /* property id */, GrPropertyItem>();
      int type = GetProfileType(GetCurrentMemoryNo());
      if(!(
        type == 0 ||
        type == 1
      )){
        // inhibit charge
      }
      else{
        // property 0
        if(GetCurrentMemoryNo() == 0){
          propertyList.put(
            (short) 0,
            new GrPropertyItemRange(STR.LANG(R.string.L20017), 1000, "", "%.1f", true)
              .AddRange(0, 0, 1)
              .AddMatch(0, STR.LANG(R.string.L10027))
          );
        }
        else{
          // Raw charge current 100 up to mMaxCurrentChargeCH2 in steps of 100, 30 choices with the
          // default 3000.
          propertyList.put(
            (short) 0,
            new GrPropertyItemRange(STR.LANG(R.string.L20017), 1000, "A", "%.1f", false)
              .AddRange(100, mMaxCurrentChargeCH2, 100)
          );
        }
        // property 1
        switch(type){
          case 0:
            propertyList.put(
              (short) 1,
              new GrPropertyItemRange(STR.LANG(R.string.L20018), 1, "mV/C", "%d", false)
                .AddRange(5, 25, 1)
            );
            break;
          case 1:
            propertyList.put(
              (short) 1,
              new GrPropertyItemRange(STR.LANG(R.string.L20018), 1, "mV/C", "%d", false)
                .AddRange(0, 15, 1)
                .AddMatch(0, STR.LANG(R.string.L24033))
            );
            break;
        }
        // property 3
        if(GetCurrentMemoryNo() == 0){
          propertyList.put(
            (short) 3,
            new GrPropertyItemRange(STR.LANG(R.string.L20034), 1, "", "%d", true)
              .AddRange(0, 550, 50)
              .AddMatch(0, STR.LANG(R.string.L10026))
              .AddMatch(550, STR.LANG(R.string.L10027))
          );
        }
        else{
          switch(type){
            case 0:
              propertyList.put(
                (short) 3,
                new GrPropertyItemRange(STR.LANG(R.string.L20034), 1, "", "%d", false)
                  .AddRange(0, 550, 50)
                  .AddMatch(0, STR.LANG(R.string.L10026))
                  .AddMatch(550, STR.LANG(R.string.L10027))
              );
              break;
            case 1:
              propertyList.put(
                (short) 3,
                new GrPropertyItemRange(STR.LANG(R.string.L20034), 1, "", "%d", false)
                  .AddRange(0, 550, 50)
                  .AddMatch(0, STR.LANG(R.string.L10026))
                  .AddMatch(550, STR.LANG(R.string.L10027))
              );
              break;
          }
        }
        // property 4
        if(GetInfoTempMode() == 0){
          propertyList.put(
            (short) 4,
            new GrPropertyItemRange(STR.LANG(R.string.L20035), 1, "°C", "%d", false)
              .AddRange(10, 80, 1)
          );
        }
        else{
          propertyList.put(
            (short) 4,
            new GrPropertyItemRange(STR.LANG(R.string.L20035), 1, "°F", "%d", false)
              .AddRange(50, 176, 1)
          );
        }
        // property 5
        switch(type){
          case 0:
          case 1:
            propertyList.put(
              (short) 5,
              new GrPropertyItemRange(STR.LANG(R.string.L20036), 1, "%", "%d", false)
                .AddRange(10, 155, 5)
                .AddMatch(155, STR.LANG(R.string.L10026))
            );
            break;
        }
        // property 6
        propertyList.put(
          (short) 6,
          new GrPropertyItemRange(STR.LANG(R.string.L20037), 1, "m", "%d", false)
            .AddRange(10, 905, 5)
            .AddMatch(905, STR.LANG(R.string.L10026))
        );
        // set value
        ByteBuffer byteBuffer = ByteBuffer.wrap(GetChargeBuffer());
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        int idx = 0;
        // Each lookup is null-checked and idx advances either way, so a missing item never shifts
        // the offsets of the items after it.
        GrPropertyItemRange property = ((GrPropertyItemRange) (propertyList.get((short) 0)));
        if(property != null) property.SetValue(byteBuffer.getShort(idx) & 0xFFFF);
        idx += 2;
        property = ((GrPropertyItemRange) (propertyList.get((short) 1)));
        if(property != null) property.SetValue(byteBuffer.getShort(idx) & 0xFFFF);
        idx += 2;
        idx += 2; // skip size 2
        property = ((GrPropertyItemRange) (propertyList.get((short) 3)));
        if(property != null) property.SetValue(byteBuffer.getShort(idx) & 0xFFFF);
        idx += 2;
        property = ((GrPropertyItemRange) (propertyList.get((short) 4)));
        if(property != null){
          if(GetInfoTempMode() == 0){
            property.SetValue(byteBuffer.getShort(idx) & 0xFFFF);
          }
          else{
            // The stored word is treated as Celsius and converted with TempCtF in Fahrenheit mode,
            // so a stored 80 lands on the top of the 50..176 range.
            property.SetValue(GrMathUtils.TempCtF(byteBuffer.getShort(idx) & 0xFFFF));
          }
        }
        idx += 2;
        property = ((GrPropertyItemRange) (propertyList.get((short) 5)));
        if(property != null) property.SetValue(byteBuffer.getShort(idx) & 0xFFFF);
        idx += 2;
        property = ((GrPropertyItemRange) (propertyList.get((short) 6)));
        if(property != null) property.SetValue(byteBuffer.getShort(idx) & 0xFFFF);
      }
    }
    return propertyList;
  }



  //////////////////////////////////////////////////////////////////////////////
  // Charger Discharging
  //////////////////////////////////////////////////////////////////////////////
  @Override
  public LinkedHashMap<Short /* property id */, GrPropertyItem> CreateDischargePropertyList() {

    LinkedHashMap<Short /* property id */, GrPropertyItem> propertyList;

    if(GetCurrentChannel() == 0){
      propertyList = super.CreateDischargePropertyList();
    }
    else{
      propertyList = new LinkedHashMap<Short /* property id */, GrPropertyItem>();
      int type = GetProfileType(GetCurrentMemoryNo());
      if(!(
        type == 0 ||
        type == 1
      )){
        // inhibit discharge
      }
      else{
        // property 1
        propertyList.put(
          (short) 1,
          new GrPropertyItemRange(STR.LANG(R.string.L20002), 1000, "V", "%.2f", false)
            .AddRange(100, 1300, 10)
        );
        // property 0
        if(GetCurrentMemoryNo() == 0){
          propertyList.put(
            (short) 0,
            new GrPropertyItemRange(STR.LANG(R.string.L20017), 1000, "", "%.1f", true)
              .AddRange(0, 0, 1)
              .AddMatch(0, STR.LANG(R.string.L10027))
          );
        }
        else{
          // Raw discharge current 100 up to mMaxCurrentDischargeCH2 in steps of 100, 10 choices
          // with the default 1000.
          propertyList.put(
            (short) 0,
            new GrPropertyItemRange(STR.LANG(R.string.L20017), 1000, "A", "%.1f", false)
              .AddRange(100, mMaxCurrentDischargeCH2, 100)
          );
        }
        // property 2
        if(GetInfoTempMode() == 0){
          propertyList.put(
            (short) 2,
            new GrPropertyItemRange(STR.LANG(R.string.L20035), 1, "°C", "%d", false)
              .AddRange(10, 80, 1)
          );
        }
        else{
          propertyList.put(
            (short) 2,
            new GrPropertyItemRange(STR.LANG(R.string.L20035), 1, "°F", "%d", false)
              .AddRange(50, 176, 1)
          );
        }
        // property 3
        propertyList.put(
          (short) 3,
          new GrPropertyItemRange(STR.LANG(R.string.L20036), 1, "%", "%d", false)
            .AddRange(10, 105, 5)
            .AddMatch(105, STR.LANG(R.string.L10026))
        );
        // set value
        ByteBuffer byteBuffer = ByteBuffer.wrap(GetDischargeBuffer());
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        int idx = 0;
        propertyList.get((short) 0).SetValue(byteBuffer.getShort(idx) & 0xFFFF);
        idx += 2;
        propertyList.get((short) 1).SetValue(byteBuffer.getShort(idx) & 0xFFFF);
        idx += 2;
        GrPropertyItemRange property = ((GrPropertyItemRange) (propertyList.get((short) 2)));
        // Same Celsius-to-Fahrenheit handling as the charge temperature.
        if(GetInfoTempMode() == 0){
          property.SetValue(byteBuffer.getShort(idx) & 0xFFFF);
        }
        else{
          property.SetValue(GrMathUtils.TempCtF(byteBuffer.getShort(idx) & 0xFFFF));
        }
        idx += 2;
        propertyList.get((short) 3).SetValue(byteBuffer.getShort(idx) & 0xFFFF);
      }
    }

    return propertyList;
  }
}
