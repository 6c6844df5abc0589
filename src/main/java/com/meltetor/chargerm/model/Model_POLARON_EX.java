/*
 * Maps a charger's raw parameter blocks to editable property lists and back. Each block (profile,
 * charge, discharge, cycle and general settings) is a byte array taken from the base Model and
 * read as big-endian 16-bit words, where property key k sits at byte offset 2·k; the store list
 * reads one word of the charge block. Each Create*PropertyList builds GrPropertyItemRange items
 * whose ranges and labels depend on the current memory slot and its profile type, then loads their
 * values from the block. IsEqual* compares an edited list with the block, Copy* writes it back,
 * and Clear* zero-fills a block and writes per-type defaults. InitInfo assigns the word index of
 * each live-status field for this model.
 */
package com.meltetor.chargerm.model;

import com.meltetor.chargerm.R;
import com.meltetor.chargerm.utils.STR;
import com.meltetor.grlib_common1.property.GrPropertyItem;
import com.meltetor.grlib_common1.property.GrPropertyItemRange;
import com.meltetor.grlib_common1.utils.GrMathUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Model with profile types 0 to 6, one range table per type. Every method works on the shared
 * buffers held by the base class, and it never keeps its own copy, so a Copy* call changes what
 * the next Create* or IsEqual* call sees. The unsigned mask 0x0000FFFF on every read turns the
 * signed short from ByteBuffer into 0..65535, so raw values above 32767 survive a round trip.
 */
public class Model_POLARON_EX extends Model
{

    /**
     * Upper bound of the charge-current range in CreateChargePropertyList, in the same raw units
     * as buffer word 0. GetChargeCurrent divides that word by 1000, so the 20000 set in the
     * constructor matches a reading of 20.0. The field is read each time the list is built, so a
     * change takes effect on the next call.
     */
    protected int mMaxCurrentCharge = 0;
    /**
     * Upper bound of the discharge-current range in CreateDischargePropertyList; 10000 raw units,
     * which GetDischargeCurrent would report as 10.0. The field is protected, so a subclass
     * constructor can replace it before any list is built.
     */
    protected int mMaxCurrentDischarge = 0;

    /**
     * Sets the current limits after the field initialisers have already set both fields to zero.
     * The values must be in place before any Create*PropertyList call, because each call reads
     * them into its range.
     */
    public Model_POLARON_EX()
    {
        mMaxCurrentCharge = 20000;
        mMaxCurrentDischarge = 10000;
    }

    /**
     * Builds the profile list under keys 0 (profile type), 1 (cell count) and 2 (capacity), then
     * fills it from the profile buffer of the current channel and memory slot. The profile type is
     * read before the list is built, so the cell-count and capacity ranges follow the type already
     * stored in the slot, not a type the user is about to choose under key 0. After the user
     * changes the type, the list has to be rebuilt to get matching ranges.
     */
    @Override
    public LinkedHashMap<Short, GrPropertyItem> CreateProfilePropertyList()
    {
        GrPropertyItemRange property = null;
        GrPropertyItemRange property1 = null;
        LinkedHashMap<Short, GrPropertyItem> powerList = new LinkedHashMap<Short, GrPropertyItem>();
        // Decides the cell-count and capacity ranges below. When the type is outside 0..6, neither
        // switch picks a case, so volt_max stays 0 and no item is put under key 2.
        int iprofiletype = GetProfileType(GetCurrentMemoryNo());

        // Memory slot 0 gets a reduced list: the type can only be 0 or 1, and keys 1 and 2 are
        // fixed at 0 with a single label and the last constructor argument set to true. That
        // argument is the same one CreateSettingsPropertyList passes as isreadonly.
        if (GetCurrentMemoryNo() == 0)
        {
            powerList.put((short) 0, new GrPropertyItemRange(STR.LANG(R.string.L20001), 1, "", "%d", false).AddRange(0, 1, 1).AddMatch(0, STR.LANG(R.string.L24027)).AddMatch(1, STR.LANG(R.string.L24028)));
            powerList.put((short) 1, new GrPropertyItemRange(STR.LANG(R.string.L20002), 1, "", "%d", true).AddRange(0, 0, 1).AddMatch(0, STR.LANG(R.string.L10027)));
            powerList.put((short) 2, new GrPropertyItemRange(STR.LANG(R.string.L20016), 1, "", "%d", true).AddRange(0, 0, 1).AddMatch(0, STR.LANG(R.string.L10027)));
        }
        else
        {
            // Selector for the seven profile types, with one label per value 0..6. The values line
            // up with the cases of every profile-type switch in this class.
            powerList
                    .put((short) 0, new GrPropertyItemRange(STR.LANG(R.string.L20001), 1, "", "%d", false).AddRange(0, 6, 1).AddMatch(0, STR.LANG(R.string.L24027)).AddMatch(1, STR.LANG(R.string.L24028))
                            .AddMatch(2, STR.LANG(R.string.L24029)).AddMatch(3, STR.LANG(R.string.L24030)).AddMatch(4, STR.LANG(R.string.L24042)).AddMatch(5, STR.LANG(R.string.L24031))
                            .AddMatch(6, STR.LANG(R.string.L24032)));

            // Per type, volt_max is the highest selectable cell count and volt_val is the per-cell
            // factor used only to build the labels. Lead allows 12 cells at 2 per cell, NiMH and
            // NiCd allow 14 at 1.2, and the lithium-style types allow 7.
            int volt_max = 0;
            double volt_val = 0;
            switch (iprofiletype)
            {
            case 0: // "Nimh"
            case 1: // "Nicad"
                volt_max = 14;
                volt_val = 1.2;
                break;

            case 2: // "Lixx"
                volt_max = 7;
                volt_val = 3.6;
                break;

            case 3: // "Lixx"
                volt_max = 7;
                volt_val = 3.7;
                break;

            case 4: // "Lixx"
                volt_max = 7;
                volt_val = 3.8;
                break;

            case 5: // "Life"
                volt_max = 7;
                volt_val = 3.3;
                break;

            case 6: // "Lead"
                volt_max = 12;
                volt_val = 2;
                break;
            }

            // Cell-count item with one labelled value for each count from 1 to volt_max. The range
            // and the labels come from the same volt_max, so every selectable count has a label.
            property = new GrPropertyItemRange(STR.LANG(R.string.L20002), 1, "", "%d", false);
            property.AddRange(1, volt_max, 1);
            // The label shows the count padded to two digits and the product with volt_val. For
            // type 2 and i = 3 this gives "03S 10.8V"; for lead and i = 12 it gives "12S 24.0V".
            // Locale.US keeps the decimal point a dot whatever the device language is.
            for (int i = 1; i <= volt_max; i += 1)
                property.AddMatch(i, String.format(Locale.US, "%02dS %.1fV", i, i * volt_val));
            powerList.put((short) 1, property);

            // Capacity range in mAh, chosen by type. NiMH and NiCd step by 100 from 100 to 9900.
            // Lead steps by 500 from 500 to 65000, which still fits in an unsigned 16-bit word.
            switch (iprofiletype)
            {
            case 0: // "Nimh"
            case 1: // "Nicad"
                property = new GrPropertyItemRange(STR.LANG(R.string.L20016), 1, "mAh", "%d", false).AddRange(100, 9900, 100);
                powerList.put((short) 2, property);
                break;
            case 2: // "Lixx"
            case 3: // "Lixx"
            case 4: // "Lixx"
                // Two segments: steps of 10 up to 3000, then steps of 100 from 3100 to 50000. A
                // stored capacity of 3050 therefore lies between the segments.
                property = new GrPropertyItemRange(STR.LANG(R.string.L20016), 1, "mAh", "%d", false).AddRange(100, 3000, 10).AddRange(3100, 50000, 100);
                powerList.put((short) 2, property);
                break;

            case 5: // "Life"
                property = new GrPropertyItemRange(STR.LANG(R.string.L20016), 1, "mAh", "%d", false).AddRange(100, 3000, 10).AddRange(3100, 50000, 100);
                powerList.put((short) 2, property);
                break;
            case 6: // "Lead"
                // Lead uses its own wide range. The ClearProfileBuffer default for lead, 0xAFC8 =
                // 45000, is one of its steps.
                property = new GrPropertyItemRange(STR.LANG(R.string.L20016), 1, "mAh", "%d", false).AddRange(500, 65000, 500);
                powerList.put((short) 2, property);
                break;
            }
        }

        ByteBuffer byteBuffer = null;
        // The wrapped array must hold at least 6 bytes here, because getShort(4) reads bytes 4 and
        // 5 and an absolute getShort past the limit throws IndexOutOfBoundsException. Wrapping
        // shares the array, so nothing here copies the profile.
        byteBuffer = ByteBuffer.wrap(GetProfileBuffer(GetCurrentChannel(), GetCurrentMemoryNo()));
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        property = (GrPropertyItemRange) powerList.get((short) 0);
        // Word 0 is the stored profile type. Masking makes a stored 45000, which is read as
        // -20536, come back as 45000. The same mask is used on every read below.
        property.SetValue(0x0000FFFF & byteBuffer.getShort(0));

        // In slot 0, keys 1 and 2 are set to 0 whatever the buffer holds at offsets 2 and 4, so
        // their fixed single value always matches.
        if (GetCurrentMemoryNo() == 0)
        {
            property = (GrPropertyItemRange) powerList.get((short) 1);
            property.SetValue(0);

            property = (GrPropertyItemRange) powerList.get((short) 2);
            property.SetValue(0);
        }
        else
        {
            property1 = (GrPropertyItemRange) powerList.get((short) 1);
            property1.SetValue(0x0000FFFF & byteBuffer.getShort(2));
            // Putting the same item back under an existing key changes neither the map nor its
            // order: LinkedHashMap keeps the original insertion position on re-insert.
            powerList.put((short) 1, property1);

            property1 = (GrPropertyItemRange) powerList.get((short) 2);
            property1.SetValue(0x0000FFFF & byteBuffer.getShort(4));
            powerList.put((short) 2, property1);
        }

        return powerList;
    }

