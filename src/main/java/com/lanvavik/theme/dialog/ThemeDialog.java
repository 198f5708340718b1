/*
 * Builds a dialog anchored to the bottom of the screen with an icon, a title, content text, a
 * close button, a left button and an optional right button. Every view, layout and style is looked
 * up by name through ResourceUtil. The constructor inflates the layout, sets the window's
 * animation, gravity and full-width size, then binds the views. Clicks go to onClick, which passes
 * the clicked button's view id to the OnDialogButtonListener and dismisses through DialogUtil. The
 * listener is read only when a button is clicked, so it can be set after construction.
 */
package com.lanvavik.theme.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavik.theme.util.DialogUtil;
import com.lanvavik.theme.util.ResourceUtil;

public class ThemeDialog extends Dialog implements View.OnClickListener {
    private OnDialogButtonListener listener;
    private ResourceUtil resourceUtil;

    public interface OnDialogButtonListener {
        void onButtonClick(int buttonId);
    }

    public ThemeDialog(Context context,
            int iconResId,
            String title,
            String content,
            int leftButtonTextResId,
            int rightButtonTextResId) {
        super(context, ResourceUtil.getInstance(context).getStyleId("dialog"));
        resourceUtil = ResourceUtil.getInstance(context);
        setContentView(resourceUtil.getLayoutId("grow_from_bottom_dialog"));
        getWindow().setWindowAnimations(resourceUtil.getStyleId("dialog_translate_anim"));
        getWindow().setGravity(Gravity.BOTTOM);
        // setLayout comes after setContentView so the window spans the full screen width and wraps
        // its content height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        findViewById(resourceUtil.getIdId("btn_close")).setOnClickListener(this);

        TextView leftButton = (TextView) findViewById(resourceUtil.getIdId("btn_left"));
        leftButton.setText(leftButtonTextResId);
        leftButton.setOnClickListener(this);

        // A text resource id of 0 or less leaves the right button in the layout's default state,
        // with no text and no click handler.
        if (rightButtonTextResId > 0) {
            TextView rightButton = (TextView) findViewById(resourceUtil.getIdId("btn_right"));
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightButtonTextResId);
            rightButton.setOnClickListener(this);
        }

        ImageView iconView = (ImageView) findViewById(resourceUtil.getIdId("icon"));
        iconView.setImageResource(iconResId);

        TextView titleView = (TextView) findViewById(resourceUtil.getIdId("title"));
        titleView.setText(title);

        TextView contentView = (TextView) findViewById(resourceUtil.getIdId("content"));
        contentView.setText(content);

    }

    public void setOnDialogButtonListener(OnDialogButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Ids are compared against ids resolved by name at runtime. Close dismisses without
        // notifying the listener.
        if (id == resourceUtil.getIdId("btn_close")) {
            DialogUtil.dismissDialog(this);
        } else if (id == resourceUtil.getIdId("btn_left") || id == resourceUtil.getIdId(
                "btn_right")) {
            if (listener != null) {
                // The raw view id is passed on, so the listener must compare it against
                // resourceUtil.getIdId("btn_left") or getIdId("btn_right").
                listener.onButtonClick(view.getId());
            }
            DialogUtil.dismissDialog(this);
        }
    }
}
