/*
 * Three Robolectric tests build activities themselves and read the intents that the shadows
 * record, so no screen starts on its own. Only the first test goes through the launcher and
 * Screens.follow. None of them sets up BackendRule.
 */
package com.garlero.riseliving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.webkit.WebView;
import androidx.recyclerview.widget.RecyclerView;
import com.garlero.riseliving.ui.common.launch.LaunchActivity;
import com.garlero.riseliving.ui.common.webview.WebActivity;
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity;
import com.garlero.riseliving.ui.common.welcome.selectBaseUrl.SelectBaseUrlActivity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The start: a new user lands on Welcome, its links open in the in-app web page, and five quick taps on its logo open the base-URL chooser. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherLeadsANewUserToWelcome() {
        Activity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Activity welcome = Screens.follow(launcher);
        assertTrue(welcome instanceof WelcomeActivity);
        // Moves the main looper's clock on 2 s, so that posts delayed by up to that time run
        // before the texts are read.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        List<String> texts = Screens.visibleTexts(welcome);
        // The message lists every visible text, so a failure shows what the screen held instead.
        assertTrue(texts.toString(), texts.contains("Log in"));
        assertTrue(texts.toString(), texts.contains("Sign up"));
    }

    @Test
    public void fiveQuickTapsOnTheLogoOpenTheBaseUrlChooser() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        for (int i = 0; i < 4; i++) welcome.welcomeActivityBinding.ivLogo.performClick();
        // peek leaves the recorded intent in place. A stray one here would be taken by the get
        // after the fifth tap.
        assertNull("four taps open nothing", shadowOf(welcome).peekNextStartedActivity());
        welcome.welcomeActivityBinding.ivLogo.performClick();
        // get removes the intent, unlike peek.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SelectBaseUrlActivity.class.getName(), next.getComponent().getClassName());
        // Building the chooser with the recorded intent gives it whatever extras the welcome
        // screen put in.
        SelectBaseUrlActivity chooser = Robolectric.buildActivity(SelectBaseUrlActivity.class, next).setup().get();
        RecyclerView list = chooser.findViewById(R.id.rvData);
        // The chooser is expected to list exactly four base URLs.
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void theWelcomeScreensPrivacyLinkOpensInTheInAppWebPage() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The cast holds only while tvInfo's text is set as a Spannable with URL spans.
        Spannable info = (Spannable) welcome.welcomeActivityBinding.tvInfo.getText();
        URLSpan[] links = info.getSpans(0, info.length(), URLSpan.class);
        // The privacy link is taken to be the last link in the text, so reordering the links
        // changes which one is tested.
        URLSpan privacy = links[links.length - 1];
        // Calling the span's onClick acts as a tap on the link. The test then expects the app to
        // start its own WebActivity.
        privacy.onClick(welcome.welcomeActivityBinding.tvInfo);
        Activity page = Screens.follow(welcome);
        assertTrue(String.valueOf(page), page instanceof WebActivity);
        // The web view must load exactly the link's URL.
        assertEquals(privacy.getURL(), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
