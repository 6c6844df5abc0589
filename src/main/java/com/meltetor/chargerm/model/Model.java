/*
 * Holds the app-side copy of a two-channel battery charger's parameters and status as raw
 * big-endian byte arrays, and turns selected 16-bit words into scaled numbers and localized
 * strings for display. Each profile row has four two-byte words. Live status is read from a
 * 1024-byte info buffer, at word positions taken from the public INFO_IDX_ fields, which stay -1
 * until set. Most getters choose channel 1 or channel 2 from a static current-channel value, so
 * SetCurrentChannel must come before the reads and writes meant for a channel. That channel
 * choice, the view states and the cycle numbers are static and shared by every instance, while
 * memory numbers and byte buffers belong to each instance. Subclasses supply buffer clearing,
 * currents, the product name and the property-list create, copy and compare operations.
 */
package com.meltetor.chargerm.model;

import com.meltetor.chargerm.R;
import com.meltetor.chargerm.utils.STR;
import com.meltetor.grlib_common1.property.GrPropertyItem;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Abstract base: the constructor wraps the info array and then calls the InitViewState hook. Every
 * other abstract member below has to be implemented before a concrete model can be created.
 */
public abstract class Model {
    /**
     * Profile type codes, stored in word 0 of each profile row. GetProfileType returns them, and
     * the mode-list and text switches branch on them. A code outside 0 to 6 falls through to an
     * empty array or an empty string.
     */
    public static final int TYPE_NICD = 0;
    public static final int TYPE_NIMH = 1;
    public static final int TYPE_LIIO = 2;
    public static final int TYPE_LIPO = 3;
    public static final int TYPE_LIHV = 4;
    public static final int TYPE_LIFE = 5;
    public static final int TYPE_PB = 6;

    /**
     * Per-cell voltages that GetProfileVoltage multiplies by the stored cell count. For example,
     * TYPE_LIFE with 4 cells gives 3.3 × 4 = 13.2, printed as "13.2V".
     */
    public static final double NICD_UNIT_VOLTAGE = 1.2;
    public static final double NIMH_UNIT_VOLTAGE = 1.2;
    public static final double LIIO_UNIT_VOLTAGE = 3.6;
    public static final double LIPO_UNIT_VOLTAGE = 3.7;
    public static final double LIHV_UNIT_VOLTAGE = 3.8;
    public static final double LIFE_UNIT_VOLTAGE = 3.3;
    public static final double PB_UNIT_VOLTAGE = 2.0;

    /**
     * Operation-mode codes, declared as shorts. GetInfoOpMode returns an int from 0 to 65535, and
     * every code here is positive, so comparing it with these widens the short without changing
     * its value.
     */
    public static final short OPMODE_NONE = 0x00;
    public static final short OPMODE_CHARGE = 0x01;
    public static final short OPMODE_DISCHARGE = 0x02;
    public static final short OPMODE_DELAY = 0x03;
    public static final short OPMODE_HOT = 0x04;
    public static final short OPMODE_COMPLETE = 0x05;
    public static final short OPMODE_ERROR = 0x06;
    public static final short OPMODE_BALANCE = 0x07;
    public static final short OPMODE_HEAT = 0x08;
    public static final short OPMODE_MOTOR = 0x09;
    public static final short OPMODE_SERVO = 0x0A;
    public static final short OPMODE_CYCLE = 0x0B;


    /**
     * Charge-mode ids, shown by GetChargeModeString and offered by GetChargeModeList and
     * GetStoreModeList. They are not in declaration order: CHG_STORE is 5 even though it is
     * declared near the end. The values 0 to 13 are each used exactly once.
     */
    public static final int CHG_NIAT = 0;
    public static final int CHG_LIAT = 1;
    public static final int CHG_NORM = 2;
    public static final int CHG_LINE = 3;
    public static final int CHG_CCCV = 4;
    public static final int CHG_CVLK = 6;
    public static final int CHG_STEP = 7;
    public static final int CHG_FAST = 8;
    public static final int CHG_GMVIS = 9;
    public static final int CHG_IMPLS = 10;
    public static final int CHG_REFLX = 11;
    public static final int CHG_REPK = 12;
    public static final int CHG_STORE = 5;
    public static final int CHG_QSTORE = 13;

    /**
     * Discharge-mode ids. Only DCH_NIAT through DCH_LILK have text in GetDischargeModeString; the
     * others map to an empty string.
     */
    public static final int DCH_NIAT = 0;
    public static final int DCH_LIAT = 1;
    public static final int DCH_NORM = 2;
    public static final int DCH_LINE = 3;
    public static final int DCH_LILK = 4;
    public static final int DCH_MATCH = 5;
    public static final int DCH_STEP = 6;
    public static final int DCH_STORE = 7;
    public static final int DCH_QSTORE = 8;

    /**
     * Word positions inside an 8-byte profile row, at byte offset index × 2. Type is bytes 0-1,
     * cells 2-3, capacity 4-5 and voltage 6-7, each read big-endian.
     */
    public static final short PROFILE_IDX_TYPE = 0;
    public static final short PROFILE_IDX_CELLS = 1;
    public static final short PROFILE_IDX_CAPACITY = 2;
    public static final short PROFILE_IDX_VOLTAGE = 3;

    /**
     * Indexes 0 to 11. If they address two-byte words like the profile indexes do, twelve words
     * fill exactly the 24 bytes of mBytesCharge.
     */
    public static final short CHARGE_IDX_CHARGE_CURRENT = 0;
    public static final short CHARGE_IDX_DELTA_PEAK = 1;
    public static final short CHARGE_IDX_PREPEAK_DELAY = 2;
    public static final short CHARGE_IDX_TRICKLE_CURRENT = 3;
    public static final short CHARGE_IDX_CUTOFF_TEMP = 4;
    public static final short CHARGE_IDX_MAX_CAPACITY = 5;
    public static final short CHARGE_IDX_SAFETIMER_CURRENT = 6;
    public static final short CHARGE_IDX_CRPEAK = 7;
    public static final short CHARGE_IDX_CHARGE_VOLTATE = 8;
    public static final short CHARGE_IDX_CREDLY = 9;
    public static final short CHARGE_IDX_CFLAT = 10;
    public static final short CHARGE_IDX_STORE_VOLTATE = 11;

    /**
     * Indexes 0 to 4. Read as two-byte words, five words fill exactly the 10 bytes of
     * mBytesDischarge.
     */
    public static final short DISCHARGE_IDX_CURRENT = 0;
    public static final short DISCHARGE_IDX_CUTOFF_VOLTAGE = 1;
    public static final short DISCHARGE_IDX_CUTOFF_TEMP = 2;
    public static final short DISCHARGE_IDX_MAX_CAPACITY = 3;
    public static final short DISCHARGE_IDX_MATCH = 4;

    /**
     * Indexes 0 to 3. Read as two-byte words, four words fill exactly the 8 bytes of mBytesCycle.
     */
    public static final short CYCLE_IDX_DIRECT = 0;
    public static final short CYCLE_IDX_NUMBER = 1;
    public static final short CYCLE_IDX_CTD_DELAY = 2;
    public static final short CYCLE_IDX_DTC_DELAY = 3;

    /**
     * Protected, so only subclasses and classes in this package see them. SOUND_VOLUME jumps to
     * 25, and nothing in this class names the values 5 to 24.
     */
    protected static final short SETTINGS_IDX_TEMPMODE     = 0;
    protected static final short SETTINGS_IDX_BEEP         = 1;
    protected static final short SETTINGS_IDX_SOUND_TIME   = 2;
    protected static final short SETTINGS_IDX_FINISH_SOUND = 3;
    protected static final short SETTINGS_IDX_LCD_BRIGHT   = 4;
    protected static final short SETTINGS_IDX_SOUND_VOLUME = 25;

    /**
     * Start codes 0 to 11 carry the same numbers as OPMODE_NONE through OPMODE_CYCLE; 12 and 13
     * have no OPMODE counterpart. GetInfoOpStartMode returns a single byte from 0 to 255 for
     * comparison with these.
     */
    public static final int OPSTART_NOP    = 0;
    public static final int OPSTART_CHG    = 1;
    public static final int OPSTART_DCH    = 2;
    public static final int OPSTART_DLY    = 3;
    public static final int OPSTART_HOT    = 4;
    public static final int OPSTART_FIN    = 5;
    public static final int OPSTART_ERR    = 6;
    public static final int OPSTART_LCB    = 7;
    public static final int OPSTART_HEAT   = 8;
    public static final int OPSTART_MOTOR  = 9;
    public static final int OPSTART_SIGNAL =10;
    public static final int OPSTART_CYC    =11;
    public static final int OPSTART_STEP   =12;
    public static final int OPSTART_STORE  =13;

