package de.fenvilin.smartmap.view;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AppCompatActivity;

import de.fenvilin.smartmap.R;
import de.fenvilin.smartmap.annotation.SMAnnotationLayerManager;
import de.fenvilin.smartmap.tiles.SMMapLayerManager;
import de.fenvilin.smartmap.utils.SMURLInterpreter;

import org.osmdroid.util.GeoPoint;

/**
 * The map screen: the map fragment with the layers pane in a drawer. Started with an in-app link
 * of its scheme ({@code <scheme>://map?lat=..&lon=..}) it centres the map there.
 */
public class SMMapActivity extends AppCompatActivity
        implements SMAnnotationLayersFragment.Listener, SMMapLayersFragment.Listener {
    private static final String SIDEBAR_FRAGMENT_TAG = "sidebar";

    protected SMMapFragment mMapFragment;

    protected TapClosableDrawerLayout mDrawer;

    /**
     * The scheme of the app's in-app links; subclasses name their own.
     */
    public String getInAppLinkScheme() {
        return "smartmap";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mMapFragment = (SMMapFragment)getSupportFragmentManager().findFragmentById(R.id.mapview_content_pane);
        mDrawer = (TapClosableDrawerLayout)findViewById(R.id.drawer_layout);

        if (savedInstanceState == null) {
            GeoPoint location = new SMURLInterpreter(getInAppLinkScheme()).getLocation(getIntent().getData());
            if (location != null) {
                mMapFragment.showLocation(location);
            }
        }
    }

    /**
     * Opens the layers pane, or closes it when it is open.
     */
    public void toggleMenuPane() {
        if (getSupportFragmentManager().findFragmentByTag(SIDEBAR_FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.mapview_side_pane, new SMMapSidebarFragment(), SIDEBAR_FRAGMENT_TAG).commit();
        }
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else {
            mDrawer.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public SMAnnotationLayerManager getAnnotationLayerManager() {
        return mMapFragment.getAnnotationLayerManager();
    }

    @Override
    public SMMapLayerManager getMapLayerManager() {
        return mMapFragment.getMapLayerManager();
    }
}
