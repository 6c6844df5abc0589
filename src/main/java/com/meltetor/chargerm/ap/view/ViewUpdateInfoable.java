/*
 * An abstract LinearLayout for views that refresh from the model through UpdateInfo and implement
 * OnViewSelected.
 */
package com.meltetor.chargerm.ap.view;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class ViewUpdateInfoable extends LinearLayout {
    public ViewUpdateInfoable(Context context) {
        super(context);
    }

    public abstract void UpdateInfo();
    public abstract void OnViewSelected();
}