    /**
     * View states step by ten. The static per-channel view fields start at 0, so both channels
     * begin at VIEW_STATE_MAIN.
     */
    public static final int VIEW_STATE_MAIN     = 0;
    public static final int VIEW_STATE_PROFILE  = 10;
    public static final int VIEW_STATE_CHARGE   = 20;
    public static final int VIEW_STATE_DISCHARGE= 30;
    public static final int VIEW_STATE_CYCLE    = 40;
    public static final int VIEW_STATE_BALANCE  = 50;
    public static final int VIEW_STATE_STORE    = 60;
    public static final int VIEW_STATE_DATA     = 70;
    public static final int VIEW_STATE_SETTINGS = 80;

    /**
     * Completion reasons 0 to 14. Each has its own string in GetCompleteMessage.
     */
    public static final int COMPLETE_DELTA_END  = 0;
    public static final int COMPLETE_ZERO_END   = 1;
    public static final int COMPLETE_CCCV_END   = 2;
    public static final int COMPLETE_DVOLT_END  = 3;
    public static final int COMPLETE_TEMP_END   = 4;
    public static final int COMPLETE_CVFAST_END = 5;
    public static final int COMPLETE_MAXCAP_END = 6;
    public static final int COMPLETE_MATCH_END  = 7;
    public static final int COMPLETE_FLAT_END   = 8;
    public static final int COMPLETE_TIME_END   = 9;
    public static final int COMPLETE_WARMER_END =10;
    public static final int COMPLETE_MOTOR_END  =11;
    public static final int COMPLETE_N_STORE_END=12;
    public static final int COMPLETE_BLC_END    =13;
    public static final int COMPLETE_Q_STORE_END=14;

    /**
     * Balance values are 0, 16 (0x10) and 48 (0x30). GetCompleteBalanceMessage matches them
     * exactly, so any other value, such as 32, yields an empty string.
     */
    public static final int COMPLETE_BLANCE_NO      =  0;
    public static final int COMPLETE_BLANCE_FINISH  = 16;
    public static final int COMPLETE_BLANCE_RUNNING = 48;

    /**
     * Error codes 0 to 19 with no gaps. GetErrorMessage maps each to its string and any other
     * number to an empty string.
     */
    public static final int STATUS_INVOLTe  =  0;
    public static final int STATUS_NOBATe   =  1;
    public static final int STATUS_REVERSe  =  2;
    public static final int STATUS_BOPENe   =  3;
    public static final int STATUS_CIRCUITe =  4;
    public static final int STATUS_BVOLTLe  =  5;
    public static final int STATUS_BVOLTHe  =  6;
    public static final int STATUS_TEMPe    =  7;
    public static final int STATUS_TEMPLOWe =  8;
    public static final int STATUS_TEMPHIGHe=  9;
    public static final int STATUS_ITEMPe   = 10;
    public static final int STATUS_LCBOVERe = 11;
    public static final int STATUS_LCBVLOWe = 12;
    public static final int STATUS_CALDATAe = 13;
    public static final int STATUS_NOSENSe  = 14;
    public static final int STATUS_CONNECTe = 15;
    public static final int STATUS_MOVCURe  = 16;
    public static final int STATUS_BLCCELLe = 17;
    public static final int STATUS_MSTARTe  = 18;
    public static final int STATUS_SYNCe    = 19;

    /**
     * Plain int values, each within the unsigned 16-bit range that GetInfoProduct returns.
     */
    public static final int POLARON_PRO    = 21200;
    public static final int POLARON_AD     = 21300;
    public static final int POLARON_EX     = 20900;
    public static final int POLARON_EX1400 = 22000;

    /**
     * Channels are numbered from zero. Only 0 selects channel 1; every other value, not just 1,
     * selects channel 2 in each per-channel branch below.
     */
    private static final int CHANNEL1 = 0;

    /**
     * Static, so the view state, current channel and cycle numbers are shared by every Model
     * instance and keep their values when another instance is used. The fields from
     * mCurrentDoingViewIndexCh1 down belong to each instance.
     */
    private static int mViewStatusCH1 = 0;
    private static int mViewStatusCH2 = 0;
    private static int mCurrentChannel = 0;
    /**
     * Cycle numbers start at 1, while memory numbers and view indexes start at 0.
     */
    private static int mCurrentCycleNoCh1 = 1;
    private static int mCurrentCycleNoCh2 = 1;
    protected int mCurrentDoingViewIndexCh1 = 0;
    protected int mCurrentDoingViewIndexCh2 = 0;
    /**
     * Both start at 0, so until SetCurrentMemoryNo is called the mode-list getters take their
     * memory-0 branch.
     */
    protected int mCurrentMemoryNoCH1 = 0;
    protected int mCurrentMemoryNoCH2 = 0;
    /**
     * Charge, discharge, cycle and settings are single arrays with no channel split, unlike the
     * profile tables. Their lengths must match the literal values the Get...BufferSize methods
     * return.
     */
    protected byte[] mBytesCharge = new byte[24];
    protected byte[] mBytesDischarge = new byte[10];
    protected byte[] mBytesCycle = new byte[8];
    protected byte[] mBytesSettings = new byte[52];
    /**
     * 20 memories of 8 bytes per channel, indexed by memory number. Valid memory numbers are
     * therefore 0 to 19, matching GetMemoryCount; any other number throws
     * ArrayIndexOutOfBoundsException when a row is looked up.
     */
    protected byte[][] mBytesProfilesCh1 = new byte[20][8];
    protected byte[][] mBytesProfilesCh2 = new byte[20][8];
    /**
     * Big-endian view over mBytesInfo, created by InitInfo. Every info getter reads through it at
     * absolute offsets, which leave the buffer position unchanged, so the position never matters.
     */
    protected ByteBuffer mInfoBuffer;

    /**
     * Memory 0 never gets store modes. Other memories offer CHG_STORE and CHG_QSTORE only for
     * TYPE_LIIO, TYPE_LIPO, TYPE_LIHV and TYPE_LIFE. The type is read from the current channel's
     * row before memory 0 is tested, so the memory number must already be within 0 to 19.
     */
    public int[] GetStoreModeList() {
        int type = GetProfileType(GetCurrentMemoryNo());
        if (GetCurrentMemoryNo() == 0) {
            return new int[] { };
        } else {
            switch (type) {
                case TYPE_NICD:
                case TYPE_NIMH:
                    return new int[] { };
                case TYPE_LIIO:
                case TYPE_LIPO:
                case TYPE_LIHV:
                case TYPE_LIFE:
                    return new int[] { CHG_STORE, CHG_QSTORE };
                case TYPE_PB:
                    return new int[] { };
                default:
                    return new int[] { };
            }
        }
    }

    /**
     * Memory 0 offers one mode per group: CHG_NIAT for TYPE_NICD and TYPE_NIMH, and CHG_LIAT for
     * the four lithium codes and TYPE_PB. Other memories get the longer lists. For example, memory
     * 3 holding TYPE_LIPO returns {4, 8, 6}, which is CCCV, FAST and CVLK. An unknown type code
     * gives an empty array in either branch.
     */
    public int[] GetChargeModeList() {
        int type = GetProfileType(GetCurrentMemoryNo());
        if (GetCurrentMemoryNo() == 0) {
            switch (type) {
                case TYPE_NICD:
                case TYPE_NIMH:
                    return new int[] { CHG_NIAT };
                case TYPE_LIIO:
                case TYPE_LIPO:
                case TYPE_LIHV:
                case TYPE_LIFE:
                case TYPE_PB:
                    return new int[] { CHG_LIAT };
                default:
                    return new int[] { };
            }
        } else {
            switch (type) {
                case TYPE_NICD:
                case TYPE_NIMH:
                    return new int[] { CHG_NORM, CHG_LINE };
                case TYPE_LIIO:
                case TYPE_LIPO:
                case TYPE_LIHV:
                case TYPE_LIFE:
                    return new int[] { CHG_CCCV, CHG_FAST, CHG_CVLK };
                case TYPE_PB:
                    return new int[] { CHG_CCCV };
                default:
                    return new int[] { };
            }
        }
    }

    /**
     * Static, so it can be called without an instance. CHG_NIAT and CHG_LIAT share L24001. Ids
     * without a case (CHG_STEP, CHG_GMVIS, CHG_IMPLS, CHG_REFLX and CHG_REPK) leave the result as
     * an empty string.
     */
    public static String GetChargeModeString(int mode) {
        String result = "";

        switch (mode) {
            case CHG_NIAT:
                result = STR.LANG(R.string.L24001);
                break;
            case CHG_LIAT:
                result = STR.LANG(R.string.L24001);
                break;
            case CHG_NORM:
                result = STR.LANG(R.string.L24002);
                break;
            case CHG_LINE:
                result = STR.LANG(R.string.L24003);
                break;
            case CHG_CCCV:
                result = STR.LANG(R.string.L24004);
                break;
            case CHG_STORE:
                result = STR.LANG(R.string.L24005);
                break;
            case CHG_CVLK:
                result = STR.LANG(R.string.L24006);
                break;
            case CHG_FAST:
                result = STR.LANG(R.string.L24007);
                break;
            case CHG_QSTORE:
                result = STR.LANG(R.string.L24008);
                break;
        }
        return result;
    }
    /**
     * Same pattern as the charge version, reusing L24001 to L24003 for the matching modes and
     * L24009 for DCH_LILK. DCH_MATCH, DCH_STEP, DCH_STORE and DCH_QSTORE return an empty string.
     */
    public static String GetDischargeModeString(int mode) {
        String result = "";

        switch (mode) {
            case DCH_NIAT:
                result = STR.LANG(R.string.L24001);
                break;
            case DCH_LIAT:
                result = STR.LANG(R.string.L24001);
                break;
            case DCH_NORM:
                result = STR.LANG(R.string.L24002);
                break;
            case DCH_LINE:
                result = STR.LANG(R.string.L24003);
                break;
            case DCH_LILK:
                result = STR.LANG(R.string.L24009);
                break;
        }
        return result;
    }

