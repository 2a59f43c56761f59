package com.garlero.riseliving;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.garlero.riseliving.ui.common.comments.view.CommentsFragment;
import com.garlero.riseliving.ui.common.hello.HelloActivity;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import com.skydoves.androidveil.VeilRecyclerFrameView;
import com.garlero.riseliving.ui.common.intro.IntroSliderActivity;
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** Test helpers that look at screens as a person would: what they show, and where they lead. */
public final class Screens {
    private Screens() {}

    /** Gives the device a network with internet access, as a connected phone has (some screens check it first). */
    public static void online() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    /** The texts of every shown TextView (buttons included), top to bottom. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The texts of every shown TextView under the given view. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** Taps the text under root once it is shown; fails naming what is shown instead. */
    public static void tap(View root, String text) throws InterruptedException {
        if (!await(() -> clickText(root, text))) throw new AssertionError(text + " not in " + visibleTexts(root.getRootView()));
    }

    /** Taps the shown text's nearest clickable view (a button, a list row), as a finger would; false if none is shown. */
    public static boolean clickText(Activity activity, String text) {
        return clickText(activity.getWindow().getDecorView(), text);
    }

    /** Taps the shown text's nearest clickable view under the given view (a dialog's, a fragment's). */
    public static boolean clickText(View root, String text) {
        View view = find(root, text);
        while (view != null && !view.isClickable()) view = view.getParent() instanceof View ? (View) view.getParent() : null;
        if (view == null) return false;
        view.performClick();
        ShadowLooper.idleMainLooper();
        return true;
    }

    /** The shown TextView under the given view whose text is the given one, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens a feature of the host's features tab by its name, scrolling the feature list to it as a user would. */
    public static boolean openFeature(Activity host, String name) throws InterruptedException {
        host.findViewById(R.id.navigation_features).performClick();
        return scrollToAndTap(R.id.navigation_features, R.id.veilRecyclerView, name);
    }

    /**
     * Opens the profile from the host header's picture and taps one of its options, scrolling the options to it as
     * a user would; false if the profile offers no such option.
     */
    public static boolean profileOption(Activity host, String option) throws InterruptedException {
        host.findViewById(R.id.layoutAppHeader).findViewById(R.id.ivProfile).performClick();
        return scrollToAndTap(HandleBackStack.INSTANCE.getActiveMenu(), R.id.rvUserProfileOptions, option);
    }

    /** Taps the text in the given list of the tab's top screen once the list has rows, scrolling it row by row to the text. */
    private static boolean scrollToAndTap(int tab, int listId, String text) throws InterruptedException {
        RecyclerView[] list = new RecyclerView[1];
        await(() -> {
            Fragment top = HandleBackStack.INSTANCE.getTopFragment(tab);
            View view = top == null || top.getView() == null ? null : top.getView().findViewById(listId);
            list[0] = view instanceof VeilRecyclerFrameView ? ((VeilRecyclerFrameView) view).getRecyclerView()
                    : view instanceof RecyclerView ? (RecyclerView) view : null;
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0;
        });
        if (list[0] == null) return false;
        for (int i = 0; i < list[0].getAdapter().getItemCount(); i++) {
            list[0].scrollToPosition(i);
            // A row of a list whose rows have changed takes no tap until the list is laid out again.
            await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                return !list[0].hasPendingAdapterUpdates() && !list[0].isLayoutRequested();
            });
            if (clickText(list[0], text)) return true;
        }
        return false;
    }

    /**
     * Pulls a swipe-to-refresh layout down with a finger and lets it go, which loads its list again. The layout
     * calls its refresh when its spinner's animation ends, which Robolectric doesn't run as it draws no frames:
     * once the layout has taken the pull (it shows its spinner), its listener is called as that end would.
     */
    public static void pullDown(SwipeRefreshLayout layout) {
        long start = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 30; y <= 1000; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(start, start + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(start, start + 1000, MotionEvent.ACTION_UP, 50, 1000, 0));
        if (!layout.isRefreshing()) throw new AssertionError("the pull was not taken");
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Signs the user out through the profile's Signout and its confirmation, and drops what the app started meanwhile. */
    public static void signOut(Activity host) throws InterruptedException {
        if (!profileOption(host, "Signout")) throw new AssertionError("no Signout in the profile");
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        await(host::isFinishing);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) continue;
    }

    /** Starts the activity that the given one started last, as the system would. */
    public static Activity follow(Activity from) {
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Starts the activity of an intent that the app started, as the system would. */
    public static Activity start(Intent next) {
        if (next == null) return null;
        Activity activity = Robolectric.buildActivity(loadClass(next), next).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, String path) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File(path);
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }

    /** Runs the main looper until the condition holds, for at most 15 s; answers whether it held. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Waits, as a user does before writing, until the comments listed on a screen (its CommentsFragment) show
     * their first page: a page that arrives after a send replaces the list, sent comment and all.
     */
    public static boolean commentsLoaded(Fragment screen) throws InterruptedException {
        return await(() -> screen.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof CommentsFragment && ((CommentsFragment) f).getNumberOfPages() > 1));
    }

    /**
     * Logs a user in through the welcome screen's login and follows what it starts (the intro
     * skipped, the greeting waited out) to the user's host.
     */
    public static Activity signIn(String email, String password) throws InterruptedException {
        Activity next = follow(logIn(email, password, null));
        while (next instanceof IntroSliderActivity || next instanceof HelloActivity) {
            if (next instanceof IntroSliderActivity) ((IntroSliderActivity) next).binding.tvSkip.performClick();
            else ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            next = follow(next);
        }
        return next;
    }

    /**
     * Logs in as a new user does: the welcome screen's Log in, then the form's email, password and Log in; returns
     * the welcome screen once it has started the next screen, or shows the awaited text.
     */
    public static WelcomeActivity logIn(String email, String password, String awaitedText) throws InterruptedException {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.welcomeActivityBinding.btnLogin.performClick();
        ShadowLooper.idleMainLooper();
        View form = welcome.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).requireView();
        ((EditText) form.findViewById(R.id.etEmail)).setText(email);
        ((EditText) form.findViewById(R.id.etPassword)).setText(password);
        form.findViewById(R.id.btnLogin).performClick();
        await(() -> shadowOf(welcome).peekNextStartedActivity() != null
                || awaitedText != null && visibleTexts(welcome).contains(awaitedText));
        return welcome;
    }
}