    /**
     * Resets the profile of slot memno on the current channel to the defaults for profiletype.
     * Unlike the other profile methods, it takes the slot as a parameter instead of reading
     * GetCurrentMemoryNo. It writes offsets 0 to 7, so the buffer must hold at least 8 bytes.
     */
    @Override
    public void ClearProfileBuffer(int memno, int profiletype)
    {
        byte[] bytesProfile = GetProfileBuffer(GetCurrentChannel(), memno);
        // Zero-fills the whole array first, so any word not written by the switch, including all
        // of them for an unknown type, ends up as 0 and not as a leftover from the previous
        // profile.
        Arrays.fill(bytesProfile, 0, bytesProfile.length, (byte) 0x00);  

        ByteBuffer byteBuffer = null;
        byteBuffer = ByteBuffer.wrap(bytesProfile);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        // Each case writes the type itself at offset 0, a cell count at 2, a capacity at 4 and one
        // more word at 6. That word differs per type (7200, 7400, 7600, 6600, 12000) and is not
        // read by CreateProfilePropertyList. The default cell counts (6 for NiMH, NiCd and lead, 2
        // otherwise) all lie inside the ranges CreateProfilePropertyList offers for that type.
        switch (profiletype)
        {
        case 0: // Nickel Metal Hydride
            // Storing profiletype at offset 0 is what GetProfileType later reads back through key
            // 0, so the ranges built afterwards match the type chosen here.
            byteBuffer.putShort(0, (short) (0x0000FFFF & profiletype));  // Item 0: Batteriemodus
            byteBuffer.putShort(2, (short) (0x0000FFFF & 6  )); // Item 1:   Zellenzahl
            byteBuffer.putShort(4, (short) (0x0000FFFF & 1000)); // Item 2:   Batteriekapazität
            byteBuffer.putShort(6, (short) (0x0000FFFF & 7200));
            break;
        case 1:  // Nickel Cadmium
            byteBuffer.putShort(0, (short) (0x0000FFFF & profiletype));  // Item 0: Batteriemodus
            byteBuffer.putShort(2, (short) (0x0000FFFF & 6  )); // Item 1:   Zellenzahl
            byteBuffer.putShort(4, (short) (0x0000FFFF & 1000)); // Item 2:   Batteriekapazität
            byteBuffer.putShort(6, (short) (0x0000FFFF & 7200));
            break;
        case 2:  // Lixx
            byteBuffer.putShort(0, (short) (0x0000FFFF & profiletype));  // Item 0: Batteriemodus
            byteBuffer.putShort(2, (short) (0x0000FFFF & 2  )); // Item 1:   Zellenzahl
            byteBuffer.putShort(4, (short) (0x0000FFFF & 1000)); // Item 2:   Batteriekapazität
            byteBuffer.putShort(6, (short) (0x0000FFFF & 7200));
            break;
        case 3:  // Lixx
            byteBuffer.putShort(0, (short) (0x0000FFFF & profiletype));  // Item 0: Batteriemodus
            byteBuffer.putShort(2, (short) (0x0000FFFF & 2  )); // Item 1:   Zellenzahl
            byteBuffer.putShort(4, (short) (0x0000FFFF & 1000)); // Item 2:   Batteriekapazität
            byteBuffer.putShort(6, (short) (0x0000FFFF & 7400));
            break;
        case 4:  // Lixx
            byteBuffer.putShort(0, (short) (0x0000FFFF & profiletype));  // Item 0: Batteriemodus
            byteBuffer.putShort(2, (short) (0x0000FFFF & 2  )); // Item 1:   Zellenzahl
            byteBuffer.putShort(4, (short) (0x0000FFFF & 1000)); // Item 2:   Batteriekapazität
            byteBuffer.putShort(6, (short) (0x0000FFFF & 7600));
            break;
        case 5:  // Life
            byteBuffer.putShort(0, (short) (0x0000FFFF & profiletype));  // Item 0: Batteriemodus
            byteBuffer.putShort(2, (short) (0x0000FFFF & 2  )); // Item 1:   Zellenzahl
            // LiFe is the only lithium-style type whose default capacity differs: 2300 instead of
            // 1000, on a 10-step of the 100..3000 segment.
            byteBuffer.putShort(4, (short) (0x0000FFFF & 2300)); // Item 2:   Batteriekapazität
            byteBuffer.putShort(6, (short) (0x0000FFFF & 6600));
            break;
        case 6:  // Lead
            byteBuffer.putShort(0, (short) (0x0000FFFF & profiletype));  // Item 0: Batteriemodus
            byteBuffer.putShort(2, (short) (0x0000FFFF & 6)); // Item 1:   Zellenzahl
            // 0xAFC8 is 45000, which is above Short.MAX_VALUE. The cast stores the bit pattern as
            // -20536, and the masked reads in this class turn it back into 45000.
            byteBuffer.putShort(4, (short) (0x0000FFFF & 0xAFC8)); // Item 2:   Batteriekapazität
            byteBuffer.putShort(6, (short) (0x0000FFFF & 12000));
            break;

        }
    }

    /**
     * Returns true only when every item in the list equals the word at 2·key in the current
     * profile buffer; the first mismatch returns false, and an empty list returns true. Only keys
     * present in the list are compared, so the word at offset 6 never affects the result.
     */
    @Override
    public boolean IsEqualProfilePropertyList(LinkedHashMap<Short, GrPropertyItem> powerList)
    {
        ByteBuffer byteBuffer = null;
        byteBuffer = ByteBuffer.wrap(GetProfileBuffer(GetCurrentChannel(), GetCurrentMemoryNo()));
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        for (Map.Entry<Short, GrPropertyItem> entry : powerList.entrySet())
        {
            // Key k maps to byte offset 2k: key 2 (capacity) is read at offset 4. This rule must
            // match the fixed offsets used when the list was filled, or a freshly created list
            // would already compare unequal.
            int offset = entry.getKey() * 2;
            if ((int) entry.getValue().GetValue() != (0x0000FFFF & byteBuffer.getShort(offset)))
                return false;
        }

        return true;
    }

    /**
     * Writes every item of the list into the current profile buffer at offset 2·key and returns
     * true in every case. The buffer is written in place, so the next CreateProfilePropertyList or
     * GetProfileType call sees the new values.
     */
    @Override
    public boolean CopyProfilePropertyList(LinkedHashMap<Short, GrPropertyItem> powerList)
    {
        ByteBuffer byteBuffer = null;
        byteBuffer = ByteBuffer.wrap(GetProfileBuffer(GetCurrentChannel(), GetCurrentMemoryNo()));
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        for (Map.Entry<Short, GrPropertyItem> entry : powerList.entrySet())
        {
            int offset = entry.getKey() * 2;
            // Only the low 16 bits are kept: 45000 is stored as the pattern 0xAFC8, and a value of
            // 65536 would be stored as 0.
            byteBuffer.putShort(offset, (short) (0x0000FFFF & (int) entry.getValue().GetValue()));
        }
        return true;
    }