    /**
     * Memory 0 gives DCH_NIAT or DCH_LIAT, grouped as in GetChargeModeList. For other memories,
     * only the lithium codes add DCH_LILK, so memory 2 holding TYPE_LIIO returns {2, 3, 4}.
     * TYPE_NICD, TYPE_NIMH and TYPE_PB return {2, 3}.
     */
    public int[] GetDischargeModeList() {
        int type = GetProfileType(GetCurrentMemoryNo());
        if (GetCurrentMemoryNo() == 0) {
            switch (type) {
                case TYPE_NICD:
                case TYPE_NIMH:
                    return new int[] { DCH_NIAT };
                case TYPE_LIIO:
                case TYPE_LIPO:
                case TYPE_LIHV:
                case TYPE_LIFE:
                case TYPE_PB:
                    return new int[] { DCH_LIAT };
                default:
                    return new int[] { };
            }
        } else {
            switch (type) {
                case TYPE_NICD:
                case TYPE_NIMH:
                    return new int[] { DCH_NORM, DCH_LINE };
                case TYPE_LIIO:
                case TYPE_LIPO:
                case TYPE_LIHV:
                case TYPE_LIFE:
                    return new int[] { DCH_NORM, DCH_LINE, DCH_LILK };
                case TYPE_PB:
                    return new int[] { DCH_NORM, DCH_LINE };
                default:
                    return new int[] { };
            }
        }
    }

    /**
     * Each STATUS_ code maps to a localized string through STR.LANG. The switch has no default, so
     * an unknown code keeps the empty initial result.
     */
    public String GetErrorMessage(int stateno) {
        String result = "";

        switch (stateno) {
            case STATUS_INVOLTe:
                result = STR.LANG(R.string.L25003);
                break;
            case STATUS_NOBATe:
                result = STR.LANG(R.string.L25004);
                break;
            case STATUS_REVERSe:
                result = STR.LANG(R.string.L25005);
                break;
            case STATUS_BOPENe:
                result = STR.LANG(R.string.L25006);
                break;
            case STATUS_CIRCUITe:
                result = STR.LANG(R.string.L25007);
                break;
            case STATUS_BVOLTLe:
                result = STR.LANG(R.string.L25008);
                break;
            case STATUS_BVOLTHe:
                result = STR.LANG(R.string.L25009);
                break;
            case STATUS_TEMPe:
                result = STR.LANG(R.string.L25010);
                break;
            case STATUS_TEMPLOWe:
                result = STR.LANG(R.string.L25011);
                break;
            case STATUS_TEMPHIGHe:
                result = STR.LANG(R.string.L25012);
                break;
            case STATUS_ITEMPe:
                result = STR.LANG(R.string.L25013);
                break;
            case STATUS_LCBOVERe:
                result = STR.LANG(R.string.L25014);
                break;
            case STATUS_LCBVLOWe:
                result = STR.LANG(R.string.L25015);
                break;
            case STATUS_CALDATAe:
                result = STR.LANG(R.string.L25016);
                break;
            case STATUS_NOSENSe:
                result = STR.LANG(R.string.L25017);
                break;
            case STATUS_CONNECTe:
                result = STR.LANG(R.string.L25018);
                break;
            case STATUS_MOVCURe:
                result = STR.LANG(R.string.L25019);
                break;
            case STATUS_BLCCELLe:
                result = STR.LANG(R.string.L25020);
                break;
            case STATUS_MSTARTe:
                result = STR.LANG(R.string.L25021);
                break;
            case STATUS_SYNCe:
                result = STR.LANG(R.string.L25022);
                break;
        }
        return result;
    }

    /**
     * Maps codes 0 to 14 to strings L24010 to L24024 in order. Any other id returns an empty
     * string.
     */
    public String GetCompleteMessage(int completeid) {
        String result = "";

        switch (completeid) {
            case COMPLETE_DELTA_END:
                result = STR.LANG(R.string.L24010);
                break;
            case COMPLETE_ZERO_END:
                result = STR.LANG(R.string.L24011);
                break;
            case COMPLETE_CCCV_END:
                result = STR.LANG(R.string.L24012);
                break;
            case COMPLETE_DVOLT_END:
                result = STR.LANG(R.string.L24013);
                break;
            case COMPLETE_TEMP_END:
                result = STR.LANG(R.string.L24014);
                break;
            case COMPLETE_CVFAST_END:
                result = STR.LANG(R.string.L24015);
                break;
            case COMPLETE_MAXCAP_END:
                result = STR.LANG(R.string.L24016);
                break;
            case COMPLETE_MATCH_END:
                result = STR.LANG(R.string.L24017);
                break;
            case COMPLETE_FLAT_END:
                result = STR.LANG(R.string.L24018);
                break;
            case COMPLETE_TIME_END:
                result = STR.LANG(R.string.L24019);
                break;
            case COMPLETE_WARMER_END:
                result = STR.LANG(R.string.L24020);
                break;
            case COMPLETE_MOTOR_END:
                result = STR.LANG(R.string.L24021);
                break;
            case COMPLETE_N_STORE_END:
                result = STR.LANG(R.string.L24022);
                break;
            case COMPLETE_BLC_END:
                result = STR.LANG(R.string.L24023);
                break;
            case COMPLETE_Q_STORE_END:
                result = STR.LANG(R.string.L24024);
                break;
        }
        return result;
    }
    /**
     * COMPLETE_BLANCE_NO is listed explicitly but gives the same empty string as an unmatched
     * value.
     */
    public String GetCompleteBalanceMessage(int completeid) {
        String result = "";

        switch (completeid) {
            case COMPLETE_BLANCE_NO:
                result = "";
                break;
            case COMPLETE_BLANCE_FINISH:
                result = STR.LANG(R.string.L24025);
                break;
            case COMPLETE_BLANCE_RUNNING:
                result = STR.LANG(R.string.L24026);
                break;
        }
        return result;
    }

    /**
     * Empty hook called from the constructor. An override runs before any subclass constructor
     * body or field initializer, so it can rely only on Model's own fields.
     */
    public void InitViewState() {
    }

    /**
     * Writes to the slot of the static current channel, so SetCurrentChannel must come first. The
     * stored index itself belongs to this instance.
     */
    public void SetDoingViewIndex(int doingViewIndex) {
        if (mCurrentChannel == CHANNEL1) {
            mCurrentDoingViewIndexCh1 = doingViewIndex;
        } else {
            mCurrentDoingViewIndexCh2 = doingViewIndex;
        }
    }
    public int GetDoingViewIndex() {
        int result;
        if (mCurrentChannel == CHANNEL1) {
            result = mCurrentDoingViewIndexCh1;
        } else {
            result = mCurrentDoingViewIndexCh2;
        }
        return result;
    }

    /**
     * View state is static, so setting it through one instance changes what GetViewState returns
     * on every other instance for that channel.
     */
    public void SetViewState(int viewStatus) {
        if (mCurrentChannel == CHANNEL1) {
            mViewStatusCH1 = viewStatus;
        } else {
            mViewStatusCH2 = viewStatus;
        }
    }
    public int GetViewState() {
        int result;
        if (mCurrentChannel == CHANNEL1) {
            result = mViewStatusCH1;
        } else {
            result = mViewStatusCH2;
        }
        return result;
    }

    /**
     * No range check is done: any value other than 0 is treated as channel 2 throughout the class.
     */
    public void SetCurrentChannel(int channel) {
        mCurrentChannel  = channel;
    }
    public int GetCurrentChannel() {
        return mCurrentChannel;
    }

