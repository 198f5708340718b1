/*
 * Checks that UpdateChecker fetches the update file from the replacement server and picks the
 * entry for the default locale, falling back to English. The test sets German, starts a remote
 * check and polls until the German title appears. It then checks again and expects the server to
 * have recorded only one "update" request. Finally it switches to French, reloads and expects the
 * English text.
 */
package com.lanvavik.theme.update;

import static com.lanvavik.theme.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lanvavik.theme.TestHelper;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.ReplacementServer;

/** The update file is fetched at most daily and parsed in the device language or English. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    /**
     * Saved when the instance is built, before the test changes it, because the default locale is
     * JVM-wide and would leak into later tests.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void fetchesDailyAndParsesDeviceLanguageOrEnglish() throws Exception {
        TestHelper.startServer();
        Context context = RuntimeEnvironment.getApplication();
        final UpdateChecker checker = UpdateChecker.getInstance();
        Locale.setDefault(Locale.GERMAN);

        checker.checkRemoteUpdate(context);
        // The wait needs the German title, not just any info, because the singleton may still hold
        // info from an earlier load.
        waitFor(() -> checker.getUpdateInfo() != null
                && "Launcher aktualisieren".equals(checker.getUpdateInfo().title));
        UpdateInfo info = checker.getUpdateInfo();
        assertEquals("Launcher aktualisieren", info.title);
        assertEquals("Dieses Design braucht einen neueren Launcher.", info.summary);
        assertEquals(12, info.version);
        assertEquals(9, info.forceVersion);

        checker.checkRemoteUpdate(context);
        // The pause gives an asynchronous fetch time to reach the server, so a count of one shows
        // that the second check made no request.
        Thread.sleep(300);
        assertEquals(1, ReplacementServer.received("update").size());

        // The test expects the English entry when the device language is French.
        Locale.setDefault(Locale.FRENCH);
        checker.loadUpdateInfoAsync(context);
        waitFor(() -> "Update the launcher".equals(checker.getUpdateInfo().title));
        assertEquals("This theme needs a newer launcher.", checker.getUpdateInfo().summary);
    }
}