    /**
     * Builds the charge list from the charge buffer: key 8 (end voltage) for types 2 to 6, key 0
     * (current), key 1 (delta-peak) for NiMH and NiCd, key 3 (precharge), key 4 (maximum
     * temperature), key 5 (cut-off percentage) and key 6. Keys are put in that order, so for types
     * 2 to 6 the returned map iterates key 8 first.
     */
    @Override
    public LinkedHashMap<Short, GrPropertyItem> CreateChargePropertyList()
    {
        GrPropertyItemRange property = null;
        LinkedHashMap<Short, GrPropertyItem> chargeList = new LinkedHashMap<Short, GrPropertyItem>();
        int iprofiletype = GetProfileType(GetCurrentMemoryNo());

        // End-voltage ranges in raw units with factor 1000 and format "%.2f", stepping by 10. Type
        // 2 covers 3600..4200, type 3 3700..4250, type 4 3700..4350, LiFe 3300..3700 and lead
        // 1800..2450. NiMH and NiCd get no key 8.
        switch (iprofiletype)
        {
        case 2: // "Lixx"
            chargeList.put((short) 8, new GrPropertyItemRange(STR.LANG(R.string.L20002), 1000, "V", "%.2f", false).AddRange(3600, 4200, 10)); // Item 8: Endspannung

            break;

        case 3: // "Lixx"
            chargeList.put((short) 8, new GrPropertyItemRange(STR.LANG(R.string.L20002), 1000, "V", "%.2f", false).AddRange(3700, 4250, 10)); // Item 8: Endspannung

            break;

        case 4: // "Lixx"
            chargeList.put((short) 8, new GrPropertyItemRange(STR.LANG(R.string.L20002), 1000, "V", "%.2f", false).AddRange(3700, 4350, 10)); // Item 8: Endspannung

            break;

        case 5: // "Life"
            chargeList.put((short) 8, new GrPropertyItemRange(STR.LANG(R.string.L20002), 1000, "V", "%.2f", false).AddRange(3300, 3700, 10)); // Item 8: Endspannung
            break;

        case 6: // "Lead"
            chargeList.put((short) 8, new GrPropertyItemRange(STR.LANG(R.string.L20002), 1000, "V", "%.2f", false).AddRange(1800, 2450, 10)); // Item 8: Endspannung
            break;
        }
        // 0
        if (GetCurrentMemoryNo() == 0)
        {
            // In slot 0 the current is a single fixed value 0 with a label. The buffer value is
            // still loaded into it below, so an item that offers only 0 can hold 1000 when
            // ClearChargeBuffer wrote that default.
            property = new GrPropertyItemRange(STR.LANG(R.string.L20017), 1000, "", "%.1f", true).AddRange(0, 0, 1).AddMatch(0, STR.LANG(R.string.L10027)); // Item
                                                                                                                                                            // 0:
                                                                                                                                                            // Ladestrom
            chargeList.put((short) 0, property);
        }
        else
        {
            // The current ranges from 100 to mMaxCurrentCharge in steps of 100; with the
            // constructor value the top is 20000, which GetChargeCurrent reports as 20.0.
            property = new GrPropertyItemRange(STR.LANG(R.string.L20017), 1000, "A", "%.1f", false).AddRange(100, mMaxCurrentCharge, 100); // Item
                                                                                                                                            // 0:
                                                                                                                                            // Ladestrom
            chargeList.put((short) 0, property);
        }

        // Delta-peak sensitivity exists only for NiMH (5..25) and NiCd (0..15). For other types
        // key 1 is absent and word 2 is left unread.
        switch (iprofiletype)
        {
        case 0: // "Nimh"
            property = new GrPropertyItemRange(STR.LANG(R.string.L20018), 1, "mV/C", "%d", false).AddRange(5, 25, 1); // Item
                                                                                                                       // 1:
                                                                                                                       // deltapeak
                                                                                                                       // charge
            chargeList.put((short) 1, property);
            break;

        case 1: // "Nicad"
            // NiCd adds 0 as a labelled value at the bottom of its range, which the NiMH range
            // (starting at 5) cannot hold. The NiCd default from ClearChargeBuffer is 5 and the
            // NiMH default is 7, both inside their ranges.
            property = new GrPropertyItemRange(STR.LANG(R.string.L20018), 1, "mV/C", "%d", false).AddRange(0, 15, 1).AddMatch(0, STR.LANG(R.string.L24033)); // Item
                                                                                                                                                               // 1:
                                                                                                                                                               // deltapeak
                                                                                                                                                               // charge
            chargeList.put((short) 1, property);
            break;
        }

        // 3 Precharge Delta V
        if (GetCurrentMemoryNo() == 0)
        {
            // Slot 0 gets the full 0..550 precharge range for every profile type, but with the
            // last constructor argument true, while other slots show key 3 only for NiMH and NiCd.
            property = new GrPropertyItemRange(STR.LANG(R.string.L20034), 1, "", "%d", true).AddRange(0, 550, 50).AddMatch(0, STR.LANG(R.string.L10026)).AddMatch(550, STR.LANG(R.string.L10027)); // Item
                                                                                                                                                                                                 // 3:
                                                                                                                                                                                                 // Precharge
                                                                                                                                                                                                 // Delta
                                                                                                                                                                                                 // V
            chargeList.put((short) 3, property);
        }
        else
        {
            // The endpoints 0 and 550 carry labels; ClearChargeBuffer writes 550 for NiMH and 0
            // for NiCd, so each default lands on a labelled value.
            switch (iprofiletype)
            {
            case 0: // "Nimh"
                property = new GrPropertyItemRange(STR.LANG(R.string.L20034), 1, "", "%d", false).AddRange(0, 550, 50).AddMatch(0, STR.LANG(R.string.L10026))
                        .AddMatch(550, STR.LANG(R.string.L10027)); // Item 3:
                                                                   // Precharge
                                                                   // Delta V
                chargeList.put((short) 3, property);
                break;

            case 1: // "Nicad"
                property = new GrPropertyItemRange(STR.LANG(R.string.L20034), 1, "", "%d", false).AddRange(0, 550, 50).AddMatch(0, STR.LANG(R.string.L10026))
                        .AddMatch(550, STR.LANG(R.string.L10027)); // Item 3:
                                                                   // Precharge
                                                                   // Delta V
                chargeList.put((short) 3, property);
                break;
            }
        }

        // 4 @"T max"
        if (GetInfoTempMode() == 0)
        {
            // Two ranges for one stored word: 10..80 when the temperature mode is 0 and 50..176
            // otherwise, the same span expressed in the other unit. The value loaded below and the
            // value written back go through GrMathUtils when the mode is nonzero.
            property = new GrPropertyItemRange(STR.LANG(R.string.L20035), 1, "°C", "%d", false).AddRange(10, 80, 1); // Item
                                                                                                                      // 4:
                                                                                                                      // @"T
                                                                                                                      // max"
        }
        else
        {
            property = new GrPropertyItemRange(STR.LANG(R.string.L20035), 1, "°F", "%d", false).AddRange(50, 176, 1); // Item
                                                                                                                       // 4:
                                                                                                                       // @"T
                                                                                                                       // max"
        }
        chargeList.put((short) 4, property);

        // 5
        switch (iprofiletype)
        {
        case 0: // "Nimh"
        case 1: // "Nicad"
            // NiMH and NiCd allow the cut-off percentage up to 155 and other types up to 125, in
            // steps of 5; in both cases the top value carries the L10026 label. The defaults, 120
            // for the nickel types and 105 for the others, are steps of both ranges.
            property = new GrPropertyItemRange(STR.LANG(R.string.L20036), 1, "%", "%d", false).AddRange(10, 155, 5).AddMatch(155, STR.LANG(R.string.L10026)); // Item
                                                                                                                                                                     // 5:
                                                                                                                                                                     // @"
                                                                                                                                                                     // Cut
                                                                                                                                                                     // Off"
            chargeList.put((short) 5, property);
            break;

        case 2: // "Lixx"
        case 3: // "Lixx"
        case 4: // "Lixx"
        case 5: // "Life"
        case 6: // "Lead"
            // Five types share this case, so any type other than 0..6 gets no key 5 at all.
            property = new GrPropertyItemRange(STR.LANG(R.string.L20036), 1, "%", "%d", false).AddRange(10, 125, 5).AddMatch(125, STR.LANG(R.string.L10026)); // Item
                                                                                                                                                                     // 5:
                                                                                                                                                                     // @"
                                                                                                                                                                     // Cut
                                                                                                                                                                     // Off"
            chargeList.put((short) 5, property);
            break;
        }

        // 6
        property = new GrPropertyItemRange(STR.LANG(R.string.L20037), 1, "m", "%d", false).AddRange(10, 905, 5).AddMatch(905, STR.LANG(R.string.L10026));

        // Key 6 steps by 5 from 10 to 905, with 905 labelled; every ClearChargeBuffer case writes
        // 120 to its word at offset 12.
        chargeList.put((short) 6, property);

        // all value read
        ByteBuffer byteBuffer = null;
        // Each value is loaded only when its key was created for this slot and type, which the
        // null checks enforce; keys left out of the list keep their buffer word untouched by
        // IsEqual and Copy as well.
        byteBuffer = ByteBuffer.wrap(GetChargeBuffer());
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        property = (GrPropertyItemRange) chargeList.get((short) 0);
        if (property != null)
            property.SetValue((0x0000FFFF & byteBuffer.getShort(0)));
        property = (GrPropertyItemRange) chargeList.get((short) 1);
        if (property != null)
            property.SetValue((0x0000FFFF & byteBuffer.getShort(2)));

        // Key 2 is never put into the charge list, so this lookup always gives null and the word
        // at offset 4 is never loaded.
        property = (GrPropertyItemRange) chargeList.get((short) 2);
        if (property != null)
            property.SetValue((0x0000FFFF & byteBuffer.getShort(4)));

        property = (GrPropertyItemRange) chargeList.get((short) 3);
        if (property != null)
            property.SetValue((0x0000FFFF & byteBuffer.getShort(6)));

        property = (GrPropertyItemRange) chargeList.get((short) 4);
        if (property != null)
        {
            // In mode 0 the raw word is shown as is; otherwise it goes through
            // GrMathUtils.TempCtF. IsEqualChargePropertyList and CopyChargePropertyList apply
            // TempFtC to key 4 under the same condition, which keeps the buffer in the mode-0
            // unit.
            if (GetInfoTempMode() == 0) // C
                property.SetValue((0x0000FFFF & byteBuffer.getShort(8)));
            else
                // F
                property.SetValue(GrMathUtils.TempCtF(0x0000FFFF & byteBuffer.getShort(8)));
        }

        property = (GrPropertyItemRange) chargeList.get((short) 5);
        if (property != null)
            property.SetValue((0x0000FFFF & byteBuffer.getShort(10)));

        property = (GrPropertyItemRange) chargeList.get((short) 6);
        if (property != null)
            property.SetValue((0x0000FFFF & byteBuffer.getShort(12)));

        // Key 8 sits at offset 16. Defaults from ClearChargeBuffer: 4100 for type 2, 4200 for type
        // 3, 4350 for type 4 (the top of its range), 3600 for LiFe and 2300 for lead.
        property = (GrPropertyItemRange) chargeList.get((short) 8);
        if (property != null)
            property.SetValue((0x0000FFFF & byteBuffer.getShort(16)));

        // Key 11 is not created by this method, so this branch never loads anything here. Key 11
        // is filled by CreateStorePropertyList from the same offset 22.
        property = (GrPropertyItemRange) chargeList.get((short) 11);
        if (property != null)
            property.SetValue((0x0000FFFF & byteBuffer.getShort(22)));

        return chargeList;
    }