    /**
     * Returns the app-side cycle number for the current channel. GetInfoCycleNo reads the device's
     * own count from the info buffer instead.
     */
    public int GetCurrentCycleNo() {
        int result;
        if (mCurrentChannel == CHANNEL1) {
            result = mCurrentCycleNoCh1;
        } else {
            result = mCurrentCycleNoCh2;
        }
        return result;
    }
    /**
     * Keeps only the low 8 bits and casts to a signed byte. For example, 300 gives 300 & 0xFF =
     * 44, and 200 gives -56. It always reads channel 1, whatever the current channel is.
     */
    public  byte GetCurrentCycleNoCh1() {
        return (byte) (mCurrentCycleNoCh1 & 0x00FF);
    }
    public  byte GetCurrentCycleNoCh2() {
        return (byte) (mCurrentCycleNoCh2 & 0x00FF);
    }
    public void SetCurrentCycleNo(int cycleNo) {
        if (mCurrentChannel == CHANNEL1) {
            mCurrentCycleNoCh1 = cycleNo;
        } else {
            mCurrentCycleNoCh2 = cycleNo;
        }
    }

    /**
     * Fixed at 20, the first dimension of both profile tables.
     */
    public int GetMemoryCount() {
        return 20;
    }
    public int GetCurrentMemoryNo() {
        int result;
        if (mCurrentChannel == CHANNEL1) {
            result = mCurrentMemoryNoCH1;
        } else {
            result = mCurrentMemoryNoCH2;
        }
        return result;
    }
    public int GetCurrentMemoryNoCH1() {
        return mCurrentMemoryNoCH1;
    }
    public int GetCurrentMemoryNoCH2() {
        return mCurrentMemoryNoCH2;
    }
    /**
     * Stored without a bounds check. A value outside 0 to 19 fails only later, when a profile
     * getter indexes the table with it.
     */
    public void SetCurrentMemoryNo(int memoryNo) {
        if (mCurrentChannel == CHANNEL1) {
            mCurrentMemoryNoCH1 = memoryNo;
        } else {
            mCurrentMemoryNoCH2 = memoryNo;
        }
    }
    /**
     * Direct per-channel setters that ignore the current channel, unlike SetCurrentMemoryNo.
     */
    public void SetCurrentMemoryNoCH1(int memoryNo) {
        mCurrentMemoryNoCH1 = memoryNo;
    }
    public void SetCurrentMemoryNoCH2(int memoryNo) {
        mCurrentMemoryNoCH2 = memoryNo;
    }

    /**
     * Returns the literal 24 rather than mBytesCharge.length, so the two must be changed together.
     */
    public int GetChargeBufferSize() {
        return 24;
    }
    /**
     * Implemented by each subclass. It takes a profile type value, matching the TYPE_ codes above.
     */
    public abstract void ClearChargeBuffer(int profileType);
    /**
     * Returns the live array, not a copy. There is one charge buffer for both channels.
     */
    public byte[] GetChargeBuffer() {
        return mBytesCharge;
    }

    public int GetDischargeBufferSize() {
        return 10;
    }
    public abstract void ClearDischargeBuffer(int profileType);
    /**
     * Returns the live discharge array, which is the same for both channels; writes through it are
     * seen by every reader.
     */
    public byte[] GetDischargeBuffer() {
        return mBytesDischarge;
    }

    public int GetCycleBufferSize() {
        return 8;
    }
    public abstract void ClearCycleBuffer(int profileType);
    /**
     * Returns the live cycle array, which is the same for both channels.
     */
    public byte[] GetCycleBuffer() {
        return mBytesCycle;
    }

    public int GetSettingsBufferSize() {
        return 52;
    }
    /**
     * Returns the live 52-byte settings array itself. There is no clear method for it in this
     * class.
     */
    public byte[] GetSettingsBuffer() {
        return mBytesSettings;
    }

    public int GetProfileBufferSize() {
        return 8;
    }
    public abstract void ClearProfileBuffer(int memoryNo, int profileType);
    /**
     * Uses the channel passed in rather than the current one, and returns the live row, so writes
     * through it change what the profile getters read. memoryNo must be 0 to 19.
     */
    public byte[] GetProfileBuffer(int channel, int memoryNo) {
        byte[] result;
        if (channel == CHANNEL1) {
            result = mBytesProfilesCh1[memoryNo];
        } else {
            result = mBytesProfilesCh2[memoryNo];
        }
        return result;
    }

    /**
     * Implemented by each subclass. Both return float.
     */
    public abstract float GetChargeCurrent();
    public abstract float GetDischargeCurrent();
    /**
     * Wraps the current channel's row without copying it, sets big-endian order, and masks word 0
     * to the range 0 to 65535. For example, bytes 0x00 0x03 give 3, which is TYPE_LIPO.
     */
    public int GetProfileType(int memoryNo) {
        ByteBuffer byteBuffer;

        if (mCurrentChannel == CHANNEL1) {
            byteBuffer = ByteBuffer.wrap(mBytesProfilesCh1[memoryNo]);
        } else {
            byteBuffer = ByteBuffer.wrap(mBytesProfilesCh2[memoryNo]);
        }
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        return byteBuffer.getShort(PROFILE_IDX_TYPE*2) & 0x00FFFF;
    }
    /**
     * Decodes the type inline the same way GetProfileType does. TYPE_LIHV uses L24042, while the
     * other types use L24027 to L24032 in order, and an unknown code gives an empty string.
     */
    public String GetProfileTypeString(int memoryNo) {
        String result = "";
        ByteBuffer byteBuffer;

        if (mCurrentChannel == CHANNEL1) {
            byteBuffer = ByteBuffer.wrap(mBytesProfilesCh1[memoryNo]);
        } else {
            byteBuffer = ByteBuffer.wrap(mBytesProfilesCh2[memoryNo]);
        }
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        int type = byteBuffer.getShort(PROFILE_IDX_TYPE*2) & 0x00FFFF;
        switch (type) {
            case TYPE_NICD:
                result = STR.LANG(R.string.L24027);
                break;
            case TYPE_NIMH:
                result = STR.LANG(R.string.L24028);
                break;
            case TYPE_LIIO:
                result = STR.LANG(R.string.L24029);
                break;
            case TYPE_LIPO:
                result = STR.LANG(R.string.L24030);
                break;
            case TYPE_LIHV:
                result = STR.LANG(R.string.L24042);
                break;
            case TYPE_LIFE:
                result = STR.LANG(R.string.L24031);
                break;
            case TYPE_PB:
                result = STR.LANG(R.string.L24032);
                break;
            default:
                result = "";
                break;
        }
        return result;
    }

    public String GetProfileCells(int memoryNo) {
        String result;
        ByteBuffer byteBuffer;

        if (mCurrentChannel == CHANNEL1) {
            byteBuffer = ByteBuffer.wrap(mBytesProfilesCh1[memoryNo]);
        } else {
            byteBuffer = ByteBuffer.wrap(mBytesProfilesCh2[memoryNo]);
        }
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        // For example, a stored 4 gives "4s".
        result = String.format("%ds", byteBuffer.getShort(PROFILE_IDX_CELLS*2) & 0x00FFFF);
        return result;
    }
    /**
     * Prints the capacity word as an unsigned integer. For example, bytes 0x0B 0xB8 give 3000,
     * shown as "3000mAh".
     */
    public String GetProfileCapacity(int memoryNo) {
        String result;
        ByteBuffer byteBuffer;

        if (mCurrentChannel == CHANNEL1) {
            byteBuffer = ByteBuffer.wrap(mBytesProfilesCh1[memoryNo]);
        } else {
            byteBuffer = ByteBuffer.wrap(mBytesProfilesCh2[memoryNo]);
        }
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        result = String.format("%dmAh", byteBuffer.getShort(PROFILE_IDX_CAPACITY*2) & 0x00FFFF);
        return result;
    }

    /**
     * Does not read the PROFILE_IDX_VOLTAGE word; the text is computed from type and cells. For
     * example, TYPE_LIPO with 3 cells gives 3.7 × 3 = 11.1, printed "11.1V". Locale.US keeps the
     * decimal point a dot whatever the device locale, and an unknown type gives an empty string.
     */
    public String GetProfileVoltage(int memoryNo) {
        String result = "";
        ByteBuffer byteBuffer;

        if (mCurrentChannel == CHANNEL1) {
            byteBuffer = ByteBuffer.wrap(mBytesProfilesCh1[memoryNo]);
        } else {
            byteBuffer = ByteBuffer.wrap(mBytesProfilesCh2[memoryNo]);
        }
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        int type = byteBuffer.getShort(PROFILE_IDX_TYPE*2) & 0x00FFFF;
        int cells = byteBuffer.getShort(PROFILE_IDX_CELLS*2) & 0x00FFFF;
        switch (type) {
            case TYPE_NICD:
                result = String.format(Locale.US,"%.1fV", (NICD_UNIT_VOLTAGE * cells));
                break;
            case TYPE_NIMH:
                result = String.format(Locale.US, "%.1fV", (NIMH_UNIT_VOLTAGE * cells));
                break;
            case TYPE_LIIO:
                result = String.format(Locale.US, "%.1fV", (LIIO_UNIT_VOLTAGE * cells));
                break;
            case TYPE_LIPO:
                result = String.format(Locale.US, "%.1fV", (LIPO_UNIT_VOLTAGE * cells));
                break;
            case TYPE_LIHV:
                result = String.format(Locale.US, "%.1fV", (LIHV_UNIT_VOLTAGE * cells));
                break;
            case TYPE_LIFE:
                result = String.format(Locale.US, "%.1fV", (LIFE_UNIT_VOLTAGE * cells));
                break;
            case TYPE_PB:
                result = String.format(Locale.US, "%.1fV", (PB_UNIT_VOLTAGE * cells));
                break;
            default:
                result = "";
                break;
        }
        return result;
    }

