/*
 * Lists nearby Bluetooth devices found by a scanner and lets the user pick one or give it a
 * display alias. The constructor picks a BLE or classic scanner, opens it, and wires its search
 * callbacks to mArrayDevices, which the inner SelfAdapter renders. BlueToothSearch starts a scan
 * that clears the list, shows the progress bar and appends each new address once. Aliases live in
 * a map keyed by device address, loaded from the profile and saved back to it as one JSON object
 * string. Tapping a row reports the address to the select listener, and the row's button opens a
 * GrDialogEdit to change the alias.
 */
package com.meltetor.grlib_common1.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.meltetor.grlib_common1.R;
import com.meltetor.grlib_common1.connection.GrBluetoothClassicScanner;
import com.meltetor.grlib_common1.connection.GrBluetoothLeScanner;
import com.meltetor.grlib_common1.connection.GrBluetoothScanner;
import com.meltetor.grlib_common1.profile.GrProfileBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Bluetooth接続ダイアログ
 *
 */
public class GrDialogBluetoothDevices extends GrDialogBase
{
    // コールバックインターフェース
    public interface OnDialogBluetoothSelectListener {
        /**
         * Receives the address of the tapped device. Returning true closes the dialog, and closing
         * goes through dismiss, which stops and closes the scanner.
         */
        boolean OnDialogBluetoothSelect(GrDialogBase d, String strDeviceAddress);
    }

    private SelfAdapter mSelfAdpater;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Bluetooth検索
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private static final String KEY_DEVICE_ALIAS_TABLE = "___device_alias";

    // メンバ変数
    private OnDialogBluetoothSelectListener mDialogBluetoothSelectListener;
    private ListView mListBluetooth;
    /**
     * Maps a device address to the user's alias. SetAlias removes an entry instead of storing a
     * blank alias.
     */
    private HashMap<String,String> mHashDeviceAliasTable;
    /**
     * These labels are for the alias editor: its title, then its buttons at index 0 (cancel) and
     * index 1 (OK). The edit callback relies on that order.
     */
    private String mLangTitle;
    private String mLangCancel;
    private String mLangOk;
    private GrBluetoothScanner mGrBluetoothScanner;
    private GrProfileBase mProfile;

    private ArrayList<DeviceItem> mArrayDevices = new ArrayList<DeviceItem>();

    /**
     * コンストラクター
     *
     * @param context
     */
    public GrDialogBluetoothDevices(Context context, GrProfileBase profile, boolean bBLE, String langTitle, String langcancel, String langOk) {
        super(context);

        // メイン画面をセットする
        SetContentDialog(R.layout.dialog_bluetooth_devices);

        mLangTitle = langTitle;
        mLangCancel = langcancel;
        mLangOk = langOk;
        mProfile = profile;

        // LoadDeviceAliasTable reads mProfile, so mProfile must be assigned above before this
        // call.
        mHashDeviceAliasTable = new HashMap<String,String>();
        LoadDeviceAliasTable();

        // The scanner is opened here and closed only in dismiss, so the dialog owns it for its
        // whole lifetime.
        if (bBLE == true) {
            mGrBluetoothScanner = new GrBluetoothLeScanner(context);
            mGrBluetoothScanner.Open();
        } else {
            mGrBluetoothScanner = new GrBluetoothClassicScanner(context);
            mGrBluetoothScanner.Open();
        }

        mGrBluetoothScanner.SetOnBluetoothDeviceSearchListener(new GrBluetoothScanner.OnBluetoothDeviceSearchListener() {
            @Override
            public void OnSearchStarted() {
                // Each new search clears the previous results before new reports arrive.
                mArrayDevices.clear();
                mSelfAdpater.notifyDataSetChanged();
                ProgressStart();
            }
            @Override
            public void OnSearchFinished() {
                ProgressStop();
            }
            @Override
            public void OnSearched(String name, String address) {
                // A repeated report for an address already listed is dropped, so each device
                // appears once per search and keeps the first name reported for it.
                for(DeviceItem item : mArrayDevices) {
                    if (item.GetAddress().equals(address) == true) {
                        return ;
                    }
                }

                mArrayDevices.add( new DeviceItem(name, address) );
                mSelfAdpater.notifyDataSetChanged();
            }
        });

        mSelfAdpater = new SelfAdapter();
        mListBluetooth = (ListView) findViewById(R.id.list_bluetooth);
        // The list view is bound to the adapter over mArrayDevices.
        mListBluetooth.setAdapter( mSelfAdpater );
    }