    /**
     * Zero-fills the charge buffer and writes the defaults for profiletype into words 0 to 11, so
     * the buffer must hold at least 24 bytes. Unlike ClearProfileBuffer it takes no slot number
     * and works on whatever array GetChargeBuffer returns. For a type outside 0..6 the buffer
     * stays all zeros.
     */
    @Override
    public void ClearChargeBuffer(int profiletype)
    {
        byte[] bytesCharge = GetChargeBuffer();
        Arrays.fill(bytesCharge, 0, bytesCharge.length, (byte) 0x00);
        
        ByteBuffer byteBuffer = null;
        byteBuffer = ByteBuffer.wrap(bytesCharge);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        switch (profiletype)
        {
        case 0:  // NiMh
            // NiMH defaults: current 1000 (GetChargeCurrent gives 1.0), delta-peak 7, precharge
            // 550, maximum temperature 50, cut-off 120 and 120 at offset 12. The words at offsets
            // 4, 14, 16, 18, 20 and 22 have no NiMH item in the charge list, so they are written
            // but never shown.
            byteBuffer.putShort(0, (short) 1000);  // Ladestrom
            byteBuffer.putShort(2, (short) 7);    // -deltapeak 
            byteBuffer.putShort(4, (short) 3);
            byteBuffer.putShort(6, (short) 550);  // Precharge Delta V
            byteBuffer.putShort(8, (short) 50);   // T max
            byteBuffer.putShort(10, (short)  120); // Cut Off
            byteBuffer.putShort(12, (short)  120); // Item 6
            byteBuffer.putShort(14, (short)  1);
            byteBuffer.putShort(16, (short) 2000);
            byteBuffer.putShort(18, (short) 3);
            byteBuffer.putShort(20, (short) 1);
            byteBuffer.putShort(22, (short) 0);
            break;

        case 1:   // NiCad
            byteBuffer.putShort(0, (short) 1000);  // Ladestrom
            // NiCd differs from NiMH only in delta-peak 5 and precharge 0.
            byteBuffer.putShort(2, (short) 5);    // -deltapeak 
            byteBuffer.putShort(4, (short) 3);
            byteBuffer.putShort(6, (short) 0);  // Precharge Delta V
            byteBuffer.putShort(8, (short) 50);   // T max
            byteBuffer.putShort(10, (short)  120); // Cut Off
            byteBuffer.putShort(12, (short)  120); // Item 6
            byteBuffer.putShort(14, (short)  1);
            byteBuffer.putShort(16, (short) 2000);
            byteBuffer.putShort(18, (short) 3);
            byteBuffer.putShort(20, (short) 1);
            byteBuffer.putShort(22, (short) 0);
            break;

        case 2:    // Lixx -------------------------------------------------------------
            // For type 2 the words at offsets 2 to 6 stay 0 because the lithium-style types have
            // no delta-peak or precharge items; the maximum temperature is 45 and the cut-off is
            // 105.
            byteBuffer.putShort(0, (short) 1000); // @Ladestrom
            byteBuffer.putShort(2,  (short) (0x0000FFFF & 0 ));
            byteBuffer.putShort(4,  (short) (0x0000FFFF & 0 ));
            byteBuffer.putShort(6,  (short) (0x0000FFFF & 0 ));
            byteBuffer.putShort(8,  (short) (0x0000FFFF & 45 ));   // T max
            byteBuffer.putShort(10, (short) (0x0000FFFF & 105)); // Cut Off
            byteBuffer.putShort(12, (short) (0x0000FFFF & 120)); // Item 6
            byteBuffer.putShort(14, (short) (0x0000FFFF & 0));
            // 4100 lies in the type-2 end-voltage range 3600..4200.
            byteBuffer.putShort(16, (short) (0x0000FFFF & 4100)); // @ deflt EndVolt
            byteBuffer.putShort(18, (short) (0x0000FFFF & 0));
            byteBuffer.putShort(20, (short) (0x0000FFFF & 0));
            // Offset 22 is the word CreateStorePropertyList shows under key 11; 3700 lies in the
            // type-2 store range 3600..3900.
            byteBuffer.putShort(22, (short) (0x0000FFFF & 3700));   // store EndVolt
            break;


        case 3: // Lixx -------------------------------------------------------------
            byteBuffer.putShort(0, (short) 1000); // @Ladestrom
            byteBuffer.putShort(2,  (short) (0x0000FFFF & 0 ));
            byteBuffer.putShort(4,  (short) (0x0000FFFF & 0 ));
            byteBuffer.putShort(6,  (short) (0x0000FFFF & 0 ));
            byteBuffer.putShort(8,  (short) (0x0000FFFF & 45 ));   // T max
            byteBuffer.putShort(10, (short) (0x0000FFFF & 105)); // Cut Off
            byteBuffer.putShort(12, (short) (0x0000FFFF & 120)); // Item 6
            byteBuffer.putShort(14, (short) (0x0000FFFF & 0));
            // Type 3 uses 4200, inside 3700..4250, and a store value of 3800, inside 3700..4000.
            byteBuffer.putShort(16, (short) (0x0000FFFF & 4200)); // @ deflt EndVolt
            byteBuffer.putShort(18, (short) (0x0000FFFF & 0));
            byteBuffer.putShort(20, (short) (0x0000FFFF & 0));
            byteBuffer.putShort(22, (short) (0x0000FFFF & 3800));   // store EndVolt
            break;

        case 4: // Lixx -------------------------------------------------------------
            byteBuffer.putShort(0, (short) 1000); // @Ladestrom
            byteBuffer.putShort(2,  (short) (0x0000FFFF & 0 ));
            byteBuffer.putShort(4,  (short) (0x0000FFFF & 0 ));
            byteBuffer.putShort(6,  (short) (0x0000FFFF & 0 ));
            byteBuffer.putShort(8,  (short) (0x0000FFFF & 45 ));   // T max
            byteBuffer.putShort(10, (short) (0x0000FFFF & 105)); // Cut Off
            byteBuffer.putShort(12, (short) (0x0000FFFF & 120)); // Item 6
            byteBuffer.putShort(14, (short) (0x0000FFFF & 0));
            // Type 4 sets the end voltage to 4350, the top of its 3700..4350 range, and the store
            // value to 3800, the bottom of its 3800..4100 store range.
            byteBuffer.putShort(16, (short) (0x0000FFFF & 4350)); // @ deflt EndVolt
            byteBuffer.putShort(18, (short) (0x0000FFFF & 0));
            byteBuffer.putShort(20, (short) (0x0000FFFF & 0));
            byteBuffer.putShort(22, (short) (0x0000FFFF & 3800));   // store EndVolt
            break;

        case 5: // Life-------------------------------------------------------------           
            // LiFe uses a higher default current of 2300 with the same 45 and 105 as the other
            // lithium-style types.
            byteBuffer.putShort(0, (short) (0x0000FFFF & 2300)); // @Ladestrom
            byteBuffer.putShort(2,  (short) (0x0000FFFF & 0 ));
            byteBuffer.putShort(4,  (short) (0x0000FFFF & 0 ));
            byteBuffer.putShort(6,  (short) (0x0000FFFF & 0 ));
            byteBuffer.putShort(8,  (short) (0x0000FFFF & 45 ));   // T max
            byteBuffer.putShort(10, (short) (0x0000FFFF & 105)); // Cut Off
            byteBuffer.putShort(12, (short) (0x0000FFFF & 120)); // Item 6
            byteBuffer.putShort(14, (short) (0x0000FFFF & 0));
            // 3600 lies in the LiFe range 3300..3700, and the store value 3400 at offset 22 lies
            // in 3300..3500.
            byteBuffer.putShort(16, (short) (0x0000FFFF & 3600)); // @ deflt EndVolt
            byteBuffer.putShort(18, (short) (0x0000FFFF & 0));
            byteBuffer.putShort(20, (short) (0x0000FFFF & 0));
            byteBuffer.putShort(22, (short) (0x0000FFFF & 3400));   // store EndVolt
            break;


        case 6: // Lead-----------------------------------------------------             
            // Lead defaults to current 4500, maximum temperature 50 and end voltage 2300, and
            // leaves offset 22 at 0; CreateStorePropertyList builds no key 11 for lead.
            byteBuffer.putShort(0, (short) (0x0000FFFF & 4500)); // @Ladestrom   
            byteBuffer.putShort(2,  (short) (0x0000FFFF & 0 ));
            byteBuffer.putShort(4,  (short) (0x0000FFFF & 0 ));
            byteBuffer.putShort(6,  (short) (0x0000FFFF & 0 ));
            byteBuffer.putShort(8,   (short) (0x0000FFFF & 50));   // T max
            byteBuffer.putShort(10, (short) (0x0000FFFF & 105)); // Cut Off
            byteBuffer.putShort(12, (short) (0x0000FFFF & 120)); // Item 6
            byteBuffer.putShort(14, (short) (0x0000FFFF & 0));
            byteBuffer.putShort(16, (short) (0x0000FFFF & 2300)); // @ deflt EndVolt
            byteBuffer.putShort(18, (short) (0x0000FFFF & 0));
            byteBuffer.putShort(20, (short) (0x0000FFFF & 0));
            byteBuffer.putShort(22, (short) (0x0000FFFF & 0));
            break;
        }
    }

    /**
     * Current charge current as a float: the unsigned word at offset 0 divided by 1000, so a raw
     * 2300 gives 2.3 and a raw 45000 gives 45.0.
     */
    @Override
    public float GetChargeCurrent()
    {
        ByteBuffer byteBuffer = null;
        byteBuffer = ByteBuffer.wrap(GetChargeBuffer());
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        return (0x0000FFFF & byteBuffer.getShort(0)) / 1000.0f;
    }

    /**
     * Same comparison as for the profile list, but against the charge buffer, with key 4 converted
     * through GrMathUtils.TempFtC when the temperature mode is nonzero, because
     * CreateChargePropertyList showed that word through TempCtF. Returns false on the first
     * mismatch and true for an empty list.
     */
    @Override
    public boolean IsEqualChargePropertyList(LinkedHashMap<Short, GrPropertyItem> chargeList)
    {
        ByteBuffer byteBuffer = null;
        byteBuffer = ByteBuffer.wrap(GetChargeBuffer());
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        for (Map.Entry<Short, GrPropertyItem> entry : chargeList.entrySet())
        {
            // Temperatur, die von F nach C umgerechnet wird
            if (entry.getKey() == 4 && GetInfoTempMode() != 0) // Item 4: T max
            {
                // Key 4 maps to offset 8, the word ClearChargeBuffer fills with 45 or 50.
                int offset = entry.getKey() * 2;

                // The shown value is converted back before comparing, so an unchanged item matches
                // the stored word as long as TempFtC undoes TempCtF for that value.
                int iTemp = (int) entry.getValue().GetValue();
                iTemp = GrMathUtils.TempFtC(iTemp);
                if (iTemp != (0x0000FFFF & byteBuffer.getShort(offset)))
                    return false;
            }
            else
            {
                int offset = entry.getKey() * 2;

                // Every other key is compared as stored; because keys 8 and 11 map to offsets 16
                // and 22, a charge list and a store list can both be checked with this method.
                if ((int) entry.getValue().GetValue() != (0x0000FFFF & byteBuffer.getShort(offset)))
                    return false;
            }
        }

        return true;
    }