    /**
     * Word indexes into the info buffer, all -1 until set. Readers use index × 2 as the byte
     * offset, so reading a field still at -1 asks for offset -2, and ByteBuffer throws
     * IndexOutOfBoundsException. The fields are public and non-final, so any holder of the model
     * can change them.
     */
    public short INFO_IDX_APP_VERSION=-1;
    public short INFO_IDX_PRODUCTNUM=-1;
    public short INFO_IDX_INVOLT_CH1=-1;
    public short INFO_IDX_PCOPMODE_CH1=-1;
    public short INFO_IDX_OPSTATUS_CH1=-1;
    public short INFO_IDX_CYC_CNT_CH1=-1;
    public short INFO_IDX_MINCNT_CH1=-1;
    public short INFO_IDX_SECOND_CH1=-1;
    public short INFO_IDX_MOT_MINCNT_CH1=-1;
    public short INFO_IDX_MOT_SECOND_CH1=-1;
    public short INFO_IDX_WAM_MINCNT_CH1=-1;
    public short INFO_IDX_WAM_SECOND_CH1=-1;
    public short INFO_IDX_OUTVOLT_CH1=-1;
    public short INFO_IDX_OUTCURR_CH1=-1;
    public short INFO_IDX_OUTCAP_CH1=-1;
    public short INFO_IDX_BATNOWTEMP_DSP_CH1=-1;
    public short INFO_IDX_STSIGNFG_CH1=-1;
    public short INFO_IDX_UUSER_TEMPMD_CH1=-1;
    public short INFO_IDX_LCBCELL_CH1=-1;
    /**
     * GetInfoCellVoltage adds the cell index to ULCB_CV0. CV0 to CV7 must therefore hold
     * consecutive word indexes for cells 0 to 7 to land on the right words.
     */
    public short INFO_IDX_ULCB_CV0_CH1=-1;
    public short INFO_IDX_ULCB_CV1_CH1=-1;
    public short INFO_IDX_ULCB_CV2_CH1=-1;
    public short INFO_IDX_ULCB_CV3_CH1=-1;
    public short INFO_IDX_ULCB_CV4_CH1=-1;
    public short INFO_IDX_ULCB_CV5_CH1=-1;
    public short INFO_IDX_ULCB_CV6_CH1=-1;
    public short INFO_IDX_ULCB_CV7_CH1=-1;
    /**
     * GetInfoCellIR adds the cell index to URES_VAL0, so these indexes must also run in sequence.
     */
    public short INFO_IDX_URES_VAL0_CH1=-1;
    public short INFO_IDX_URES_VAL1_CH1=-1;
    public short INFO_IDX_URES_VAL2_CH1=-1;
    public short INFO_IDX_URES_VAL3_CH1=-1;
    public short INFO_IDX_URES_VAL4_CH1=-1;
    public short INFO_IDX_URES_VAL5_CH1=-1;
    public short INFO_IDX_URES_VAL6_CH1=-1;
    public short INFO_IDX_URES_VAL7_CH1=-1;
    public short INFO_IDX_LCVPACK_CH1=-1;
    public short INFO_IDX_LCVAVG_CH1=-1;
    public short INFO_IDX_LCVGAB_CH1=-1;
    public short INFO_IDX_LCVMAX_CH1=-1;
    public short INFO_IDX_LCVMIN_CH1=-1;
    public short INFO_IDX_LCNMAX_CH1=-1;
    public short INFO_IDX_LCNMIN_CH1=-1;
    public short INFO_IDX_LCNDCN_CH1=-1;
    public short INFO_IDX_CAP_RATE_CH1=-1;
    public short INFO_IDX_BATRES_CH1=-1;
    public short INFO_IDX_BATPEAKTEMP_DSP_CH1=-1;
    public short INFO_IDX_AVGVOLT_CH1=-1;
    public short INFO_IDX_NOW_PRG_CYC_CH1=-1;
    public short INFO_IDX_NOW_PRG_RUN_DLY_CH1=-1;
    public short INFO_IDX_UMTST_MCAVG1_CH1=-1;
    public short INFO_IDX_UMTST_MCAVG2_CH1=-1;
    public short INFO_IDX_UMTST_MCAVG3_CH1=-1;
    public short INFO_IDX_UMTST_MCAVG4_CH1=-1;
    public short INFO_IDX_UMTST_MCAVG5_CH1=-1;
    public short INFO_IDX_UMTST_MCAVG6_CH1=-1;
    public short INFO_IDX_UMTST_MCPK1_CH1=-1;
    public short INFO_IDX_UMTST_MCPK2_CH1=-1;
    public short INFO_IDX_UMTST_MCPK3_CH1=-1;
    public short INFO_IDX_UMTST_MCPK4_CH1=-1;
    public short INFO_IDX_UMTST_MCPK5_CH1=-1;
    public short INFO_IDX_UMTST_MCPK6_CH1=-1;

    /**
     * The channel 2 set has the same names as channel 1, with CAP_RATE placed earlier. Version and
     * product number have no channel 2 copy.
     */
    public short INFO_IDX_INVOLT_CH2=-1;
    public short INFO_IDX_PCOPMODE_CH2=-1;
    public short INFO_IDX_OPSTATUS_CH2=-1;
    public short INFO_IDX_CYC_CNT_CH2=-1;
    public short INFO_IDX_MINCNT_CH2=-1;
    public short INFO_IDX_SECOND_CH2=-1;
    public short INFO_IDX_MOT_MINCNT_CH2=-1;
    public short INFO_IDX_MOT_SECOND_CH2=-1;
    public short INFO_IDX_WAM_MINCNT_CH2=-1;
    public short INFO_IDX_WAM_SECOND_CH2=-1;
    public short INFO_IDX_OUTVOLT_CH2=-1;
    public short INFO_IDX_OUTCURR_CH2=-1;
    public short INFO_IDX_OUTCAP_CH2=-1;
    public short INFO_IDX_BATNOWTEMP_DSP_CH2=-1;
    public short INFO_IDX_STSIGNFG_CH2=-1;
    public short INFO_IDX_UUSER_TEMPMD_CH2=-1;
    public short INFO_IDX_LCBCELL_CH2=-1;
    public short INFO_IDX_ULCB_CV0_CH2=-1;
    public short INFO_IDX_ULCB_CV1_CH2=-1;
    public short INFO_IDX_ULCB_CV2_CH2=-1;
    public short INFO_IDX_ULCB_CV3_CH2=-1;
    public short INFO_IDX_ULCB_CV4_CH2=-1;
    public short INFO_IDX_ULCB_CV5_CH2=-1;
    public short INFO_IDX_ULCB_CV6_CH2=-1;
    public short INFO_IDX_ULCB_CV7_CH2=-1;
    public short INFO_IDX_URES_VAL0_CH2=-1;
    public short INFO_IDX_URES_VAL1_CH2=-1;
    public short INFO_IDX_URES_VAL2_CH2=-1;
    public short INFO_IDX_URES_VAL3_CH2=-1;
    public short INFO_IDX_URES_VAL4_CH2=-1;
    public short INFO_IDX_URES_VAL5_CH2=-1;
    public short INFO_IDX_URES_VAL6_CH2=-1;
    public short INFO_IDX_URES_VAL7_CH2=-1;
    public short INFO_IDX_CAP_RATE_CH2=-1;
    public short INFO_IDX_LCVPACK_CH2=-1;
    public short INFO_IDX_LCVAVG_CH2=-1;
    public short INFO_IDX_LCVGAB_CH2=-1;
    public short INFO_IDX_LCVMAX_CH2=-1;
    public short INFO_IDX_LCVMIN_CH2=-1;
    public short INFO_IDX_LCNMAX_CH2=-1;
    public short INFO_IDX_LCNMIN_CH2=-1;
    public short INFO_IDX_LCNDCN_CH2=-1;
    public short INFO_IDX_BATRES_CH2=-1;
    public short INFO_IDX_BATPEAKTEMP_DSP_CH2=-1;
    public short INFO_IDX_AVGVOLT_CH2=-1;
    public short INFO_IDX_NOW_PRG_CYC_CH2=-1;
    public short INFO_IDX_NOW_PRG_RUN_DLY_CH2=-1;
    public short INFO_IDX_UMTST_MCAVG1_CH2=-1;
    public short INFO_IDX_UMTST_MCAVG2_CH2=-1;
    public short INFO_IDX_UMTST_MCAVG3_CH2=-1;
    public short INFO_IDX_UMTST_MCAVG4_CH2=-1;
    public short INFO_IDX_UMTST_MCAVG5_CH2=-1;
    public short INFO_IDX_UMTST_MCAVG6_CH2=-1;
    public short INFO_IDX_UMTST_MCPK1_CH2=-1;
    public short INFO_IDX_UMTST_MCPK2_CH2=-1;
    public short INFO_IDX_UMTST_MCPK3_CH2=-1;
    public short INFO_IDX_UMTST_MCPK4_CH2=-1;
    public short INFO_IDX_UMTST_MCPK5_CH2=-1;
    public short INFO_IDX_UMTST_MCPK6_CH2=-1;
    public short INFO_IDX_MOTOR_RPM=-1;
    public short INFO_IDX_DISP_KV=-1;

