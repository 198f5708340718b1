/*
 * Builds ThemeDialog with the upgrade icon, title, text and buttons, shows it through DialogUtil,
 * and checks the views it fills and how its buttons close it. The listener records each button id
 * in clicks, which show and the assertions share, so the entries follow the order of the clicks.
 */
package com.lanvavik.theme.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavik.theme.util.DialogUtil;
import com.lanvavik.theme.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The upgrade dialog, built as ThemeMainActivity builds it. */
@RunWith(RobolectricTestRunner.class)
public class ThemeDialogTest {
    private Activity activity;
    private ResourceUtil res;
    /**
     * Button ids in click order; JUnit makes a new instance for each test, so each test starts
     * with an empty list.
     */
    private final List<Integer> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        res = ResourceUtil.getInstance(activity);
    }

    /**
     * A right-button string id of 0 stands for a forced upgrade, and the dialog then shows no
     * second choice.
     */
    private ThemeDialog show(boolean force) {
        ThemeDialog dialog = new ThemeDialog(activity, res.getDrawableId("x_apus_logo"),
                activity.getString(res.getStringId("apus")),
                activity.getString(res.getStringId("upgrade_apus_des")),
                res.getStringId("upgrade"), force ? 0 : res.getStringId("apply_anyway"));
        dialog.setOnDialogButtonListener(new ThemeDialog.OnDialogButtonListener() {
            @Override
            public void onButtonClick(int buttonId) {
                clicks.add(buttonId);
            }
        });
        DialogUtil.showDialog(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private TextView text(ThemeDialog dialog, String id) {
        return (TextView) dialog.findViewById(res.getIdId(id));
    }

    @Test
    public void showsItsTextsAndHandsEachButtonIdToTheListener() {
        ThemeDialog dialog = show(false);
        // The icon is compared by the resource id that Robolectric records for the drawable, not
        // by its pixels.
        ImageView icon = (ImageView) dialog.findViewById(res.getIdId("icon"));
        assertEquals(res.getDrawableId("x_apus_logo"),
                Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("Launcher", text(dialog, "title").getText().toString());
        assertEquals(activity.getString(res.getStringId("upgrade_apus_des")),
                text(dialog, "content").getText().toString());
        assertEquals("Upgrade", text(dialog, "btn_left").getText().toString());
        TextView right = text(dialog, "btn_right");
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("Apply anyway", right.getText().toString());

        // The right button passes its own view id to the listener and also dismisses the dialog.
        right.performClick();
        assertEquals(res.getIdId("btn_right"), (int) clicks.get(0));
        assertFalse(dialog.isShowing());

        // The same dialog is shown again to test the left button, so that click lands at index 1.
        DialogUtil.showDialog(dialog);
        text(dialog, "btn_left").performClick();
        assertEquals(res.getIdId("btn_left"), (int) clicks.get(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forcedUpgradeHidesTheRightButtonAndCloseSkipsTheListener() {
        ThemeDialog dialog = show(true);
        assertEquals(View.GONE, text(dialog, "btn_right").getVisibility());
        // The close button dismisses the dialog without calling the listener, so clicks stays
        // empty.
        text(dialog, "btn_close").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(clicks.isEmpty());
    }
}