    /**
     * Writes each item into the charge buffer at 2·key and returns true in every case, converting
     * key 4 with TempFtC first when the temperature mode is nonzero, so the buffer keeps the
     * mode-0 unit.
     */
    @Override
    public boolean CopyChargePropertyList(LinkedHashMap<Short, GrPropertyItem> chargeList)
    {
        ByteBuffer byteBuffer = null;
        byteBuffer = ByteBuffer.wrap(GetChargeBuffer());
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        for (Map.Entry<Short, GrPropertyItem> entry : chargeList.entrySet())
        {
            // Temperatur, die von F nach C umgerechnet wird
            if (entry.getKey() == 4 && GetInfoTempMode() != 0) // Item 4: T max
            {
                int offset = entry.getKey() * 2;
                int iTemp = (int) entry.getValue().GetValue();
                // The converted temperature is written instead of the shown value; writing the
                // shown value directly would make the next CreateChargePropertyList apply TempCtF
                // a second time.
                iTemp = GrMathUtils.TempFtC(iTemp);
                byteBuffer.putShort(offset, (short) (0x0000FFFF & iTemp));
            }
            else
            {
                int offset = entry.getKey() * 2;
                byteBuffer.putShort(offset, (short) (0x0000FFFF & (int) entry.getValue().GetValue()));
            }
        }
        return true;
    }

    /**
     * Builds a single-item list for key 11 with a storage end voltage, offered only for types 2 to
     * 5; for NiMH, NiCd and lead the list comes back empty. Each range is 300 wide (200 for LiFe)
     * and steps by 10: type 2 3600..3900, type 3 3700..4000, type 4 3800..4100 and LiFe
     * 3300..3500.
     */
    @Override
    public LinkedHashMap<Short, GrPropertyItem> CreateStorePropertyList()
    {
        GrPropertyItemRange property = null;
        LinkedHashMap<Short, GrPropertyItem> storeList = new LinkedHashMap<Short, GrPropertyItem>();
        int iprofiletype = GetProfileType(GetCurrentMemoryNo());

        switch (iprofiletype)
        {
        case 2: // "Lixx"
            storeList.put((short) 11, new GrPropertyItemRange(STR.LANG(R.string.L20002), 1000, "V", "%.2f", false).AddRange(3600, 3900, 10)); // Item
                                                                                                                                                // 11:
                                                                                                                                                // store
                                                                                                                                                // endv
            break;

        case 3: // "Lixx"
            storeList.put((short) 11, new GrPropertyItemRange(STR.LANG(R.string.L20002), 1000, "V", "%.2f", false).AddRange(3700, 4000, 10)); // Item
                                                                                                                                                // 11:
                                                                                                                                                // store
                                                                                                                                                // endv
            break;

        case 4: // "Lixx"
            storeList.put((short) 11, new GrPropertyItemRange(STR.LANG(R.string.L20002), 1000, "V", "%.2f", false).AddRange(3800, 4100, 10)); // Item
                                                                                                                                                // 11:
                                                                                                                                                // store
                                                                                                                                                // endv
            break;

        case 5: // "Life"
            storeList.put((short) 11, new GrPropertyItemRange(STR.LANG(R.string.L20002), 1000, "V", "%.2f", false).AddRange(3300, 3500, 10)); // Item
                                                                                                                                                // 11:
                                                                                                                                                // store
                                                                                                                                                // endv
            break;
        }

        // all value read
        ByteBuffer byteBuffer = null;
        // The store value is kept in the charge buffer at offset 22, not in a buffer of its own,
        // so changes to it go through the charge buffer.
        byteBuffer = ByteBuffer.wrap(GetChargeBuffer());
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        property = (GrPropertyItemRange) storeList.get((short) 11);
        if (property != null)
            property.SetValue((0x0000FFFF & byteBuffer.getShort(22)));

        return storeList;
    }

    /**
     * Builds the discharge list: key 1 (end voltage) for types 0 to 6, key 0 (current), key 2
     * (maximum temperature) and key 3 (cut-off percentage, 10..105 in steps of 5 with 105
     * labelled), then loads all four from the discharge buffer at offsets 0, 2, 4 and 6. Because
     * key 1 is put first, the map iterates the end voltage first when it is present.
     */
    @Override
    public LinkedHashMap<Short, GrPropertyItem> CreateDischargePropertyList()
    {
        GrPropertyItemRange power = null;
        GrPropertyItemRange property = null;
        LinkedHashMap<Short, GrPropertyItem> dischargeList = new LinkedHashMap<Short, GrPropertyItem>();
        int iprofiletype = GetProfileType(GetCurrentMemoryNo());

        switch (iprofiletype)
        {
        case 0: // NiMh
        case 1: // "Nicad"
            // NiMH and NiCd share 100..1300. Lithium-style types start at 2500 (2600 for type 4)
            // and end at 4100, 4200 or 4350; LiFe covers 2000..3700 and lead 1500..2000, all
            // stepping by 10.
            dischargeList.put((short) 1, new GrPropertyItemRange(STR.LANG(R.string.L20002), 1000, "V", "%.2f", false).AddRange(100, 1300, 10)); // Item
                                                                                                                                                   // 1:
                                                                                                                                                   // endv
            break;

        case 2: // "Lixx"
            dischargeList.put((short) 1, new GrPropertyItemRange(STR.LANG(R.string.L20002), 1000, "V", "%.2f", false).AddRange(2500, 4100, 10)); // Item
                                                                                                                                                   // 1:
                                                                                                                                                   // endv
            break;

        case 3: // "Lixx"
            dischargeList.put((short) 1, new GrPropertyItemRange(STR.LANG(R.string.L20002), 1000, "V", "%.2f", false).AddRange(2500, 4200, 10)); // Item
                                                                                                                                                   // 1:
                                                                                                                                                   // endv
            break;

        case 4: // "Lixx"
            dischargeList.put((short) 1, new GrPropertyItemRange(STR.LANG(R.string.L20002), 1000, "V", "%.2f", false).AddRange(2600, 4350, 10)); // Item
                                                                                                                                                   // 1:
                                                                                                                                                   // endv
            break;

        case 5: // "Life"
            dischargeList.put((short) 1, new GrPropertyItemRange(STR.LANG(R.string.L20002), 1000, "V", "%.2f", false).AddRange(2000, 3700, 10)); // Item
                                                                                                                                                   // 1:
                                                                                                                                                   // endv
            break;

        case 6: // "Lead"
            dischargeList.put((short) 1, new GrPropertyItemRange(STR.LANG(R.string.L20002), 1000, "V", "%.2f", false).AddRange(1500, 2000, 10)); // Item
                                                                                                                                                   // 1:
                                                                                                                                                   // endv

            break;

        // For a type outside 0..6 no key 1 is created.
        default:
            break;
        }

        if (GetCurrentMemoryNo() == 0)
        {
            property = new GrPropertyItemRange(STR.LANG(R.string.L20017), 1000, "", "%.1f", true).AddRange(0, 0, 1).AddMatch(0, STR.LANG(R.string.L10027)); // Item
                                                                                                                                                            // 0:
                                                                                                                                                            // Entladestrom
            dischargeList.put((short) 0, property);
        }
        else
        {
            // The range runs from 100 to mMaxCurrentDischarge (10000 with the constructor value)
            // in steps of 100. Every default from ClearDischargeBuffer (1000, 2300, 4500) falls
            // inside it.
            property = new GrPropertyItemRange(STR.LANG(R.string.L20017), 1000, "A", "%.1f", false).AddRange(100, mMaxCurrentDischarge, 100); // Item
                                                                                                                                                // 0:
                                                                                                                                                // Entladestrom
            dischargeList.put((short) 0, property);
        }

        // 2 @"T max"
        if (GetInfoTempMode() == 0)
        {
            // Same two temperature ranges as the charge list, but under key 2, so this word sits
            // at offset 4 of the discharge buffer.
            power = new GrPropertyItemRange(STR.LANG(R.string.L20035), 1, "°C", "%d", false).AddRange(10, 80, 1); // Item
                                                                                                                      // 2:
                                                                                                                      // @"T
                                                                                                                      // max"
        }
        else
        {
            power = new GrPropertyItemRange(STR.LANG(R.string.L20035), 1, "°F", "%d", false).AddRange(50, 176, 1); // Item
                                                                                                                       // 2:
                                                                                                                       // @"T
                                                                                                                       // max"
        }
        dischargeList.put((short) 2, power);

        // 3 @"Cut Off"

        power = new GrPropertyItemRange(STR.LANG(R.string.L20036), 1, "%", "%d", false).AddRange(10, 105, 5).AddMatch(105, STR.LANG(R.string.L10026)); // Item
                                                                                                                                                               // 3:
                                                                                                                                                               // @"
                                                                                                                                                               // Cut
                                                                                                                                                               // Off"
        dischargeList.put((short) 3, power);

        // all value read
        ByteBuffer byteBuffer = null;
        // Unlike the charge list, the values are loaded without null checks; keys 0, 2 and 3 are
        // put on every path, and key 1 is put for types 0 to 6.
        byteBuffer = ByteBuffer.wrap(GetDischargeBuffer());
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        power = (GrPropertyItemRange) dischargeList.get((short) 0);
        power.SetValue((0x0000FFFF & byteBuffer.getShort(0)));

        // Item 1
        power = (GrPropertyItemRange) dischargeList.get((short) 1);
        power.SetValue((0x0000FFFF & byteBuffer.getShort(2)));

        // Item 2
        power = (GrPropertyItemRange) dischargeList.get((short) 2);
        // The same conversion rule as the charge list: the raw value is shown in mode 0, and
        // otherwise it goes through TempCtF.
        if (GetInfoTempMode() == 0) // C
            power.SetValue((0x0000FFFF & byteBuffer.getShort(4)));
        else
            // F
            power.SetValue(GrMathUtils.TempCtF(0x0000FFFF & byteBuffer.getShort(4)));

        // Item 3
        power = (GrPropertyItemRange) dischargeList.get((short) 3);
        // The cut-off default 105 written by ClearDischargeBuffer is the top of the 10..105 range
        // and carries the L10026 label.
        power.SetValue((0x0000FFFF & byteBuffer.getShort(6)));

        return dischargeList;
    }

