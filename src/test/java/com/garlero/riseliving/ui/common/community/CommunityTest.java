/*
 * Drives a signed-in resident's Community screens through Robolectric and checks both the visible
 * text and the records held in BackendRule's store. The tests cover four areas: searching,
 * posting, liking, commenting and filtering the news feed; commenting and voting on a poll;
 * writing to a seller and adding a listing; and which header controls show. The shared helpers
 * work on the host activity's header and on top(), the fragment on top of the active menu
 * according to HandleBackStack; tests call top() again after each navigation instead of keeping a
 * reference. Waiting for screens and data is left to Screens.await, which each assertion wraps.
 */
package com.garlero.riseliving.ui.common.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.garlero.riseliving.BackendRule;
import com.garlero.riseliving.R;
import com.garlero.riseliving.Screens;
import com.garlero.riseliving.ui.common.community.marketplaces.MarketPlaceDetailFragment;
import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedListFragment;
import com.garlero.riseliving.ui.resident.community.CommunityFragment;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import com.google.gson.JsonObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import java.util.concurrent.TimeUnit;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A resident's Community (news feed, polls, marketplace) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    /**
     * A new rule per test; its store() is read and written directly to seed data and check what
     * the app sent.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void residentSearchesTheFeedAddsAPostWithAPhotoLikesCommentsAndFiltersByLiked() throws Exception {
        // The search field and the filter and add buttons sit in the host's header, so views are
        // looked up on the host activity.
        FragmentActivity host = (FragmentActivity) Screens.signIn("resident@example.com", "Resident#2024");
        // Community from the features tab; the host's header holds its search field and its filter and add buttons.
        NewsFeedListFragment feed = openCommunity(host, "News");
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("Pool opens for the season")));
        // The query "book" must hide the pool post and keep the book club post; the empty query at
        // the next search brings the full feed back.
        search(host, "book");
        assertTrue(Screens.await(() -> !Screens.visibleTexts(host).contains("Pool opens for the season")));
        assertTrue(Screens.visibleTexts(host).contains("Book club this Thursday"));
        search(host, "");
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("Pool opens for the season")));

        // Submitting the empty form must show the title error instead of posting.
        tapHeader(host, R.id.ivAdd);
        host.findViewById(R.id.btnSubmit).performClick();
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("Please enter a title")));
        ((EditText) host.findViewById(R.id.etTitle)).setText("Bike swap");
        ((EditText) host.findViewById(R.id.etDescription)).setText("Bring a bike, take a bike.");
        // The photo button starts an activity for a result; the next step answers it with a
        // resource URI in place of a gallery pick.
        host.findViewById(R.id.btnAddPhoto).performClick();
        // A picture the image view can open (Robolectric reads no file descriptors here).
        Uri photo = Uri.parse("android.resource://" + host.getPackageName() + "/" + R.drawable.ic_back);
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo));
        host.findViewById(R.id.btnSubmit).performClick();
        // After a successful submit the screen returns to CommunityFragment, and the host must
        // still be running.
        assertTrue(Screens.await(() -> top() instanceof CommunityFragment));
        assertFalse(host.isFinishing());
        // The new post goes in above the first row: scroll up to it.
        ((RecyclerView) feed.requireView().findViewById(R.id.rvData)).scrollToPosition(0);
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("Bike swap")));

        // The stored post keeps the picked URI string as its first image; postId() finds the post
        // by its title.
        assertEquals(photo.toString(), backend.store().get("community-posts", postId()).getAsJsonArray("images").get(0).getAsString());

        // The detail page opens with 0 likes and shows the image view, because the post has an
        // image.
        assertTrue(Screens.clickText(host, "Bike swap"));
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("0 likes")));
        assertEquals(View.VISIBLE, top().requireView().findViewById(R.id.ivImage).getVisibility());
        host.findViewById(R.id.ivLike).performClick();
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("1 likes")));
        // Waits until the comments have loaded before checking the send button, so the check sees
        // the settled screen.
        assertTrue(Screens.commentsLoaded(top()));
        // An empty comment cannot be sent: the send button hides while the box is empty.
        assertFalse(host.findViewById(R.id.ivSend).isShown());
        ((EditText) host.findViewById(R.id.etComment)).setText("Count me in");
        host.findViewById(R.id.ivSend).performClick();
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("1 comments")));
        // Waits for the stored comment, then checks that exactly one comment refers to this post
        // and that it holds the typed text.
        assertTrue(Screens.await(() -> backend.store().list("comments").stream().anyMatch(c -> postId().equals(c.get("content_id").getAsString()))));
        assertEquals(1, backend.store().list("comments").stream().filter(c -> postId().equals(c.get("content_id").getAsString())).count());
        assertEquals("Count me in", backend.store().list("comments").stream()
                .filter(c -> postId().equals(c.get("content_id").getAsString())).findFirst().get().get("message").getAsString());

        // Back on the feed, the "Liked by me" filter must hide the pool post and keep the post
        // liked above.
        host.onBackPressed();
        tapHeader(host, R.id.ivFilter);
        assertTrue(Screens.clickText(host, "Liked by me"));
        assertTrue(Screens.clickText(host, "OK"));
        assertTrue(Screens.await(() -> !Screens.visibleTexts(host).contains("Pool opens for the season")));
        assertTrue(Screens.visibleTexts(host).toString(), Screens.visibleTexts(host).contains("Bike swap"));
    }

    @Test
    public void residentCommentsOnAPollVotesAndSeesTheCount() throws Exception {
        // Five stored comments on the poll whose post id pollComment and the votes check also use;
        // service_id is copied as is.
        for (int i = 1; i <= 5; i++) { // with the two below, seven comments stand between the options and the box
            JsonObject earlier = new JsonObject();
            earlier.addProperty("content_id", "65a1f0c2e4b0a1b2c3d4f103");
            earlier.addProperty("service_id", "56ab40b8d42aba0fd731b1e4");
            earlier.addProperty("message", "Earlier " + i);
            backend.store().put("comments", earlier);
        }
        // Granted before sign-in; later the test expects the camera tap to show a dialog holding
        // the gallery button.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        FragmentActivity host = (FragmentActivity) Screens.signIn("resident@example.com", "Resident#2024");
        openCommunity(host, "Polls");
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("Should the gym open at 5 am?")));
        assertTrue(Screens.clickText(host, "Should the gym open at 5 am?"));
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("Yes")));
        // No percentage shows before the resident has voted.
        assertFalse(Screens.visibleTexts(host).contains("0%"));
        // Two comments go in before the vote and two after, so the reopened poll has to show all
        // four.
        pollComment("Too early"); pollComment("Maybe 6");
        ImageView camera = top().requireView().findViewById(R.id.ivCamera);
        assertNotNull(camera.getDrawable());
        camera.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.btnGallery) != null);
        ShadowDialog.getLatestDialog().dismiss();
        scroll(View.FOCUS_UP); // back up from the box to the options
        // getGlobalVisibleRect returns true only if part of the view is on screen, which proves
        // the scroll reached the options.
        assertTrue("the options on screen", Screens.find(host.getWindow().getDecorView(), "Yes").getGlobalVisibleRect(new Rect()));
        assertTrue(Screens.clickText(host, "Yes"));
        assertTrue(Screens.clickText(host, "Submit"));
        // With a single vote for Yes, the counts read 100% and 0%.
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("100%")));
        assertTrue(Screens.visibleTexts(host).toString(), Screens.visibleTexts(host).containsAll(java.util.List.of("0%", "Your vote has been submitted.")));
        // The poll's stored votes object holds, under the key checked here, a one-element array
        // with the chosen entry.
        assertEquals("[\"65a1f0c2e4b0a1b2c3d4f111\"]", backend.store().get("community-posts", "65a1f0c2e4b0a1b2c3d4f103")
                .getAsJsonObject("votes").get("65a1f0c2e4b0a1b2c3d4e601").toString());
        pollComment("Fair result"); pollComment("Thanks");
        host.onBackPressed();
        // Wrapped in await, because the poll row may not be listed yet when the feed shows again.
        assertTrue(Screens.await(() -> Screens.clickText(host, "Should the gym open at 5 am?")));
        assertTrue(Screens.await(() -> Screens.visibleTexts(top().requireView()).containsAll(java.util.List.of("Too early", "Maybe 6", "Fair result", "Thanks"))));
        scroll(View.FOCUS_DOWN); // down to the newest comment and the box
        assertTrue(Screens.find(top().requireView(), "Thanks").getGlobalVisibleRect(new Rect()));
        assertTrue(top().requireView().findViewById(R.id.etComment).getGlobalVisibleRect(new Rect()));
    }

    /**
     * fullScroll only starts the scroll; idling the main looper for a second lets it finish before
     * visibility is checked.
     */
    private static void scroll(int direction) {
        top().requireView().<NestedScrollView>findViewById(R.id.scrollView).fullScroll(direction);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Writes in the poll's box, opened through its comment row, until the poll's comment is stored. */
    private void pollComment(String text) throws Exception {
        // Waits for the comments to load on each call, since the list reloads after every sent
        // comment.
        assertTrue(Screens.commentsLoaded(top()));
        View poll = top().requireView();
        // Tapping the comment row opens the input box; the send button stays hidden until there is
        // text.
        poll.findViewById(R.id.llComment).performClick();
        assertFalse("send shows only once there is text", poll.findViewById(R.id.ivSend).isShown());
        ((EditText) poll.findViewById(R.id.etComment)).setText(text);
        poll.findViewById(R.id.ivSend).performClick();
        // Returns only once the store holds a comment with this exact text on this poll; otherwise
        // await gives up and the assertion fails.
        assertTrue(Screens.await(() -> backend.store().list("comments").stream().anyMatch(c -> text.equals(c.get("message").getAsString())
                && "65a1f0c2e4b0a1b2c3d4f103".equals(c.get("content_id").getAsString()))));
    }

    @Test
    public void residentWritesToASellerAddsAListingAndFindsItUnderItsCategory() throws Exception {
        FragmentActivity host = (FragmentActivity) Screens.signIn("resident@example.com", "Resident#2024");
        openCommunity(host, "Marketplace");
        // Switches the Community page to its Marketplace tab, found by text within the top
        // fragment's view.
        assertTrue(Screens.clickText(top().requireView(), "Marketplace"));
        assertTrue(Screens.await(() -> Screens.clickText(host, "Oak dining table")));
        // The seeded table's detail page must be on top and show its price 120.
        assertTrue(Screens.await(() -> top() instanceof MarketPlaceDetailFragment && Screens.visibleTexts(host).contains("120")));
        ((EditText) host.findViewById(R.id.etComment)).setText("Is it still available?");
        host.findViewById(R.id.ivSend).performClick();
        // The question is stored as the first group comment of the first market-place-comments
        // record, and the count shows one conversation.
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("1 buyer conversations")));
        assertEquals("Is it still available?", backend.store().list("market-place-comments").get(0)
                .getAsJsonArray("group_comments").get(0).getAsJsonObject().get("comment").getAsString());
        host.onBackPressed();

        // An empty listing must fail with the title error; a title, a price and the Bikes category
        // are then enough to submit.
        tapHeader(host, R.id.ivAdd);
        host.findViewById(R.id.btnSubmit).performClick();
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("Please enter a title")));
        ((EditText) host.findViewById(R.id.etTitle)).setText("Kids bike");
        ((EditText) host.findViewById(R.id.etPrice)).setText("40");
        assertTrue(Screens.clickText(host, "Bikes"));
        host.findViewById(R.id.btnSubmit).performClick();
        // The new listing shows once the screen is back on CommunityFragment.
        assertTrue(Screens.await(() -> top() instanceof CommunityFragment && Screens.visibleTexts(host).contains("Kids bike")));

        // Filtering by Bikes must hide the table and keep the new bike listing.
        tapHeader(host, R.id.ivFilter);
        assertTrue(Screens.clickText(host, "Bikes"));
        assertTrue(Screens.clickText(host, "OK"));
        assertTrue(Screens.await(() -> !Screens.visibleTexts(host).contains("Oak dining table")));
        assertTrue(Screens.visibleTexts(host).toString(), Screens.visibleTexts(host).contains("Kids bike"));
    }

    @Test
    public void headerOffersAddOnlyOnPagesThePropertyAllowsAndItsControlsOnlyInCommunity() throws Exception {
        // Posting to the news feed is switched off for the property before sign-in, so the News
        // page shows the filter but not the add button.
        JsonObject property = backend.store().get("properties", "65a1f0c2e4b0a1b2c3d4e501");
        property.addProperty("is_allow_news_feed_post", false);
        backend.store().put("properties", property);
        FragmentActivity host = (FragmentActivity) Screens.signIn("resident@example.com", "Resident#2024");
        openCommunity(host, "News");
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("Pool opens for the season")));
        assertTrue(host.findViewById(R.id.ivFilter).isShown());
        assertFalse(host.findViewById(R.id.ivAdd).isShown());
        assertTrue(Screens.clickText(top().requireView(), "Marketplace"));
        // The add button reappears on the Marketplace page, whose posting is not switched off.
        assertTrue(Screens.await(() -> host.findViewById(R.id.ivAdd).isShown()));
        host.onBackPressed();
        // Once Community is left, neither the search field nor the add button shows in the header.
        assertFalse(host.findViewById(R.id.etSearch).isShown() || host.findViewById(R.id.ivAdd).isShown());
    }

    /**
     * Takes the first stored post titled "Bike swap"; get() throws if there is none.
     */
    private String postId() {
        return backend.store().list("community-posts").stream()
                .filter(p -> p.get("title").getAsString().equals("Bike swap")).findFirst().get().get("_id").getAsString();
    }

    /** Opens Community through a feature of the features tab; answers its news feed page. */
    static NewsFeedListFragment openCommunity(FragmentActivity host, String feature) throws Exception {
        // Waits for both the fragment and its view, since the child pages exist only once the view
        // is built.
        assertTrue(Screens.openFeature(host, feature));
        assertTrue(Screens.await(() -> top() instanceof CommunityFragment && top().getView() != null));
        // Returns the first child page that is a news feed page; having none is a test failure,
        // not a null result.
        for (Fragment page : top().getChildFragmentManager().getFragments()) {
            if (page instanceof NewsFeedListFragment) return (NewsFeedListFragment) page;
        }
        throw new AssertionError("no news feed page");
    }

    /** Taps a control of the host's header once it shows (the add button shows after the page says it may). */
    public static void tapHeader(FragmentActivity host, int id) throws Exception {
        // Waits until the control shows, because it can be hidden at first and then be shown by
        // the page.
        assertTrue(Screens.await(() -> host.findViewById(id).isShown()));
        host.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types the query into the header's search field and presses the keyboard's search key. */
    static void search(FragmentActivity host, String query) {
        // Asserting that the field shows makes sure the host header is in its Community state
        // before typing.
        EditText field = host.findViewById(R.id.etSearch);
        assertTrue(field.isShown());
        field.setText(query);
        // Sends the search action as the keyboard would; idling the looper then runs the work it
        // posted.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Looked up fresh on each call, so it follows every navigation; it may return whatever
     * fragment is on top, not only Community.
     */
    static Fragment top() {
        return HandleBackStack.INSTANCE.getTopFragment(HandleBackStack.INSTANCE.getActiveMenu());
    }
}
