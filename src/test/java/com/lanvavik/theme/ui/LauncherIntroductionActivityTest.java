/*
 * Opens LauncherIntroductionActivity once for each button, clicks it, and checks that the activity
 * finishes; only the install button adds a download request.
 */
package com.lanvavik.theme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;

import com.lanvavik.theme.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

/** Install enqueues the launcher download and closes; back and later only close. */
@RunWith(RobolectricTestRunner.class)
public class LauncherIntroductionActivityTest {

    /**
     * Each call builds a new activity and checks it finishes only after the click, so the finish
     * comes from the button and not from creation.
     */
    private Activity click(String button) {
        Activity activity = Robolectric.setupActivity(LauncherIntroductionActivity.class);
        assertFalse(activity.isFinishing());
        activity.findViewById(ResourceUtil.getInstance(activity).getIdId(button)).performClick();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void installDownloadsTheLauncherAndEveryButtonCloses() {
        Activity activity = click("m_launcher_introduction_btn_back");
        // All counts are read from the shadow obtained through the first activity, so requests
        // made from later activities are expected to show there too.
        ShadowDownloadManager downloads = shadowOf(
                (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        click("m_launcher_introduction_btn_later");
        assertEquals(0, downloads.getRequestCount());

        click("m_launcher_introduction_btn_install");
        // Exactly one request follows the install click, and it points at the launcher download
        // address.
        assertEquals(1, downloads.getRequestCount());
        assertEquals("http://launcher.example/getLauncherFromBooster.php",
                shadowOf(downloads.getRequest(0)).getUri().toString());
    }
}