    // CH1
    public short INFO_IDX_PCCYCD_C_MIN_CH1=-1;        //  charge time(min)
    public short INFO_IDX_PCCYCD_C_SEC_CH1=-1;        //  charge time(sec)
    public short INFO_IDX_PCCYCD_C_PEAKV_CH1=-1;      //  charge peak voltage
    public short INFO_IDX_PCCYCD_C_CAP_CH1=-1;        //  charge capacity
    public short INFO_IDX_PCCYCD_C_RES_CH1=-1;        //  charge internal resistance
    public short INFO_IDX_PCCYCD_D_MIN_CH1=-1;        //  discharge time(min)
    public short INFO_IDX_PCCYCD_D_SEC_CH1=-1;        //  discharge time(sec)
    public short INFO_IDX_PCCYCD_D_PEAKV_CH1=-1;      //  discharge peak voltage
    public short INFO_IDX_PCCYCD_D_CAP_CH1=-1;        //  discharge capacity
    public short INFO_IDX_PCCYCD_D_RES_CH1=-1;        //  discharge internal resistance

    // CH2
    public short INFO_IDX_PCCYCD_C_MIN_CH2=-1;        //  charge time(min)
    public short INFO_IDX_PCCYCD_C_SEC_CH2=-1;        //  charge time(sec)
    public short INFO_IDX_PCCYCD_C_PEAKV_CH2=-1;      //  charge peak voltage
    public short INFO_IDX_PCCYCD_C_CAP_CH2=-1;        //  charge capacity
    public short INFO_IDX_PCCYCD_C_RES_CH2=-1;        //  charge internal resistance
    public short INFO_IDX_PCCYCD_D_MIN_CH2=-1;        //  discharge time(min)
    public short INFO_IDX_PCCYCD_D_SEC_CH2=-1;        //  discharge time(sec)
    public short INFO_IDX_PCCYCD_D_PEAKV_CH2=-1;      //  discharge peak voltage
    public short INFO_IDX_PCCYCD_D_CAP_CH2=-1;        //  discharge capacity
    public short INFO_IDX_PCCYCD_D_RES_CH2=-1;        //  discharge internal resistance

    public short INFO_IDX_SSENS_CNT=-1;
    public short INFO_IDX_ACCHKFG=-1;
    public short INFO_IDX_BLE_ON_FG=-1;
    /**
     * GetInfoOpStartMode reads the two bytes of this word separately: the high byte for channel 1
     * and the low byte for channel 2.
     */
    public short INFO_IDX_BLE_WRITE_COMM=-1;
    public short INFO_IDX_NOW_CH_MEM=-1;     // Current Channel Memory ChannelA memory(1B)/ChannelB memory(1B)
    public short INFO_IDX_INCURR=-1;

    /**
     * Fixed at 1024 bytes, which is 512 words, so info indexes must stay between 0 and 511. This
     * length is separate from the value the abstract GetInfoBufferSize returns.
     */
    protected byte[] mBytesInfo = new byte[1024];

    /**
     * Field initializers, including mBytesInfo, run before this body, so InitInfo has an array to
     * wrap. Anything a subclass constructor assigns happens only after this returns.
     */
    public Model() {
        InitInfo();
        InitViewState();
    }

    /**
     * Implemented by each subclass, along with the product name.
     */
    public abstract int GetInfoBufferSize();
    public abstract String GetProductName();

    /**
     * Wraps mBytesInfo again in big-endian order, which every 16-bit read below depends on.
     * Calling it again gives a new view over the same array.
     */
    public void InitInfo() {
        mInfoBuffer = ByteBuffer.wrap(mBytesInfo);
        mInfoBuffer.order(ByteOrder.BIG_ENDIAN);
    }
    /**
     * Returns the live array that mInfoBuffer wraps, so bytes written into it are seen by the
     * getters without another call.
     */
    public byte[] GetInfoBuffer() {
        return mBytesInfo;
    }

    /**
     * Returns the product word unsigned and unscaled.
     */
    public int GetInfoProduct() {
        return mInfoBuffer.getShort(INFO_IDX_PRODUCTNUM*2) & 0x00FFFF;
    }

    /**
     * The version is stored in thousandths: raw 1205 gives 1.205f.
     */
    public float GetInfoVersion() {
        return (float) (mInfoBuffer.getShort(INFO_IDX_APP_VERSION*2) & 0x00FFFF) / 1000.0f;
    }

    /**
     * Adds the cell index to the current channel's CV0 word index. For example, cellidx 2 with CV0
     * at 20 reads word 22, bytes 44-45, and raw 4150 gives 4.15f.
     */
    public float GetInfoCellVoltage(int cellidx) {
        int index;
        if (mCurrentChannel == CHANNEL1) {
            index = INFO_IDX_ULCB_CV0_CH1 + cellidx;
        } else {
            index = INFO_IDX_ULCB_CV0_CH2 + cellidx;
        }
        return (float) (mInfoBuffer.getShort(index*2) & 0x00FFFF) / 1000.0f;
    }
    /**
     * Form that takes an explicit channel: 0 selects channel 1 and anything else channel 2.
     */
    public float GetInfoCellVoltage(int channel, int cellidx) {
        int index;
        if (channel == CHANNEL1) {
            index = INFO_IDX_ULCB_CV0_CH1 + cellidx;
        } else {
            index = INFO_IDX_ULCB_CV0_CH2 + cellidx;
        }
        return (float) (mInfoBuffer.getShort(index*2) & 0x00FFFF) / 1000.0f;
    }

    /**
     * Same layout as GetInfoCellVoltage but over the URES words, also divided by 1000: raw 25
     * gives 0.025f.
     */
    public float GetInfoCellIR(int cellidx) {
        int index;
        if (mCurrentChannel == CHANNEL1) {
            index = INFO_IDX_URES_VAL0_CH1 + cellidx;
        } else {
            index = INFO_IDX_URES_VAL0_CH2 + cellidx;
        }
        return (float) (mInfoBuffer.getShort(index*2) & 0x00FFFF) / 1000.0f;
    }
    public float GetInfoCellIR(int channel, int cellidx) {
        int index;
        if (channel == CHANNEL1) {
            index = INFO_IDX_URES_VAL0_CH1 + cellidx;
        } else {
            index = INFO_IDX_URES_VAL0_CH2 + cellidx;
        }
        return (float) (mInfoBuffer.getShort(index*2) & 0x00FFFF) / 1000.0f;
    }

    /**
     * Input-voltage word in thousandths: raw 12000 gives 12.0f.
     */
    public float GetInfoInputVoltage() {
        short idx;
        if (mCurrentChannel == CHANNEL1) {
            idx = INFO_IDX_INVOLT_CH1;
        } else {
            idx = INFO_IDX_INVOLT_CH2;
        }
        return (float) (mInfoBuffer.getShort(idx*2) & 0x00FFFF) / 1000.0f;
    }

    /**
     * Output voltage in thousandths for the current channel. The overload below takes the channel
     * as an argument instead.
     */
    public float GetInfoOutputVoltage() {
        short idx;
        if (mCurrentChannel == CHANNEL1) {
            idx = INFO_IDX_OUTVOLT_CH1;
        } else {
            idx = INFO_IDX_OUTVOLT_CH2;
        }
        return (float) (mInfoBuffer.getShort(idx*2) & 0x00FFFF) / 1000.0f;
    }
    public float GetInfoOutputVoltage(int channel) {
        short idx;
        if (channel == CHANNEL1) {
            idx = INFO_IDX_OUTVOLT_CH1;
        } else {
            idx = INFO_IDX_OUTVOLT_CH2;
        }
        return (float) (mInfoBuffer.getShort(idx*2) & 0x00FFFF) / 1000.0f;
    }

