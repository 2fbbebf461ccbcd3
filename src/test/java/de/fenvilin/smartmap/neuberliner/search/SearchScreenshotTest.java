package de.fenvilin.smartmap.neuberliner.search;

import static de.fenvilin.smartmap.neuberliner.search.SearchTestSupport.choose;
import static de.fenvilin.smartmap.neuberliner.search.SearchTestSupport.edit;
import static de.fenvilin.smartmap.neuberliner.search.SearchTestSupport.settle;
import static de.fenvilin.smartmap.neuberliner.search.SearchTestSupport.startStandIn;
import static de.fenvilin.smartmap.neuberliner.search.SearchTestSupport.waitUntil;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import de.fenvilin.smartmap.neuberliner.R;
import de.fenvilin.smartmap.neuberliner.ui.ImmoscoutActivity;
import de.fenvilin.stubs.immoscout.SearchApiStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Draws the search results screen into target/screens/search_results.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchScreenshotTest {

    @Test
    public void drawsTheResults() throws Exception {
        SearchApiStandIn standIn = startStandIn("neuberliner-key");
        try {
            final ImmoscoutActivity activity = Robolectric.buildActivity(ImmoscoutActivity.class).setup().get();
            choose(edit(activity, "Was"), "Haus kaufen");
            activity.findViewById(R.id.search_pick_location).performClick();
            settle(activity);
            activity.onUserTap(new org.osmdroid.util.GeoPoint(52.434, 13.259));
            settle(activity);
            activity.findViewById(R.id.search_button).performClick();
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    ListView list = (ListView) activity.findViewById(R.id.resultListView);
                    return list != null && list.getAdapter() != null;
                }
            });
            settle(activity);

            View decor = activity.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File file = new File("target/screens/search_results.png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            assertTrue(file.length() > 0);
        } finally {
            standIn.stop();
        }
    }
}
