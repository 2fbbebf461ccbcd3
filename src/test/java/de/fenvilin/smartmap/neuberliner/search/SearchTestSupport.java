package de.fenvilin.smartmap.neuberliner.search;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.fenvilin.smartmap.neuberliner.R;
import de.fenvilin.smartmap.neuberliner.search.requests.ImmoscoutVolleyRequest;
import de.fenvilin.smartmap.neuberliner.ui.fragments.NBMapFragment;
import de.fenvilin.stubs.immoscout.SearchApiStandIn;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Helpers of the search tests: the stand-in server, waiting for Volley and AsyncTask on the main
 * looper, and finding and tapping rows of the form and its dialogs by their text.
 */
public class SearchTestSupport {

    /** Starts the stand-in with the given consumer key and points the app at it. */
    public static SearchApiStandIn startStandIn(String consumerKey) throws Exception {
        SearchApiStandIn standIn = new SearchApiStandIn(consumerKey);
        System.setProperty(ImmoscoutVolleyRequest.URL_BASE_PROPERTY, standIn.start());
        return standIn;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper for about a second, stepping the drawer's slide and the map's pan as frames would. */
    public static void settle(FragmentActivity activity) {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.findViewById(R.id.drawer_layout).computeScroll();
            ((NBMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapview_content_pane))
                    .getMapView().computeScroll();
        }
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(20);
        }
    }

    /** The first view under root whose TextView child with id textId shows text. */
    public static View row(View root, int textId, String text) {
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            View label = root.findViewById(textId);
            if (label instanceof TextView && label.getParent() == root && text.contentEquals(((TextView) label).getText())) {
                return root;
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = row(group.getChildAt(i), textId, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The form's option row with this title. */
    public static View optionRow(FragmentActivity activity, String title) {
        return row(activity.findViewById(R.id.search_layout), R.id.search_option_title, title);
    }

    /** Opens the option with this title in its dialog and returns the dialog. */
    public static DialogFragment edit(FragmentActivity activity, String title) {
        optionRow(activity, title).performClick();
        idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tag");
    }

    /** Taps the rows of an open dialog that show these texts, then OK. */
    public static void choose(DialogFragment dialog, String... texts) {
        for (String text : texts) {
            row(dialog.getView(), R.id.title, text).performClick();
            idle();
        }
        dialog.getView().findViewById(R.id.ok_button).performClick();
        idle();
    }
}
