package de.fenvilin.smartmap.neuberliner;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import de.fenvilin.smartmap.neuberliner.search.SearchTestSupport;
import de.fenvilin.smartmap.neuberliner.ui.NBMainActivity;
import de.fenvilin.stubs.immoscout.SearchApiStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn test -Dtest=StartApp; left out of the plain test run): starts
 * the search API's stand-in on this machine, then the launcher with the real Application inside
 * Robolectric, the app's host here, and writes what it shows to target/screens/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Draws the activity's window at phone size into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void start() throws Exception {
        SearchApiStandIn standIn = SearchTestSupport.startStandIn(
                RuntimeEnvironment.getApplication().getString(R.string.immoscout_consumer_key));
        try {
            NBMainActivity activity = ContentJobsTest.launch();
            System.out.println("Screen written to " + screenshot(activity, "launcher").getAbsolutePath());
            assertNotNull(activity.getSupportActionBar());
        } finally {
            standIn.stop();
        }
    }
}
