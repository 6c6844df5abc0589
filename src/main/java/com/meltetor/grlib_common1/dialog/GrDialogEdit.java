/*
 * Shows a single-line text field, with an optional message, inside the GrDialogBase frame. Callers
 * seed the text and its length limit through Build or SetValue, add buttons, and read the typed
 * text with GetValue in the result listener.
 */
package com.meltetor.grlib_common1.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltetor.grlib_common1.R;
import com.meltetor.grlib_common1.property.GrPropertyItemText;

/**
 * 単一行テキスト編集ダイアログ
 *
 */
public class GrDialogEdit extends GrDialogBase {
    private EditText mEditValue;
    private TextView mTextMessage;

    /**
     * コンストラクター
     *
     * @param context
     */
    public GrDialogEdit(Context context) {
        super(context);

        SetContentDialog(R.layout.dialog_edit);

        // UIプロパティ
        mEditValue = (EditText) findViewById(R.id.edit_value);
        mTextMessage = (TextView) findViewById(R.id.text_message);
    }

    /**
     * プロパティ項目から値と最大長を設定する
     *
     * @param data
     */
    public void Build(GrPropertyItemText data) {
        // The property value is cast to String, so it must hold a String.
        mEditValue.setText( (String) data.GetValue());

        // This replaces any filters already on the field with a single length limit.
        InputFilter[] inputFilter = new InputFilter[1];
        inputFilter[0] = new InputFilter.LengthFilter(data.GetMaxLength());
        mEditValue.setFilters(inputFilter);
    }

    /**
     * 値を設定する
     *
     * @param strValue
     * @param maxLength
     */
    public void SetValue(String strValue, int maxLength) {
        mEditValue.setText(strValue);

        InputFilter[] inputFilter = new InputFilter[1];
        inputFilter[0] = new InputFilter.LengthFilter(maxLength);
        mEditValue.setFilters(inputFilter);
    }

    /**
     * メッセージを設定しViewを表示する
     *
     * @param message
     */
    public void SetMessage(String message) {
        // The message view becomes visible only when a message is set here.
        mTextMessage.setText(message);
        mTextMessage.setVisibility(View.VISIBLE);
    }

    /**
     * 入力タイプを設定する
     *
     * @param dwInputType
     */
    public void SetInputType(int dwInputType) {
        mEditValue.setInputType(dwInputType);
    }

    /**
     * 値を取得する
     *
     * @return
     */
    public String GetValue() {
        // Returns the text exactly as typed, without trimming.
        return mEditValue.getText().toString();
    }
}