    /**
     * Temperature in tenths, masked to unsigned, so the result is never negative. For example, raw
     * 253 gives 25.3f, and bytes 0xFF 0xF6 give 6552.6f.
     */
    public float GetInfoBattTemp() {
        short idx;
        if (mCurrentChannel == CHANNEL1) {
            idx = INFO_IDX_BATNOWTEMP_DSP_CH1;
        } else {
            idx = INFO_IDX_BATNOWTEMP_DSP_CH2;
        }
        return (float) (mInfoBuffer.getShort(idx*2) & 0x00FFFF) / 10.0f;
    }
    public float GetInfoBattTemp(int channel) {
        short idx;
        if (channel == CHANNEL1) {
            idx = INFO_IDX_BATNOWTEMP_DSP_CH1;
        } else {
            idx = INFO_IDX_BATNOWTEMP_DSP_CH2;
        }
        return (float) (mInfoBuffer.getShort(idx*2) & 0x00FFFF) / 10.0f;
    }

    /**
     * Peak temperature, scaled and masked the same way as GetInfoBattTemp.
     */
    public float GetInfoPeakTemp() {
        short idx;
        if (mCurrentChannel == CHANNEL1) {
            idx = INFO_IDX_BATPEAKTEMP_DSP_CH1;
        } else {
            idx = INFO_IDX_BATPEAKTEMP_DSP_CH2;
        }
        return (float) (mInfoBuffer.getShort(idx*2) & 0x00FFFF) / 10.0f;
    }

    /**
     * Returned raw, unscaled and unsigned.
     */
    public int GetInfoTempSign() {
        short idx;
        if (mCurrentChannel == CHANNEL1) {
            idx = INFO_IDX_STSIGNFG_CH1;
        } else {
            idx = INFO_IDX_STSIGNFG_CH2;
        }
        return mInfoBuffer.getShort(idx*2) & 0x00FFFF;
    }

    public int GetInfoTempMode() {
        short idx;
        if (mCurrentChannel == CHANNEL1) {
            idx = INFO_IDX_UUSER_TEMPMD_CH1;
        } else {
            idx = INFO_IDX_UUSER_TEMPMD_CH2;
        }
        return mInfoBuffer.getShort(idx*2) & 0x00FFFF;
    }

    /**
     * Resistance word in tenths: raw 123 gives 12.3f.
     */
    public float GetInfoResistance() {
        short idx;
        if (mCurrentChannel == CHANNEL1) {
            idx = INFO_IDX_BATRES_CH1;
        } else {
            idx = INFO_IDX_BATRES_CH2;
        }
        return (float) (mInfoBuffer.getShort(idx*2) & 0x00FFFF) / 10.0f;
    }

    /**
     * Cell count returned as a raw unsigned integer.
     */
    public int GetInfoBattCells() {
        short idx;
        if (mCurrentChannel == CHANNEL1) {
            idx = INFO_IDX_LCBCELL_CH1;
        } else {
            idx = INFO_IDX_LCBCELL_CH2;
        }
        return mInfoBuffer.getShort(idx*2) & 0x00FFFF;
    }

    /**
     * Pack voltage in thousandths: raw 16800 gives 16.8f.
     */
    public float GetInfoPackVoltage() {
        short idx;
        if (mCurrentChannel == CHANNEL1) {
            idx = INFO_IDX_LCVPACK_CH1;
        } else {
            idx = INFO_IDX_LCVPACK_CH2;
        }
        return (float) (mInfoBuffer.getShort(idx*2) & 0x00FFFF) / 1000.0f;
    }

    public float GetInfoAvgVoltage() {
        short idx;
        if (mCurrentChannel == CHANNEL1) {
            idx = INFO_IDX_LCVAVG_CH1;
        } else {
            idx = INFO_IDX_LCVAVG_CH2;
        }
        return (float) (mInfoBuffer.getShort(idx*2) & 0x00FFFF) / 1000.0f;
    }

    /**
     * Gap voltage in thousandths, the same scale as the other voltages.
     */
    public float GetInfoGapVoltage() {
        short idx;
        if (mCurrentChannel == CHANNEL1) {
            idx = INFO_IDX_LCVGAB_CH1;
        } else {
            idx = INFO_IDX_LCVGAB_CH2;
        }
        return (float) (mInfoBuffer.getShort(idx*2) & 0x00FFFF) / 1000.0f;
    }

    /**
     * Returns the cell number as a raw integer. The matching voltages come from their own words
     * through GetInfoMaxVoltage and GetInfoMinVoltage.
     */
    public int GetInfoMaxCell() {
        short idx;
        if (mCurrentChannel == CHANNEL1) {
            idx = INFO_IDX_LCNMAX_CH1;
        } else {
            idx = INFO_IDX_LCNMAX_CH2;
        }
        return mInfoBuffer.getShort(idx*2) & 0x00FFFF;
    }

    public float GetInfoMaxVoltage() {
        short idx;
        if (mCurrentChannel == CHANNEL1) {
            idx = INFO_IDX_LCVMAX_CH1;
        } else {
            idx = INFO_IDX_LCVMAX_CH2;
        }
        return (float) (mInfoBuffer.getShort(idx*2) & 0x00FFFF) / 1000.0f;
    }

    public int GetInfoMinCell() {
        short idx;
        if (mCurrentChannel == CHANNEL1) {
            idx = INFO_IDX_LCNMIN_CH1;
        } else {
            idx = INFO_IDX_LCNMIN_CH2;
        }
        return mInfoBuffer.getShort(idx*2) & 0x00FFFF;
    }

    public float GetInfoMinVoltage() {
        short idx;
        if (mCurrentChannel == CHANNEL1) {
            idx = INFO_IDX_LCVMIN_CH1;
        } else {
            idx = INFO_IDX_LCVMIN_CH2;
        }
        return (float) (mInfoBuffer.getShort(idx*2) & 0x00FFFF) / 1000.0f;
    }

    /**
     * Reads a single byte of the NOW_CH_MEM word, the one at offset index × 2, masked to 0 to 255.
     */
    public int GetInfoCurrentMemoryCH1() {
        return mInfoBuffer.get(INFO_IDX_NOW_CH_MEM*2 + 0) & 0x00FF;
    }
    /**
     * Reads the second byte, at offset index × 2 + 1, for channel 2.
     */
    public int GetInfoCurrentMemoryCH2() {
        return mInfoBuffer.get(INFO_IDX_NOW_CH_MEM*2 + 1) & 0x00FF;
    }

    /**
     * Splits the minutes word into hours and minutes and uses the seconds word as is. For example,
     * 125 minutes and 7 seconds give "02:05:07". %02d only sets a minimum width, so 6000 minutes
     * prints the hours as "100".
     */
    public String GetInfoCycleCTime() {
        short idxmin;
        short idxsec;
        if (mCurrentChannel == CHANNEL1) {
            idxmin = INFO_IDX_PCCYCD_C_MIN_CH1;
            idxsec = INFO_IDX_PCCYCD_C_SEC_CH1;
        } else {
            idxmin = INFO_IDX_PCCYCD_C_MIN_CH2;
            idxsec = INFO_IDX_PCCYCD_C_SEC_CH2;
        }
        int minute = mInfoBuffer.getShort(idxmin*2) & 0x00FFFF;
        int second = mInfoBuffer.getShort(idxsec*2) & 0x00FFFF;
        return String.format("%02d:%02d:%02d", minute/60, minute%60, second);
    }

    /**
     * Peak voltage of the charge phase in thousandths.
     */
    public float GetInfoCycleCPeakV() {
        short idx;
        if (mCurrentChannel == CHANNEL1) {
            idx = INFO_IDX_PCCYCD_C_PEAKV_CH1;
        } else {
            idx = INFO_IDX_PCCYCD_C_PEAKV_CH2;
        }
        return (float) (mInfoBuffer.getShort(idx*2) & 0x00FFFF) / 1000.0f;
    }

    /**
     * Capacity returned as a raw unsigned integer with no scaling.
     */
    public int GetInfoCycleCCap() {
        short idx;
        if (mCurrentChannel == CHANNEL1) {
            idx = INFO_IDX_PCCYCD_C_CAP_CH1;
        } else {
            idx = INFO_IDX_PCCYCD_C_CAP_CH2;
        }
        return mInfoBuffer.getShort(idx*2) & 0x00FFFF;
    }

    /**
     * Tenths, like GetInfoResistance.
     */
    public float GetInfoCycleCRes() {
        short idx;
        if (mCurrentChannel == CHANNEL1) {
            idx = INFO_IDX_PCCYCD_C_RES_CH1;
        } else {
            idx = INFO_IDX_PCCYCD_C_RES_CH2;
        }
        return (float) (mInfoBuffer.getShort(idx*2) & 0x00FFFF) / 10.0f;
    }

    /**
     * Same formatting as GetInfoCycleCTime, applied to the discharge words.
     */
    public String GetInfoCycleDTime() {
        short idxmin;
        short idxsec;
        if (mCurrentChannel == CHANNEL1) {
            idxmin = INFO_IDX_PCCYCD_D_MIN_CH1;
            idxsec = INFO_IDX_PCCYCD_D_SEC_CH1;
        } else {
            idxmin = INFO_IDX_PCCYCD_D_MIN_CH2;
            idxsec = INFO_IDX_PCCYCD_D_SEC_CH2;
        }
        int minute = mInfoBuffer.getShort(idxmin*2) & 0x00FFFF;
        int second = mInfoBuffer.getShort(idxsec*2) & 0x00FFFF;
        return String.format("%02d:%02d:%02d", minute/60, minute%60, second);
    }

