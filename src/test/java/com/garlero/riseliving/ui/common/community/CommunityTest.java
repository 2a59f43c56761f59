package com.garlero.riseliving.ui.common.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.garlero.riseliving.BackendRule;
import com.garlero.riseliving.R;
import com.garlero.riseliving.Screens;
import com.garlero.riseliving.ui.common.community.newsfeed.AddNewsFeedFragment;
import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedListFragment;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A resident's community news feed against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void residentSearchesTheFeedAddsAPostLikesCommentsAndFiltersByLiked() throws Exception {
        FragmentActivity host = (FragmentActivity) Screens.signIn("resident@example.com", "Resident#2024");
        // The news feed page as the community screen shows it (its search and add buttons call these).
        NewsFeedListFragment feed = NewsFeedListFragment.Companion.newInstance(4, false, true);
        push(feed);
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("Pool opens for the season")));
        feed.searchNewsFeed("book");
        assertTrue(Screens.await(() -> !Screens.visibleTexts(host).contains("Pool opens for the season")));
        assertTrue(Screens.visibleTexts(host).contains("Book club this Thursday"));
        feed.searchNewsFeed("");
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("Pool opens for the season")));

        push(AddNewsFeedFragment.Companion.newInstance(new Bundle()));
        ((EditText) host.findViewById(R.id.etTitle)).setText("Bike swap");
        ((EditText) host.findViewById(R.id.etDescription)).setText("Bring a bike, take a bike.");
        host.findViewById(R.id.btnSubmit).performClick();
        assertTrue(Screens.await(() -> HandleBackStack.INSTANCE.getTopFragment(HandleBackStack.INSTANCE.getActiveMenu()) == feed));
        assertFalse(host.isFinishing());
        // The new post goes in above the first row: scroll up to it.
        ((RecyclerView) feed.requireView().findViewById(R.id.rvData)).scrollToPosition(0);
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("Bike swap")));

        assertTrue(Screens.clickText(host, "Bike swap"));
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("0 likes")));
        host.findViewById(R.id.ivLike).performClick();
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("1 likes")));
        // An empty comment is not sent (the send button hides while the box is empty).
        host.findViewById(R.id.ivSend).performClick();
        ((EditText) host.findViewById(R.id.etComment)).setText("Count me in");
        host.findViewById(R.id.ivSend).performClick();
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("1 comments")));
        assertTrue(Screens.await(() -> backend.store().list("comments").stream().anyMatch(c -> postId().equals(c.get("content_id").getAsString()))));
        assertEquals(1, backend.store().list("comments").stream().filter(c -> postId().equals(c.get("content_id").getAsString())).count());
        assertEquals("Count me in", backend.store().list("comments").stream()
                .filter(c -> postId().equals(c.get("content_id").getAsString())).findFirst().get().get("message").getAsString());

        host.onBackPressed();
        feed.showNewsFeedFilter();
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.clickText(host, "Liked by me"));
        assertTrue(Screens.clickText(host, "OK"));
        assertTrue(Screens.await(() -> !Screens.visibleTexts(host).contains("Pool opens for the season")));
        assertTrue(Screens.visibleTexts(host).toString(), Screens.visibleTexts(host).contains("Bike swap"));
    }

    @Test
    public void residentVotesInAPollAndSeesTheCount() throws Exception {
        FragmentActivity host = (FragmentActivity) Screens.signIn("resident@example.com", "Resident#2024");
        push(NewsFeedListFragment.Companion.newInstance(4, false, true));
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("Should the gym open at 5 am?")));
        assertTrue(Screens.clickText(host, "Should the gym open at 5 am?"));
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("Yes")));
        assertFalse(Screens.visibleTexts(host).contains("0%"));
        assertTrue(Screens.clickText(host, "Yes"));
        assertTrue(Screens.clickText(host, "Submit"));
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("100%")));
        assertTrue(Screens.visibleTexts(host).toString(), Screens.visibleTexts(host).containsAll(java.util.List.of("0%", "Your vote has been submitted.")));
        assertEquals("[\"65a1f0c2e4b0a1b2c3d4f111\"]", backend.store().get("community-posts", "65a1f0c2e4b0a1b2c3d4f103")
                .getAsJsonObject("votes").get("65a1f0c2e4b0a1b2c3d4e601").toString());
    }

    private String postId() {
        return backend.store().list("community-posts").stream()
                .filter(p -> p.get("title").getAsString().equals("Bike swap")).findFirst().get().get("_id").getAsString();
    }

    private static void push(androidx.fragment.app.Fragment screen) {
        HandleBackStack.INSTANCE.addFragmentAndBackStack(HandleBackStack.INSTANCE.getActiveMenu(), screen);
        ShadowLooper.idleMainLooper();
    }
}