    /**
     * Zero-fills the discharge buffer and writes five words for profiletype, so the buffer must
     * hold at least 10 bytes; an unknown type leaves all zeros. Every type gets maximum
     * temperature 55, cut-off 105 and 1200 at offset 8. Only the current and the end voltage
     * differ.
     */
    @Override
    public void ClearDischargeBuffer(int profiletype)
    {
        byte[] bytesDischarge = GetDischargeBuffer();
        Arrays.fill(bytesDischarge, 0, bytesDischarge.length, (byte) 0x00); 
        
        ByteBuffer byteBuffer = null;
        byteBuffer = ByteBuffer.wrap(bytesDischarge);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        switch (profiletype)
        {
        case 0:
            byteBuffer.putShort(0, (short) 1000); // Item 0: @Entladestrom:
            // NiMH end voltage 900 and NiCd 1000, both inside the shared 100..1300 range.
            byteBuffer.putShort(2, (short) 900); // Item 1: @EndV
            byteBuffer.putShort(4, (short) 55); // Item 2: @ End Temp
            byteBuffer.putShort(6, (short) 105); //Item 3: @Cut Off:
            // Offset 8 belongs to key 4, which CreateDischargePropertyList does not create, so
            // this word is never shown, compared or overwritten by CopyDischargePropertyList.
            byteBuffer.putShort(8, (short) 1200); //Item 4: @dT runtest
            break;

        case 1: 
            byteBuffer.putShort(0, (short) 1000); // Item 0: @Entladestrom:
            byteBuffer.putShort(2, (short) 1000); // Item 1: @EndV
            byteBuffer.putShort(4, (short) 55); // Item 2: @ End Temp
            byteBuffer.putShort(6, (short) 105); //Item 3: @Cut Off:
            byteBuffer.putShort(8, (short) 1200); //Item 4: @dT runtest
            break;

        case 2:  // Lixx
            byteBuffer.putShort(0, (short)  (0x0000FFFF & 1000)); // Item 0: @Entladestrom:
            // The lithium-style types use end voltage 3000, inside each of their ranges
            // (2500..4100, 2500..4200, 2600..4350).
            byteBuffer.putShort(2,  (short) (0x0000FFFF & 3000)); // Item 1: @EndV
            byteBuffer.putShort(4,  (short) (0x0000FFFF & 55)); // Item 2: @ End Temp
            byteBuffer.putShort(6,  (short) (0x0000FFFF & 105)); //Item 3: @Cut Off:
            byteBuffer.putShort(8,  (short) (0x0000FFFF & 1200)); //Item 4: @dT runtest
            break;

        case 3:  // Lixx
            byteBuffer.putShort(0, (short)  (0x0000FFFF & 1000)); // Item 0: @Entladestrom:
            byteBuffer.putShort(2,  (short) (0x0000FFFF & 3000)); // Item 1: @EndV
            byteBuffer.putShort(4,  (short) (0x0000FFFF & 55)); // Item 2: @ End Temp
            byteBuffer.putShort(6,  (short) (0x0000FFFF & 105)); //Item 3: @Cut Off:
            byteBuffer.putShort(8,  (short) (0x0000FFFF & 1200)); //Item 4: @dT runtest
            break;

        case 4:  // Lixx
            byteBuffer.putShort(0, (short)  (0x0000FFFF & 1000)); // Item 0: @Entladestrom:
            byteBuffer.putShort(2,  (short) (0x0000FFFF & 3000)); // Item 1: @EndV
            byteBuffer.putShort(4,  (short) (0x0000FFFF & 55)); // Item 2: @ End Temp
            byteBuffer.putShort(6,  (short) (0x0000FFFF & 105)); //Item 3: @Cut Off:
            byteBuffer.putShort(8,  (short) (0x0000FFFF & 1200)); //Item 4: @dT runtest
            break;

        case 5:  // Life
            byteBuffer.putShort(0, (short) (0x0000FFFF & 2300)); // Item 0: @Entladestrom:
            // LiFe uses current 2300 and end voltage 2500, inside 2000..3700.
            byteBuffer.putShort(2,  (short) (0x0000FFFF & 2500)); // Item 1: @EndV
            byteBuffer.putShort(4,  (short) (0x0000FFFF & 55)); // Item 2: @ End Temp
            byteBuffer.putShort(6,  (short) (0x0000FFFF & 105)); //Item 3: @Cut Off:
            byteBuffer.putShort(8,  (short) (0x0000FFFF & 1200)); //Item 4: @dT runtest
            break;

        case 6:  // Lead
            // Lead uses current 4500 and end voltage 1800, inside 1500..2000.
            byteBuffer.putShort(0, (short) (0x0000FFFF & 4500)); // Item 0: @Entladestrom:
            byteBuffer.putShort(2,  (short) (0x0000FFFF & 1800)); // Item 1: @EndV
            byteBuffer.putShort(4,  (short) (0x0000FFFF & 55)); // Item 2: @ End Temp
            byteBuffer.putShort(6,  (short) (0x0000FFFF & 105)); //Item 3: @Cut Off:
            byteBuffer.putShort(8,  (short) (0x0000FFFF & 1200)); //Item 4: @dT runtest
            break;
        }

    }

    /**
     * Compares the discharge list with the discharge buffer at 2·key and returns false on the
     * first mismatch. Key 2 is the temperature item here, so it is the one converted with TempFtC
     * when the temperature mode is nonzero.
     */
    @Override
    public boolean IsEqualDischargePropertyList(LinkedHashMap<Short, GrPropertyItem> dischargeList)
    {
        ByteBuffer byteBuffer = null;
        byteBuffer = ByteBuffer.wrap(GetDischargeBuffer());
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        for (Map.Entry<Short, GrPropertyItem> entry : dischargeList.entrySet())
        {
            // The key tested is 2, not 4 as in the charge methods, because the discharge list puts
            // its temperature at key 2; a key-4 check here would compare a shown temperature with
            // a stored one.
            if (entry.getKey() == 2 && GetInfoTempMode() != 0)
            {
                int offset = entry.getKey() * 2;
                int iTemp = (int) entry.getValue().GetValue();
                iTemp = GrMathUtils.TempFtC(iTemp);
                if (iTemp != (0x0000FFFF & byteBuffer.getShort(offset)))
                    return false;
            }
            else
            {
                int offset = entry.getKey() * 2;
                if ((int) entry.getValue().GetValue() != (0x0000FFFF & byteBuffer.getShort(offset)))
                    return false;
            }
        }
        return true;
    }

    /**
     * Writes each discharge item to 2·key, converting key 2 with TempFtC when the temperature mode
     * is nonzero, and returns true in every case. Words for keys not in the list, such as offset
     * 8, keep their values.
     */
    @Override
    public boolean CopyDischargePropertyList(LinkedHashMap<Short, GrPropertyItem> dischargeList)
    {
        ByteBuffer byteBuffer = null;
        byteBuffer = ByteBuffer.wrap(GetDischargeBuffer());
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        for (Map.Entry<Short, GrPropertyItem> entry : dischargeList.entrySet())
        {
            if (entry.getKey() == 2 && GetInfoTempMode() != 0)
            {
                int offset = entry.getKey() * 2;
                int iTemp = (int) entry.getValue().GetValue();
                iTemp = GrMathUtils.TempFtC(iTemp);
                byteBuffer.putShort(offset, (short) (0x0000FFFF & iTemp));
            }
            else
            {
                int offset = entry.getKey() * 2;
                byteBuffer.putShort(offset, (short) (0x0000FFFF & (int) entry.getValue().GetValue()));
            }
        }
        return true;
    }

    /**
     * Discharge current as a float: the unsigned word at offset 0 divided by 1000, so the lead
     * default 4500 gives 4.5.
     */
    @Override
    public float GetDischargeCurrent()
    {
        ByteBuffer byteBuffer = null;
        byteBuffer = ByteBuffer.wrap(GetDischargeBuffer());
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        return (0x0000FFFF & byteBuffer.getShort(0)) / 1000.0f;
    }

    /**
     * Builds the cycle list from the cycle buffer: key 0 chooses one of three labelled sequences,
     * key 1 a count from 1 to 10, and keys 2 and 3 two values from 1 to 30 in "m". The list does
     * not depend on memory slot or profile type, and all four keys are always present.
     */
    @Override
    public LinkedHashMap<Short, GrPropertyItem> CreateCyclePropertyList()
    {
        LinkedHashMap<Short, GrPropertyItem> cyclesList = new LinkedHashMap<Short, GrPropertyItem>();
        cyclesList.put((short) 0, new GrPropertyItemRange(STR.LANG(R.string.L20038), 1, "", "%d", false).AddRange(0, 2, 1).AddMatch(0, STR.LANG(R.string.L24034)).AddMatch(1, STR.LANG(R.string.L24035))
                .AddMatch(2, STR.LANG(R.string.L24036))); // Charge_->Discharge_->Charge
        cyclesList.put((short) 1, new GrPropertyItemRange(STR.LANG(R.string.L20039), 1, "T", "%d", false).AddRange(1, 10, 1)); // Item
                                                                                                                                    // 1:
                                                                                                                                    // Number
                                                                                                                                    // of
                                                                                                                                    // cycles
        cyclesList.put((short) 2, new GrPropertyItemRange(STR.LANG(R.string.L20040), 1, "m", "%d", false).AddRange(1, 30, 1)); // Item
                                                                                                                                    // 2:
                                                                                                                                    // Delay
                                                                                                                                    // time
                                                                                                                                    // after
                                                                                                                                    // discharging
        cyclesList.put((short) 3, new GrPropertyItemRange(STR.LANG(R.string.L20041), 1, "m", "%d", false).AddRange(1, 30, 1)); // Item
                                                                                                                                    // 3:
                                                                                                                                    // Delay
                                                                                                                                    // time
                                                                                                                                    // after
                                                                                                                                    // charging
                                                                                                                                    // (before
                                                                                                                                    // start
                                                                                                                                    // discharging)

        // all value read
        ByteBuffer byteBuffer = null;
        byteBuffer = ByteBuffer.wrap(GetCycleBuffer());
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        // Values are loaded at offsets 0, 2, 4 and 6; the buffer must hold at least 8 bytes.
        cyclesList.get((short) 0).SetValue(0x0000FFFF & byteBuffer.getShort(0));
        cyclesList.get((short) 1).SetValue(0x0000FFFF & byteBuffer.getShort(2));
        cyclesList.get((short) 2).SetValue(0x0000FFFF & byteBuffer.getShort(4));
        cyclesList.get((short) 3).SetValue(0x0000FFFF & byteBuffer.getShort(6));

        return cyclesList;
    }

