/*
 * Supplies the shared frame that every dialog subclass fills. The constructor inflates one layout
 * with a title bar, a contents area, a button row and a progress bar, sizes the window, and keeps
 * those views in protected fields. Subclasses call SetContentDialog to inflate their own layout
 * into the contents area. Callers then add buttons with AddButtons and register one
 * OnDialogResultListener. A button click passes the button's zero-based index to that listener,
 * and the dialog closes only when the listener returns true.
 */
package com.meltetor.grlib_common1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltetor.grlib_common1.R;

/**
 * Dialog基底クラス（このクラスを継承して各ダイアログを作成）
 *
 */
public abstract class GrDialogBase extends Dialog {
    // ダイアログ結果コールバック
    private OnDialogResultListener mDialogResultListener = null;

    // インターフェース
    public interface OnDialogResultListener {
        /**
         * Receives the dialog and the zero-based index the pressed button had in the array given
         * to AddButtons. Returning true dismisses the dialog; returning false leaves it open.
         */
        boolean OnDialogResult(GrDialogBase dialog, int position);
    }

    // メンバー変数
    protected LinearLayout mLayoutTitlebar;
    protected TextView mTitleTextView;
    protected FrameLayout mLayoutContents;
    protected LinearLayout mLayoutButtons;
    protected ProgressBar mProgressBar;

    private Object mTag;

    public GrDialogBase(Context context) {
        super(context);

        // The title feature must be requested before setContentView below, because the platform
        // refuses window features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.dialog);

        mProgressBar = findViewById(R.id.progress_bar);

        // The width is 80 percent of the shorter screen side, so it is the same in either
        // orientation. A 1920 by 1080 landscape screen gives (int)(1080 * 0.8) = 864 pixels, and
        // the height wraps the content.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        if (dm.widthPixels > dm.heightPixels)
        {
            int width = (int)(dm.heightPixels * 0.8);
            getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        else
        {
            int width = (int)(dm.widthPixels * 0.8);
            getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Both the decor view and the window background are made transparent so no default dialog
        // background is drawn around the layout.
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setWindowAnimations(android.R.style.Animation_Dialog);

        // These lookups succeed only because setContentView has already run above.
        mLayoutTitlebar = findViewById(R.id.layout_titlebar);
        mTitleTextView = findViewById(R.id.dialog_title);
        mLayoutContents = findViewById(R.id.layout_contents);
        mLayoutButtons = findViewById(R.id.layout_buttons);
    }

    /**
     * タイトルを設定する
     *
     * @param strTitle
     */
    public void SetTitle(CharSequence strTitle) {
        mTitleTextView.setText(strTitle);
    }
    /**
     * ボタンを追加する
     *
     * @param values
     * @return
     */
    public GrDialogBase AddButtons(String[] values) {
        int n, count;

        // Each label becomes one button whose index in values is its reported position. A
        // separator goes before every button except the first, so three labels give button,
        // separator, button, separator, button. Repeated calls add to the buttons already present,
        // and an empty array adds nothing.
        for (n = 0, count = values.length; n < count; n++) {
            if (n != 0) {
                AddSeparate();
            }
            // The button is inflated without a parent, so its layout parameters are set explicitly
            // in AddButton.
            Button b = (Button) getLayoutInflater().inflate(R.layout.dialog_button, null);
            AddButton(b, n, values[n]);
        }
        return this;
    }

    /**
     * ボタンを追加する
     *
     * @param b
     * @param position
     * @param label
     */
    private void AddButton(Button b, int position, String label) {
        // Every button gets weight 1, so the buttons share the row width equally.
        b.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT, 1));
        b.setText(label);
        // The index is stored as an Integer tag, and the click handler reads it back to report the
        // position.
        b.setTag(position);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click does nothing and the dialog stays open.
                if (mDialogResultListener != null) {
                    // This dismiss call dispatches to any subclass override, so subclass cleanup
                    // also runs when a button closes the dialog.
                    if (mDialogResultListener.OnDialogResult(GrDialogBase.this, (Integer) v.getTag()) == true) {
                        // ダイアログを閉じる
                        dismiss();
                    }
                }
            }
        });
        mLayoutButtons.addView(b);
        // The row becomes visible with the first added button; SetVisibleButtons can hide it
        // again.
        mLayoutButtons.setVisibility(View.VISIBLE);
    }

    /**
     * セパレータを追加する
     */
    private void AddSeparate() {
        View v = new View(getContext());
        // The separator is an empty view 5 pixels wide that acts as a gap between buttons.
        v.setLayoutParams(new LinearLayout.LayoutParams(5, LinearLayout.LayoutParams.FILL_PARENT));
        mLayoutButtons.addView(v);
    }

    /**
     * プログレスバーを開始する
     */
    public void ProgressStart() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * プログレスバーを止める
     */
    public void ProgressStop() {
        // INVISIBLE, rather than GONE, keeps the bar's space in the layout, so the content does
        // not shift when the bar is toggled.
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Tagを設定する
     *
     * @param tag
     */
    public void SetTag(Object tag) {
        // The tag is a caller-owned object kept apart from View tags. GrDialogBluetoothDevices
        // uses it to carry the device being renamed into the edit result callback.
        mTag = tag;
    }

    /**
     * Tagを取得する
     *
     * @return
     */
    public Object GetTag() {
        return mTag;
    }

    /**
     * タイトルを表示する/しないを設定する
     *
     * @param visible
     */
    public void SetVisibleTitle(boolean visible) {
        if (visible == true) {
            mLayoutTitlebar.setVisibility(View.VISIBLE);
        } else {
            mLayoutTitlebar.setVisibility(View.GONE);
        }
    }

    /**
     * ボタンを表示する/しないを設定する
     *
     * @param visible
     */
    public void SetVisibleButtons(boolean visible) {
        if (visible == true) {
            mLayoutButtons.setVisibility(View.VISIBLE);
        } else {
            mLayoutButtons.setVisibility(View.GONE);
        }
    }

    /**
     * リソースIDのダイアログを描画する
     *
     * @param resid
     * @return
     */
    public View SetContentDialog(int resid) {
        // With attach set to true, the inflated views join mLayoutContents, and inflate returns
        // mLayoutContents itself rather than the inflated root.
        return getLayoutInflater().inflate(resid, mLayoutContents, true);
    }


    /**
     * ダイアログがクローズされた時のコールバックを登録する（ダイアログが自らクローズできる）
     *
     * @param listener
     */
    public void SetOnDialogResultListener(OnDialogResultListener listener) {
        // Only one listener is kept, so a later call replaces the earlier one.
        mDialogResultListener = listener;
    }
}
