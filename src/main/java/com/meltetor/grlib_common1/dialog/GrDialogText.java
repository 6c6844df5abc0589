/*
 * Shows a message in the contents area of the GrDialogBase frame, with any title and buttons added
 * through the base class. SetMessage replaces the text and can be called before or after the
 * dialog is shown.
 */
package com.meltetor.grlib_common1.dialog;

import android.content.Context;
import android.widget.TextView;

import com.meltetor.grlib_common1.R;

/**
 * テキスト表示ダイアログ
 *
 */
public class GrDialogText extends GrDialogBase {
    private TextView mTextMessage;

    /**
     * コンストラクター
     *
     * @param context
     */
    public GrDialogText(Context context) {
        super(context);

        SetContentDialog(R.layout.dialog_text);

        // UIプロパティ
        mTextMessage = (TextView) findViewById(R.id.text_message);
    }

    /**
     * メッセージを設定する
     *
     * @param message
     */
    public void SetMessage(String message) {
        mTextMessage.setText(message);
    }
}
