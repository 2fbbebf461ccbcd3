package de.fenvilin.smartmap.neuberliner;

import static org.junit.Assert.assertNotNull;

import de.fenvilin.smartmap.neuberliner.ui.NBMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        NBMainActivity a = Robolectric.buildActivity(NBMainActivity.class).setup().get();
        assertNotNull(a.findViewById(R.id.btn_germany));
    }
}
