/*
 * Dialog with three text fields for an old, a new and a confirmation value; the getters return the
 * raw text and leave every check to the caller, such as the password dialog in DialogInformation.
 */
package com.meltetor.chargerm.ap.dialog;

import android.content.Context;
import android.widget.EditText;

import com.meltetor.chargerm.R;
import com.meltetor.grlib_common1.dialog.GrDialogBase;

public class DialogEditPrivate extends GrDialogBase {
	private EditText mEditPrivateOld;
	private EditText mEditPrivateNew;
	private EditText mEditPrivateCon;

	public DialogEditPrivate(Context context) {
		super(context);
		SetContentDialog(R.layout.dialog_edit_private);

        mEditPrivateOld = (EditText) findViewById(R.id.edit_private_old);
        mEditPrivateNew = (EditText) findViewById(R.id.edit_private_new);
        mEditPrivateCon = (EditText) findViewById(R.id.edit_private_con);
	}

	public String GetOld() { return mEditPrivateOld.getText().toString(); }
	public String GetNew() { return mEditPrivateNew.getText().toString(); }
	public String GetCon() { return mEditPrivateCon.getText().toString(); }
}