    /**
     * Writes the same cycle defaults for every profile type; the parameter is not read. The
     * defaults are sequence 0, count 1 and 10 for each of keys 2 and 3, all inside the ranges of
     * CreateCyclePropertyList.
     */
    @Override
    public void ClearCycleBuffer(int profiletype)
    {
        byte[] bytesCycle = GetCycleBuffer();
        Arrays.fill(bytesCycle, 0, bytesCycle.length, (byte) 0x00); 
        
        ByteBuffer byteBuffer = null;
        byteBuffer = ByteBuffer.wrap(bytesCycle);        
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        
        byteBuffer.putShort(0, (short) 0x0000);
        byteBuffer.putShort(2, (short) 0x0001);
        // 0x000A is 10, the default for both values in the 1..30 range.
        byteBuffer.putShort(4, (short) 0x000A);
        byteBuffer.putShort(6, (short) 0x000A);
    }

    /**
     * Compares each cycle item with the word at 2·key; false on the first mismatch, true when all
     * match or the list is empty.
     */
    @Override
    public boolean IsEqualCyclePropertyList(LinkedHashMap<Short, GrPropertyItem> cyclesList)
    {
        ByteBuffer byteBuffer = null;
        byteBuffer = ByteBuffer.wrap(GetCycleBuffer());
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        for (Map.Entry<Short, GrPropertyItem> entry : cyclesList.entrySet())
        {
            int offset = entry.getKey() * 2;

            if ((int) entry.getValue().GetValue() != (0x0000FFFF & byteBuffer.getShort(offset)))
                return false;
        }

        return true;
    }

    /**
     * Writes each cycle item to 2·key, keeping the low 16 bits, and returns true in every case.
     */
    @Override
    public boolean CopyCyclePropertyList(LinkedHashMap<Short, GrPropertyItem> cyclesList)
    {
        ByteBuffer byteBuffer = null;
        byteBuffer = ByteBuffer.wrap(GetCycleBuffer());
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        for (Map.Entry<Short, GrPropertyItem> entry : cyclesList.entrySet())
        {
            int offset = entry.getKey() * 2;
            byteBuffer.putShort(offset, (short) (0x0000FFFF & (int) entry.getValue().GetValue()));
        }
        return true;
    }

    /**
     * Builds the general-settings list. Keys are inserted in the order 3, 2, 1, 4, 0, 25, which is
     * the iteration order of the returned map, while each value still comes from offset 2·key of
     * the settings buffer.
     */
    @Override
    public LinkedHashMap<Short, GrPropertyItem> CreateSettingsPropertyList()
    {
        // When the current channel is 1, every item except key 3 is built with the last
        // constructor argument true; key 3 always gets false, whatever the channel.
        boolean isreadonly = (GetCurrentChannel() == 1) ? true : false; // WRITE
                                                                        // only
                                                                        // GeneralSETTINGS
                                                                        // FROM
                                                                        // CH1

        LinkedHashMap<Short, GrPropertyItem> generalsettingsList = new LinkedHashMap<Short, GrPropertyItem>();
        // Key 3 steps from 1 to 10 and has no labels, so its raw value is shown as a number.
        generalsettingsList.put((short) 3, new GrPropertyItemRange(STR.LANG(R.string.L20042), 1, "", "%d", false).AddRange(1, 10, 1)); // Item
                                                                                                                                             // 3:
                                                                                                                                             // Power
                                                                                                                                             // up
                                                                                                                                             // delay
        generalsettingsList.put((short) 2, new GrPropertyItemRange(STR.LANG(R.string.L20043), 1, "", "%d", isreadonly).AddRange(0, 4, 1).AddMatch(0, STR.LANG(R.string.L10026))
                .AddMatch(1, STR.LANG(R.string.L24037)).AddMatch(2, STR.LANG(R.string.L24038)).AddMatch(3, STR.LANG(R.string.L24039)).AddMatch(4, STR.LANG(R.string.L10025))); // Item
                                                                                                                                                                                       // 2:
                                                                                                                                                                                       // sound
        generalsettingsList.put((short) 1, new GrPropertyItemRange(STR.LANG(R.string.L20044), 1, "", "%d", isreadonly).AddRange(0, 2, 1).AddMatch(0, STR.LANG(R.string.L10026))
                .AddMatch(1, STR.LANG(R.string.L24040)).AddMatch(2, STR.LANG(R.string.L24041))); // Item
                                                                                                                                                // 1:
                                                                                                                                                // Screen
                                                                                                                                                // brightness

        generalsettingsList.put((short) 4, new GrPropertyItemRange(STR.LANG(R.string.L20045), 1, "", "%d", isreadonly).AddRange(1, 20, 1)); // Item
                                                                                                                                             // 4:
                                                                                                                                             // PcChannel-2
                                                                                                                                             // addr
        generalsettingsList.put((short) 0, new GrPropertyItemRange(STR.LANG(R.string.L20046), 1, "", "%d", isreadonly).AddRange(0, 1, 1).AddMatch(0, "°C").AddMatch(1, "°F")); // Item 0:
                                                                                                                                                                                        // Temp
                                                                                                                                                                                        // Format
                                                                                                                                                                                        // (°C/°F)
        generalsettingsList.put((short) 25, new GrPropertyItemRange(STR.LANG(R.string.L20047), 1, "", "%d", isreadonly).AddRange(1, 5, 1)); // Item
                                                                                                                                              // 25:
                                                                                                                                              // Sound
                                                                                                                                              // level
        // ALL DATA iS READ
        ByteBuffer byteBuffer = null;
        byteBuffer = ByteBuffer.wrap(GetSettingsBuffer());
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        // The settings buffer must hold at least 52 bytes, because key 25 is read from offset 50;
        // keys 5 to 24 are not shown, and their words are not touched by this list.
        generalsettingsList.get((short) 0).SetValue(0x0000FFFF & byteBuffer.getShort(0));
        generalsettingsList.get((short) 1).SetValue(0x0000FFFF & byteBuffer.getShort(2));
        generalsettingsList.get((short) 2).SetValue(0x0000FFFF & byteBuffer.getShort(4));
        generalsettingsList.get((short) 3).SetValue(0x0000FFFF & byteBuffer.getShort(6));
        generalsettingsList.get((short) 4).SetValue(0x0000FFFF & byteBuffer.getShort(8));
        // Key 25 maps to offset 50 by the same 2·key rule, so IsEqualSettingsPropertyList and
        // CopySettingsPropertyList need no special case for it.
        generalsettingsList.get((short) 25).SetValue(0x0000FFFF & byteBuffer.getShort(50));

        return generalsettingsList;
    }

    /**
     * Compares each settings item with the word at 2·key and returns false on the first mismatch.
     * No temperature conversion is involved here: key 0 stores the unit choice itself, not a
     * temperature.
     */
    @Override
    public boolean IsEqualSettingsPropertyList(LinkedHashMap<Short, GrPropertyItem> generalsettingsList)
    {
        ByteBuffer byteBuffer = null;
        byteBuffer = ByteBuffer.wrap(GetSettingsBuffer());
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        for (Map.Entry<Short, GrPropertyItem> entry : generalsettingsList.entrySet())
        {

            int offset = entry.getKey() * 2;
            if ((int) entry.getValue().GetValue() != (0x0000FFFF & byteBuffer.getShort(offset)))
                return false;
        }

        return true;
    }

    /**
     * Writes each settings item to 2·key and returns true in every case; the words between offsets
     * 10 and 49 are left as they are.
     */
    @Override
    public boolean CopySettingsPropertyList(LinkedHashMap<Short, GrPropertyItem> generalsettingsList)
    {
        ByteBuffer byteBuffer = null;
        byteBuffer = ByteBuffer.wrap(GetSettingsBuffer());
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        for (Map.Entry<Short, GrPropertyItem> entry : generalsettingsList.entrySet())
        {
            int offset = entry.getKey() * 2;
            byteBuffer.putShort(offset, (short) (0x0000FFFF & (int) entry.getValue().GetValue()));
        }
        return true;
    }

    /**
     * 286 is 2 × 143, and InitInfo assigns indices 0 through 142.
     */
    @Override
    public int GetInfoBufferSize()
    {
        return 286;
    }

    /**
     * Product name from the localized string table.
     */
    @Override
    public String GetProductName()
    {
        return STR.LANG(R.string.L20031);
    }