    public float GetInfoCycleDPeakV() {
        short idx;
        if (mCurrentChannel == CHANNEL1) {
            idx = INFO_IDX_PCCYCD_D_PEAKV_CH1;
        } else {
            idx = INFO_IDX_PCCYCD_D_PEAKV_CH2;
        }
        return (float) (mInfoBuffer.getShort(idx*2) & 0x00FFFF) / 1000.0f;
    }

    public int GetInfoCycleDCap() {
        short idx;
        if (mCurrentChannel == CHANNEL1) {
            idx = INFO_IDX_PCCYCD_D_CAP_CH1;
        } else {
            idx = INFO_IDX_PCCYCD_D_CAP_CH2;
        }
        return mInfoBuffer.getShort(idx*2) & 0x00FFFF;
    }

    public float GetInfoCycleDRes() {
        short idx;
        if (mCurrentChannel == CHANNEL1) {
            idx = INFO_IDX_PCCYCD_D_RES_CH1;
        } else {
            idx = INFO_IDX_PCCYCD_D_RES_CH2;
        }
        return (float) (mInfoBuffer.getShort(idx*2) & 0x00FFFF) / 10.0f;
    }

    /**
     * Raw unsigned word, to be compared with the OPMODE_ codes.
     */
    public int GetInfoOpMode() {
        short idx;
        if (mCurrentChannel == CHANNEL1) {
            idx = INFO_IDX_PCOPMODE_CH1;
        } else {
            idx = INFO_IDX_PCOPMODE_CH2;
        }
        return mInfoBuffer.getShort(idx*2) & 0x00FFFF;
    }
    public int GetInfoOpMode(int channel) {
        short idx;
        if (channel == CHANNEL1) {
            idx = INFO_IDX_PCOPMODE_CH1;
        } else {
            idx = INFO_IDX_PCOPMODE_CH2;
        }
        return mInfoBuffer.getShort(idx*2) & 0x00FFFF;
    }

    /**
     * The whole status word as an unsigned int. Its two bytes are also readable on their own
     * through the next two methods.
     */
    public int GetInfoOpStatus() {
        short idx;
        if (mCurrentChannel == CHANNEL1) {
            idx = INFO_IDX_OPSTATUS_CH1;
        } else {
            idx = INFO_IDX_OPSTATUS_CH2;
        }
        return mInfoBuffer.getShort(idx*2) & 0x00FFFF;
    }

    /**
     * Big-endian order puts the high byte at idx × 2. The byte is returned signed, so 0x85 comes
     * out as -123.
     */
    public byte GetInfoOpStatusHigh() {
        short idx;
        if (mCurrentChannel == CHANNEL1) {
            idx = INFO_IDX_OPSTATUS_CH1;
        } else {
            idx = INFO_IDX_OPSTATUS_CH2;
        }
        return mInfoBuffer.get(idx*2);
    }
    /**
     * The low byte sits at idx × 2 + 1 and is also returned signed.
     */
    public byte GetInfoOpStatusLow() {
        short idx;
        if (mCurrentChannel == CHANNEL1) {
            idx = INFO_IDX_OPSTATUS_CH1;
        } else {
            idx = INFO_IDX_OPSTATUS_CH2;
        }
        return mInfoBuffer.get(idx*2 + 1);
    }

    /**
     * Cycle count reported by the device, separate from the app-side number that GetCurrentCycleNo
     * keeps.
     */
    public int GetInfoCycleNo() {
        short idx;
        if (mCurrentChannel == CHANNEL1) {
            idx = INFO_IDX_CYC_CNT_CH1;
        } else {
            idx = INFO_IDX_CYC_CNT_CH2;
        }
        return mInfoBuffer.getShort(idx*2) & 0x00FFFF;
    }

    /**
     * Uses the same hours:minutes:seconds formatting as GetInfoCycleCTime, over the running
     * operation's words.
     */
    public String GetInfoOpTime() {
        short idxmin;
        short idxsec;
        if (mCurrentChannel == CHANNEL1) {
            idxmin = INFO_IDX_MINCNT_CH1;
            idxsec = INFO_IDX_SECOND_CH1;
        } else {
            idxmin = INFO_IDX_MINCNT_CH2;
            idxsec = INFO_IDX_SECOND_CH2;
        }
        int minute = mInfoBuffer.getShort(idxmin*2) & 0x00FFFF;
        int second = mInfoBuffer.getShort(idxsec*2) & 0x00FFFF;
        return String.format("%02d:%02d:%02d", minute/60, minute%60, second);
    }

    /**
     * Output current in thousandths: raw 2500 gives 2.5f.
     */
    public float GetInfoOutputCurrent() {
        short idx;
        if (mCurrentChannel == CHANNEL1) {
            idx = INFO_IDX_OUTCURR_CH1;
        } else {
            idx = INFO_IDX_OUTCURR_CH2;
        }
        return (float) (mInfoBuffer.getShort(idx*2) & 0x00FFFF) / 1000.0f;
    }
    public float GetInfoOutputCurrent(int channel) {
        short idx;
        if (channel == CHANNEL1) {
            idx = INFO_IDX_OUTCURR_CH1;
        } else {
            idx = INFO_IDX_OUTCURR_CH2;
        }
        return (float) (mInfoBuffer.getShort(idx*2) & 0x00FFFF) / 1000.0f;
    }
    /**
     * Output capacity returned as a raw unsigned integer.
     */
    public int GetInfoOutputCapacity() {
        short idx;
        if (mCurrentChannel == CHANNEL1) {
            idx = INFO_IDX_OUTCAP_CH1;
        } else {
            idx = INFO_IDX_OUTCAP_CH2;
        }
        return mInfoBuffer.getShort(idx*2) & 0x00FFFF;
    }
    public int GetInfoOutputCapacity(int channel) {
        short idx;
        if (channel == CHANNEL1) {
            idx = INFO_IDX_OUTCAP_CH1;
        } else {
            idx = INFO_IDX_OUTCAP_CH2;
        }
        return mInfoBuffer.getShort(idx*2) & 0x00FFFF;
    }

	/**
	 * Channel 1 takes the high byte of the BLE_WRITE_COMM word and channel 2 the low byte, each
	 * masked to 0 to 255 for comparison with the OPSTART_ codes.
	 */
	public int GetInfoOpStartMode() {
        if (mCurrentChannel == CHANNEL1) {
            return mInfoBuffer.get(INFO_IDX_BLE_WRITE_COMM*2) & 0x00FF;
        } else {
            return mInfoBuffer.get(INFO_IDX_BLE_WRITE_COMM*2 + 1) & 0x00FF;
        }
    }

    /**
     * Implemented by each subclass, returning maps keyed by Short, the same type as the IDX
     * constants above. LinkedHashMap keeps insertion order, so iteration follows the order the
     * subclass inserts entries.
     */
    public abstract LinkedHashMap<Short, GrPropertyItem> CreateChargePropertyList();
    public abstract LinkedHashMap<Short, GrPropertyItem> CreateDischargePropertyList();
    public abstract LinkedHashMap<Short, GrPropertyItem> CreateCyclePropertyList();
    public abstract LinkedHashMap<Short, GrPropertyItem> CreateStorePropertyList();
    public abstract LinkedHashMap<Short, GrPropertyItem> CreateProfilePropertyList();
    public abstract LinkedHashMap<Short, GrPropertyItem> CreateSettingsPropertyList();

    /**
     * Implemented by each subclass. Each takes a property map and returns a boolean result.
     */
    public abstract boolean CopyProfilePropertyList(LinkedHashMap<Short, GrPropertyItem> list);
    public abstract boolean CopyChargePropertyList(LinkedHashMap<Short, GrPropertyItem> list);
    public abstract boolean CopyDischargePropertyList(LinkedHashMap<Short, GrPropertyItem> list);
    public abstract boolean CopyCyclePropertyList(LinkedHashMap<Short, GrPropertyItem> list);
    public abstract boolean CopySettingsPropertyList(LinkedHashMap<Short, GrPropertyItem> list);

    /**
     * Implemented by each subclass. Each compares a property map and returns true or false.
     */
    public abstract boolean IsEqualProfilePropertyList(LinkedHashMap<Short, GrPropertyItem> list);
    public abstract boolean IsEqualChargePropertyList(LinkedHashMap<Short, GrPropertyItem> list);
    public abstract boolean IsEqualDischargePropertyList(LinkedHashMap<Short, GrPropertyItem> list);
    public abstract boolean IsEqualCyclePropertyList(LinkedHashMap<Short, GrPropertyItem> list);
    public abstract boolean IsEqualSettingsPropertyList(LinkedHashMap<Short, GrPropertyItem> list);
}
