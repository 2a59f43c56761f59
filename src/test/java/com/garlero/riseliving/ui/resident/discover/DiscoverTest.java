/*
 * Signs in as a resident, opens Discover from the home screen, and opens the Neighborhood guide
 * category. It then taps the carousel's current image and checks that the full-screen image dialog
 * opens on that same image. top() reads the screen on top of the active menu's back stack from
 * HandleBackStack. Each step waits for both the expected fragment type and a text from it, because
 * the screen switch and its data arrive asynchronously.
 */
package com.garlero.riseliving.ui.resident.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.garlero.riseliving.R;
import com.garlero.riseliving.BackendRule;
import com.garlero.riseliving.Screens;
import com.garlero.riseliving.ui.common.carousel.view.FullCarouselImageViewPagerFragment;
import com.garlero.riseliving.ui.resident.discover.view.discoverLink.DiscoverDetailFragment;
import com.garlero.riseliving.ui.resident.discover.view.discoverLink.DiscoverLinkFragment;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Discover from the home tab's quick action: the list, a category's page and its full-screen carousel. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
    /**
     * Fresh backend data per test; the category names, description and three images come from it.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Re-read on every call, because each navigation puts a different fragment on top.
     */
    private static Fragment top() {
        return HandleBackStack.INSTANCE.getTopFragment(HandleBackStack.INSTANCE.getActiveMenu());
    }

    @Test
    public void discoverOpensACategorysPageAndItsImagesFullScreen() throws Exception {
        Activity host = Screens.signIn("resident@example.com", "Resident#2024");
        // Property contacts is another home quick action; seeing it means the home screen is ready
        // for the Discover tap.
        Screens.await(() -> Screens.visibleTexts(host).contains("Property contacts"));
        assertTrue(Screens.visibleTexts(host).toString(), Screens.clickText(host, "Discover"));
        // Waits for both the fragment type and one of its rows, so the list has loaded before its
        // texts are asserted.
        Screens.await(() -> top() instanceof DiscoverLinkFragment && Screens.visibleTexts(host).contains("Front desk"));
        assertTrue(String.valueOf(top()), top() instanceof DiscoverLinkFragment);
        assertTrue(Screens.visibleTexts(host).toString(),
                Screens.visibleTexts(host).containsAll(Arrays.asList("Neighborhood guide", "Leasing office", "Front desk")));

        assertTrue(Screens.clickText(host, "Neighborhood guide"));
        String about = "Places around Riverside Lofts that residents love.";
        Screens.await(() -> top() instanceof DiscoverDetailFragment && Screens.visibleTexts(host).contains(about));
        assertTrue(String.valueOf(top()), top() instanceof DiscoverDetailFragment);
        assertTrue(Screens.visibleTexts(host).toString(), Screens.visibleTexts(host).containsAll(Arrays.asList("About", "Links", about)));

        // The category page's carousel holds one page per image, and the data gives three.
        ViewPager carousel = host.findViewById(R.id.vpCarousel);
        assertEquals(3, carousel.getAdapter().getCount());
        // Jumps to the second image without animation, so the page shown and the index expected in
        // the full-screen viewer are both 1.
        carousel.setCurrentItem(1, false);
        // The pager adds neighbouring pages after the move; more than one child means the shown
        // page is laid out.
        Screens.await(() -> carousel.getChildCount() > 1);
        for (int i = 0; i < carousel.getChildCount(); i++) {
            // A ViewPager lays pages side by side and scrolls to the current one, so the child
            // whose left edge equals the scroll offset is the page on screen; clicking it opens
            // the full-screen viewer.
            if (carousel.getChildAt(i).getLeft() == carousel.getScrollX()) carousel.getChildAt(i).performClick(); // the page shown
        }
        // The carousel is a child fragment of the detail page tagged ImageCarouselFragment, and it
        // shows the full-screen dialog in its own child manager, hence the two-level lookup.
        Fragment carouselScreen = top().getChildFragmentManager().findFragmentByTag("ImageCarouselFragment");
        Screens.await(() -> carouselScreen.getChildFragmentManager().findFragmentByTag(FullCarouselImageViewPagerFragment.TAG) != null);
        FullCarouselImageViewPagerFragment full = (FullCarouselImageViewPagerFragment)
                carouselScreen.getChildFragmentManager().findFragmentByTag(FullCarouselImageViewPagerFragment.TAG);
        assertTrue(String.valueOf(full), full != null && full.getDialog().isShowing());
        ViewPager pages = full.requireView().findViewById(R.id.vpImages);
        assertEquals(3, pages.getAdapter().getCount());
        // The viewer opens at index 1, the image that was tapped, not at the first.
        assertEquals(1, pages.getCurrentItem());
    }
}
