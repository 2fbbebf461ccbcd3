/*
 * Static helpers that fill a TextView, WebView or ImageButton from a value and show or hide it
 * together with any dependent views. A value that is null, of zero length or the literal text
 * "null" hides the target and its dependents with GONE; any other value shows them. The class also
 * joins strings and converts dp to pixels.
 */
package de.fenvilin.content.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

public final class ViewUtils {
    public static final String LOCAL_DB_ASSETS_PATH = "assets_db/";

    /**
     * A private constructor prevents instances.
     */
    private ViewUtils() {
    }

    public static void setTextViewWith(CharSequence value, TextView targetView,
                                       View ... dependendViews) {
        if(!isEmpty(value)) {
            setVisibilityFor(View.VISIBLE, dependendViews);

            targetView.setVisibility(View.VISIBLE);
            targetView.setText(value);
        } else {
            targetView.setVisibility(View.GONE);
            setVisibilityFor(View.GONE, dependendViews);
        }
    }

    /**
     * Example: {"A", null, "B"} becomes "A B". An empty array gives "", which hides the view.
     */
    public static void setTextViewWith(CharSequence[] values, TextView targetView,
                                       View ... dependendViews) {
        String value = "";
        if(values.length > 0){
            value = joinStrings(values, " ");
        }

        setTextViewWith(value, targetView, dependendViews);
    }

    public static void setTextWebViewLinkifiedWith(CharSequence value, WebView targetWebView,
                                                   View ... dependendViews) {
        if(!isEmpty(value)) {

            // Linkify turns every kind of pattern it knows into link spans, and Html.toHtml writes
            // those spans out as anchors.
            final Spannable sp = new SpannableString(value);
            Linkify.addLinks(sp, Linkify.ALL);

            String html = "<body>" + Html.toHtml(sp) + "</body>";
            // With a null base URL, relative links have nothing to resolve against, unlike in
            // setTextWebViewWith.
            targetWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

            targetWebView.setVisibility(View.VISIBLE);
            setVisibilityFor(View.VISIBLE, dependendViews);
        } else {
            targetWebView.setVisibility(View.GONE);
            setVisibilityFor(View.GONE, dependendViews);
        }
    }

    public static void setTextWebViewWith(String html, WebView targetWebView,
                                          View ... dependendViews) {
        if(!isEmpty(html)) {

            // The HTML is loaded as given, without escaping.
            targetWebView.loadDataWithBaseURL("file:///android_asset/"+LOCAL_DB_ASSETS_PATH, html, "text/html", "utf-8", null);

            targetWebView.setVisibility(View.VISIBLE);
            setVisibilityFor(View.VISIBLE, dependendViews);
        } else {
            targetWebView.setVisibility(View.GONE);
            setVisibilityFor(View.GONE, dependendViews);
        }
    }

    public static void setImageButtonWith(String value, View.OnClickListener listener,
                                          ImageButton targetView, View ... dependendViews) {
        if(!isEmpty(value)) {
            setVisibilityFor(View.VISIBLE, dependendViews);
            targetView.setVisibility(View.VISIBLE);
            // The listener is set only in the visible case, so a hidden button keeps whatever
            // listener it had before.
            targetView.setOnClickListener(listener);

        } else {
            targetView.setVisibility(View.GONE);
            setVisibilityFor(View.GONE, dependendViews);
        }
    }

    /**
     * Applies the same visibility to each view; with no views it does nothing.
     */
    public static void setVisibilityFor(int visibility, View ... views) {
        for(View view : views) {
            view.setVisibility(visibility);
        }
    }

    /**
     * The separator goes only between non-empty parts: {"", "x", null, "y"} with "-" gives "x-y".
     */
    public static String joinStrings(CharSequence[] values, String separator) {
        String value = "";
        for(CharSequence val : values) {
            if(isEmpty(val)) continue;
            if(!isEmpty(value)) value = value + separator;
            value = value + val;
        }

        return value;
    }

    public static boolean isEmpty(CharSequence value) {
        // contentEquals matches "null" exactly, so "NULL" counts as text.
        return value == null || value.length() == 0 || "null".contentEquals(value);
    }

    /**
     * This method converts density independent pixels to device specific pixels.
     *
     * @param context           Context to get resources and device specific display metrics
     * @param dp                value in density independent pixels
     * @return An int value representing the pixels equivalent to the dp value, truncated
     */
    public static int convertDpToPixel(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Truncates toward zero: 10.5 dp at density 1.5 gives 15.75, which returns 15.
        return (int) (dp * metrics.density);
    }
}