    /**
     * Assigns the position of each status field in the info data for this model, after the base
     * class has set its own values. Channel 1 uses indices 2 to 58 and channel 2 uses 59 to 115;
     * the rest are shared or cycle fields. Fields set to -1 get no position in this layout.
     */
    @Override
    public void InitInfo()
    {
        // Runs the base initialisation first, so every assignment below overrides it; a base value
        // survives only for a field that is not assigned here.
        super.InitInfo();

        INFO_IDX_APP_VERSION = 0;
        INFO_IDX_PRODUCTNUM = 1;
        INFO_IDX_INVOLT_CH1 = 2;
        INFO_IDX_PCOPMODE_CH1 = 3;
        INFO_IDX_OPSTATUS_CH1 = 4;
        INFO_IDX_CYC_CNT_CH1 = 5;
        INFO_IDX_MINCNT_CH1 = 6;
        INFO_IDX_SECOND_CH1 = 7;
        INFO_IDX_MOT_MINCNT_CH1 = 8;
        INFO_IDX_MOT_SECOND_CH1 = 9;
        INFO_IDX_WAM_MINCNT_CH1 = 10;
        INFO_IDX_WAM_SECOND_CH1 = 11;
        INFO_IDX_OUTVOLT_CH1 = 12;
        INFO_IDX_OUTCURR_CH1 = 13;
        INFO_IDX_OUTCAP_CH1 = 14;
        INFO_IDX_BATNOWTEMP_DSP_CH1 = 15;
        INFO_IDX_STSIGNFG_CH1 = 16;
        INFO_IDX_UUSER_TEMPMD_CH1 = 17;
        INFO_IDX_LCBCELL_CH1 = 18;
        INFO_IDX_ULCB_CV0_CH1 = 19;
        INFO_IDX_ULCB_CV1_CH1 = 20;
        INFO_IDX_ULCB_CV2_CH1 = 21;
        INFO_IDX_ULCB_CV3_CH1 = 22;
        INFO_IDX_ULCB_CV4_CH1 = 23;
        INFO_IDX_ULCB_CV5_CH1 = 24;
        INFO_IDX_ULCB_CV6_CH1 = 25;
        // Cell voltage 7 gets -1, so channel 1 has positions only for cell voltages 0 to 6,
        // matching the 7-cell upper limit of the lithium-style types.
        INFO_IDX_ULCB_CV7_CH1 = -1;
        INFO_IDX_URES_VAL0_CH1 = 26;
        INFO_IDX_URES_VAL1_CH1 = 27;
        INFO_IDX_URES_VAL2_CH1 = 28;
        INFO_IDX_URES_VAL3_CH1 = 29;
        INFO_IDX_URES_VAL4_CH1 = 30;
        INFO_IDX_URES_VAL5_CH1 = 31;
        INFO_IDX_URES_VAL6_CH1 = 32;
        // Resistance value 7 is set to -1 like cell voltage 7, leaving seven resistance slots per
        // channel.
        INFO_IDX_URES_VAL7_CH1 = -1;
        INFO_IDX_LCVPACK_CH1 = 33;
        INFO_IDX_LCVAVG_CH1 = 34;
        INFO_IDX_LCVGAB_CH1 = 35;
        INFO_IDX_LCVMAX_CH1 = 36;
        INFO_IDX_LCVMIN_CH1 = 37;
        INFO_IDX_LCNMAX_CH1 = 38;
        INFO_IDX_LCNMIN_CH1 = 39;
        INFO_IDX_LCNDCN_CH1 = 40;
        INFO_IDX_CAP_RATE_CH1 = 41;
        INFO_IDX_BATRES_CH1 = 42;
        INFO_IDX_BATPEAKTEMP_DSP_CH1 = 43;
        INFO_IDX_AVGVOLT_CH1 = 44;
        INFO_IDX_NOW_PRG_CYC_CH1 = 45;
        INFO_IDX_NOW_PRG_RUN_DLY_CH1 = 46;
        INFO_IDX_UMTST_MCAVG1_CH1 = 47;
        INFO_IDX_UMTST_MCAVG2_CH1 = 48;
        INFO_IDX_UMTST_MCAVG3_CH1 = 49;
        INFO_IDX_UMTST_MCAVG4_CH1 = 50;
        INFO_IDX_UMTST_MCAVG5_CH1 = 51;
        INFO_IDX_UMTST_MCAVG6_CH1 = 52;
        INFO_IDX_UMTST_MCPK1_CH1 = 53;
        INFO_IDX_UMTST_MCPK2_CH1 = 54;
        INFO_IDX_UMTST_MCPK3_CH1 = 55;
        INFO_IDX_UMTST_MCPK4_CH1 = 56;
        INFO_IDX_UMTST_MCPK5_CH1 = 57;
        INFO_IDX_UMTST_MCPK6_CH1 = 58;

        // The channel 2 block starts at 59, 57 above channel 1 (INVOLT 2 becomes 59). The offset
        // holds only up to URES_VAL6, because CAP_RATE moves position within the block.
        INFO_IDX_INVOLT_CH2 = 59;
        INFO_IDX_PCOPMODE_CH2 = 60;
        INFO_IDX_OPSTATUS_CH2 = 61;
        INFO_IDX_CYC_CNT_CH2 = 62;
        INFO_IDX_MINCNT_CH2 = 63;
        INFO_IDX_SECOND_CH2 = 64;
        INFO_IDX_MOT_MINCNT_CH2 = 65;
        INFO_IDX_MOT_SECOND_CH2 = 66;
        INFO_IDX_WAM_MINCNT_CH2 = 67;
        INFO_IDX_WAM_SECOND_CH2 = 68;
        INFO_IDX_OUTVOLT_CH2 = 69;
        INFO_IDX_OUTCURR_CH2 = 70;
        INFO_IDX_OUTCAP_CH2 = 71;
        INFO_IDX_BATNOWTEMP_DSP_CH2 = 72;
        INFO_IDX_STSIGNFG_CH2 = 73;
        INFO_IDX_UUSER_TEMPMD_CH2 = 74;
        INFO_IDX_LCBCELL_CH2 = 75;
        INFO_IDX_ULCB_CV0_CH2 = 76;
        INFO_IDX_ULCB_CV1_CH2 = 77;
        INFO_IDX_ULCB_CV2_CH2 = 78;
        INFO_IDX_ULCB_CV3_CH2 = 79;
        INFO_IDX_ULCB_CV4_CH2 = 80;
        INFO_IDX_ULCB_CV5_CH2 = 81;
        INFO_IDX_ULCB_CV6_CH2 = 82;
        INFO_IDX_ULCB_CV7_CH2 = -1;
        INFO_IDX_URES_VAL0_CH2 = 83;
        INFO_IDX_URES_VAL1_CH2 = 84;
        INFO_IDX_URES_VAL2_CH2 = 85;
        INFO_IDX_URES_VAL3_CH2 = 86;
        INFO_IDX_URES_VAL4_CH2 = 87;
        INFO_IDX_URES_VAL5_CH2 = 88;
        INFO_IDX_URES_VAL6_CH2 = 89;
        INFO_IDX_URES_VAL7_CH2 = -1;
        // In channel 1, CAP_RATE is 41, after LCNDCN; in channel 2 it is 90, before LCVPACK.
        // Channel 2 indices from here on cannot be derived from channel 1 by adding 57: LCVPACK is
        // 33 in channel 1 but 91, not 90, in channel 2.
        INFO_IDX_CAP_RATE_CH2 = 90;
        INFO_IDX_LCVPACK_CH2 = 91;
        INFO_IDX_LCVAVG_CH2 = 92;
        INFO_IDX_LCVGAB_CH2 = 93;
        INFO_IDX_LCVMAX_CH2 = 94;
        INFO_IDX_LCVMIN_CH2 = 95;
        INFO_IDX_LCNMAX_CH2 = 96;
        INFO_IDX_LCNMIN_CH2 = 97;
        INFO_IDX_LCNDCN_CH2 = 98;
        INFO_IDX_BATRES_CH2 = 99;
        INFO_IDX_BATPEAKTEMP_DSP_CH2 = 100;
        INFO_IDX_AVGVOLT_CH2 = 101;
        INFO_IDX_NOW_PRG_CYC_CH2 = 102;
        INFO_IDX_NOW_PRG_RUN_DLY_CH2 = 103;
        INFO_IDX_UMTST_MCAVG1_CH2 = 104;
        INFO_IDX_UMTST_MCAVG2_CH2 = 105;
        INFO_IDX_UMTST_MCAVG3_CH2 = 106;
        INFO_IDX_UMTST_MCAVG4_CH2 = 107;
        INFO_IDX_UMTST_MCAVG5_CH2 = 108;
        INFO_IDX_UMTST_MCAVG6_CH2 = 109;
        INFO_IDX_UMTST_MCPK1_CH2 = 110;
        INFO_IDX_UMTST_MCPK2_CH2 = 111;
        INFO_IDX_UMTST_MCPK3_CH2 = 112;
        INFO_IDX_UMTST_MCPK4_CH2 = 113;
        INFO_IDX_UMTST_MCPK5_CH2 = 114;
        INFO_IDX_UMTST_MCPK6_CH2 = 115;

        // Two shared fields lie between the channel blocks and the cycle data.
        INFO_IDX_MOTOR_RPM = 116;
        INFO_IDX_DISP_KV = 117;

        // Per-channel cycle results, five charge and five discharge fields each, at 118..127 for
        // channel 1 and 128..137 for channel 2; in both halves PEAKV comes before CAP for charge
        // and after CAP for discharge.
        INFO_IDX_PCCYCD_C_MIN_CH1 = 118;
        INFO_IDX_PCCYCD_C_SEC_CH1 = 119;
        INFO_IDX_PCCYCD_C_PEAKV_CH1 = 120;

        INFO_IDX_PCCYCD_C_CAP_CH1 = 121;
        INFO_IDX_PCCYCD_C_RES_CH1 = 122;

        INFO_IDX_PCCYCD_D_MIN_CH1 = 123;
        INFO_IDX_PCCYCD_D_SEC_CH1 = 124;

        INFO_IDX_PCCYCD_D_CAP_CH1 = 125;
        INFO_IDX_PCCYCD_D_PEAKV_CH1 = 126;
        INFO_IDX_PCCYCD_D_RES_CH1 = 127;

        INFO_IDX_PCCYCD_C_MIN_CH2 = 128;
        INFO_IDX_PCCYCD_C_SEC_CH2 = 129;
        INFO_IDX_PCCYCD_C_PEAKV_CH2 = 130;

        INFO_IDX_PCCYCD_C_CAP_CH2 = 131;
        INFO_IDX_PCCYCD_C_RES_CH2 = 132;

        INFO_IDX_PCCYCD_D_MIN_CH2 = 133;
        INFO_IDX_PCCYCD_D_SEC_CH2 = 134;

        INFO_IDX_PCCYCD_D_CAP_CH2 = 135;
        INFO_IDX_PCCYCD_D_PEAKV_CH2 = 136;
        INFO_IDX_PCCYCD_D_RES_CH2 = 137;

        // The last shared fields occupy 138 to 142; 142 is the highest index assigned, which
        // matches the 286 returned by GetInfoBufferSize.
        INFO_IDX_SSENS_CNT = 138;
        INFO_IDX_ACCHKFG = 139;
        INFO_IDX_BLE_ON_FG = 140;
        INFO_IDX_BLE_WRITE_COMM = 141;
        INFO_IDX_NOW_CH_MEM = 142;
        // Input current gets -1, so this layout gives it no position.
        INFO_IDX_INCURR = -1;
    }
}
