package com.lanvavik.theme.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with a message, shown while the launcher applies the theme.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public void setMessage(int messageResId) {
        // getText keeps any styling of the string resource, and ProgressDialog's CharSequence
        // setter then shows it.
        setMessage(getContext().getText(messageResId));
    }
}