    @Override
    public void dismiss() {
        // The search and the scanner opened in the constructor end with the dialog.
        if (isShowing()) {
            // The scanner is stopped and closed only while the dialog is showing; super.dismiss
            // runs in either case.
            mGrBluetoothScanner.StopSearch();
            mGrBluetoothScanner.Close();
        }
        super.dismiss();
    }

    /**
     * コールバックリスナーをセットする
     *
     * @param listener
     */
    public void SetOnDialogBluetoothSelectListener(OnDialogBluetoothSelectListener listener) {
        mDialogBluetoothSelectListener = listener;
    }

    /**
     * デバイス検索を開始する
     */
    public void BlueToothSearch() {
        // Results come back through the search listener registered in the constructor.
        mGrBluetoothScanner.Search();
    }

    /**
     * プロファイルからデバイス別名テーブルを読み込む
     */
    protected void LoadDeviceAliasTable() {
        mHashDeviceAliasTable.clear();

        String strValue;

        // A missing key yields null, which leaves the table empty.
        strValue = mProfile.GetProfileString(KEY_DEVICE_ALIAS_TABLE, null);
        if (strValue != null) {
            // A string that does not parse, or a value that is not a string, ends the load quietly
            // and keeps whatever entries were read before it.
            try {
                JSONObject jsonRoot = new JSONObject(strValue);
                Iterator<String> jsitr = jsonRoot.keys();
                while (jsitr.hasNext()) {
                    String strKey = jsitr.next();
                    String strAlias = (String) jsonRoot.get(strKey);

                    mHashDeviceAliasTable.put(strKey, strAlias);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * デバイス別名テーブルをプロファイルに保存する
     */
    protected void SaveDeviceAliasTable() {
        // An empty table is stored as null under the key. Otherwise each entry is written as one
        // property, so alias Kitchen for address A becomes {"A":"Kitchen"}.
        if (mHashDeviceAliasTable.size() == 0) {
            mProfile.SetProfileString(KEY_DEVICE_ALIAS_TABLE, null);
        } else {
            JSONObject jsonRoot = new JSONObject();

            // 追加または書き換え
            Set<Map.Entry<String, String>> entries = mHashDeviceAliasTable.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                try {
                    jsonRoot.put(entry.getKey(), entry.getValue());
                } catch (Exception e) {
                }
            }

            mProfile.SetProfileString(KEY_DEVICE_ALIAS_TABLE, jsonRoot.toString());
        }
    }

    /**
     *
     * @param strDeviceAddress
     * @param strDefaultDeviceName
     * @return
     */
    protected String GetAlias(String strDeviceAddress, String strDefaultDeviceName) {
        String strValue;

        // A missing alias, or one that is only whitespace, falls back to the name the scanner
        // reported, so a stored "  " shows the default name.
        strValue = mHashDeviceAliasTable.get(strDeviceAddress);
        if (strValue == null || strValue.trim().length() == 0)
        {
            strValue = strDefaultDeviceName;
        }

        return strValue;
    }

    /**
     *
     * @param strDeviceAddress
     * @param strAliasName
     */
    protected void SetAlias(String strDeviceAddress, String strAliasName) {
        // Blank or whitespace-only input removes the alias, so the row shows the reported name
        // again. Each change rewrites the whole table to the profile.
        if (strAliasName.trim().length() == 0) {
            mHashDeviceAliasTable.remove(strDeviceAddress);
        } else {
            mHashDeviceAliasTable.put(strDeviceAddress, strAliasName);
        }

        SaveDeviceAliasTable();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * アダプタ
     *
     */
    public class SelfAdapter extends BaseAdapter
    {
        @Override
        public int getCount() {
            return mArrayDevices.size();
        }

        @Override
        public Object getItem(int position) {
            return mArrayDevices.get( position );
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Listeners are attached only when a row view is first inflated. Recycled rows keep
            // those listeners, so the listeners read the current DeviceItem from the alias
            // button's tag, which is reset on every call.
            if( convertView == null )
            {
                convertView = getLayoutInflater().inflate(R.layout.dialog_bluetooth_devices_item, null);
                Button b = (Button)convertView.findViewById(R.id.button_alias);

                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeviceItem deviceItem = (DeviceItem)v.getTag();

                        // A new editor is built for each tap, with the current alias limited to 10
                        // characters. The DeviceItem travels through SetTag so the result callback
                        // can read it back from the dialog.
                        final GrDialogEdit dialogEdit = new GrDialogEdit( getContext() );
                        dialogEdit.SetTitle( mLangTitle );
                        dialogEdit.SetValue( GetAlias(deviceItem.GetAddress(), deviceItem.GetName()), 10 );
                        dialogEdit.SetTag( deviceItem );
                        dialogEdit.AddButtons( new String[] { mLangCancel, mLangOk } );
                        dialogEdit.SetOnDialogResultListener( new GrDialogBase.OnDialogResultListener() {
                            @Override
                            public boolean OnDialogResult(GrDialogBase d, int position) {
                                // Index 1 is the OK button. Every button returns true, so the
                                // editor closes whichever button is pressed.
                                if( position == 1 )
                                {
                                    GrDialogEdit dialogEdit = (GrDialogEdit)d;
                                    DeviceItem deviceItem = (DeviceItem)dialogEdit.GetTag();
                                    SetAlias( deviceItem.GetAddress(), dialogEdit.GetValue() );
                                    // The list is refreshed so the row shows the new alias.
                                    mSelfAdpater.notifyDataSetChanged();
                                }
                                return true;
                            }
                        });
                        dialogEdit.show();
                    }
                });

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no select listener set, tapping a row does nothing, and the search
                        // is not stopped either.
                        if( mDialogBluetoothSelectListener != null ) {
                            // The search stops before the callback runs, so it stays stopped even
                            // when the listener returns false and the dialog remains open.
                            mGrBluetoothScanner.StopSearch();

                            Button b = (Button)v.findViewById(R.id.button_alias);
                            DeviceItem deviceItem = (DeviceItem)b.getTag();

                            if( mDialogBluetoothSelectListener.OnDialogBluetoothSelect(GrDialogBluetoothDevices.this, deviceItem.GetAddress()) == true ) {
                                dismiss();
                            }
                        }
                    }
                });
            }

            // The texts are set on every call so a recycled row shows the device at its new
            // position.
            TextView textAddress = (TextView) convertView.findViewById(R.id.text_address);
            TextView textAlias = (TextView) convertView.findViewById(R.id.text_alias);

            DeviceItem deviceItem = mArrayDevices.get(position);
            textAddress.setText(deviceItem.GetAddress());
            textAlias.setText(GetAlias(deviceItem.GetAddress(), deviceItem.GetName()));

            Button b = (Button)convertView.findViewById(R.id.button_alias);
            b.setTag( deviceItem );

            return convertView;
        }
    };

    /**
     * Holds the name and address pair reported by the scanner; the address is what deduplication
     * and alias lookup use.
     */
    public class DeviceItem
    {
        private String mName;
        private String mAddress;

        public DeviceItem(String name, String address) {
            mName = name;
            mAddress = address;
        }

        public String GetName() {
            return mName;
        }

        public String GetAddress() {
            return mAddress;
        }
    }
}
