/*
 * Shows a list of strings added with AddItem. Tapping an entry reports its zero-based position to
 * OnDialogListListener and then closes the dialog. SelfAdapter renders mItems, and AddItem
 * refreshes it, so items can be added before or after show. The context is cast to Activity, so it
 * must be one; its inflater builds the rows.
 */
package com.meltetor.grlib_common1.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meltetor.grlib_common1.R;

import java.util.ArrayList;

/**
 * リスト・ダイアログ
 *
 */
public class GrDialogList extends GrDialogBase {
    // コールバックインターフェース
    public interface OnDialogListListener {
        /**
         * The position is the item's index in the order items were added.
         */
        void OnListClick(GrDialogList d,  int position);
    }

    // メンバー変数
    private ListView mListItems;
    private ArrayList<String> mItems;
    private Activity mActivity;
    private SelfAdapter mSelfAdapter;
    private OnDialogListListener mListener;

    /**
     * コンストラクター
     *
     * @param context
     */
    public GrDialogList(Context context, OnDialogListListener listener) {
        super(context);

        // メイン画面をセットする
        mActivity = (Activity)context;
        mListener = listener;
        View v = SetContentDialog(R.layout.dialog_list);

        // Listを設定する
        mListItems = (ListView) v.findViewById(R.id.list_items);
        mItems = new ArrayList<String>();
        mSelfAdapter = new SelfAdapter();
        mListItems.setAdapter(mSelfAdapter);
    }

    /**
     * 項目を追加する
     *
     * @param item
     */
    public GrDialogList AddItem(String item) {
        // Duplicates are allowed. The method returns this so calls can be chained.
        mItems.add(item);
        mSelfAdapter.notifyDataSetChanged();
        return this;
    }

    class SelfAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.dialog_list_view, null);
            }

            // テキスト
            TextView textItem = (TextView) convertView.findViewById(R.id.text_item);
            textItem.setText(mItems.get(position));
            // The listener is attached again on every call so a recycled row reports its current
            // position.
            textItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called before the dialog closes.
                    mListener.OnListClick( GrDialogList.this, position);
                    dismiss();
                }
            });

            return convertView;
        }
    }
}
