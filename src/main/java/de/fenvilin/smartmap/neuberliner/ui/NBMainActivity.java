/*
 * Hosts the app's screens in one container. On a fresh start it adds the home grid when a user
 * record exists and the origin picker otherwise; after a configuration change the fragment manager
 * restores what was shown. Screens opened from the grid go on the back stack, while choosing an
 * origin replaces the picker without one. Map requests from the menu or from content screens start
 * the map activity, optionally with an in-app link that centres it.
 */
package de.fenvilin.smartmap.neuberliner.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import de.fenvilin.content.IContentFragmentListener;
import de.fenvilin.content.favorites.view.FavoritesFragment;
import de.fenvilin.content.topics.CLContact;
import de.fenvilin.content.topics.Poi;
import de.fenvilin.content.topics.view.TopicFragment;
import de.fenvilin.content.utils.GeoPoint;
import de.fenvilin.smartmap.neuberliner.R;
import de.fenvilin.smartmap.neuberliner.models.NBUser;
import de.fenvilin.smartmap.neuberliner.ui.fragments.HomeFragment;
import de.fenvilin.smartmap.neuberliner.ui.fragments.OriginFragment;
import de.fenvilin.smartmap.neuberliner.ui.fragments.SettingsFragment;
import de.fenvilin.smartmap.utils.SMURLInterpreter;

/**
 * The launcher: asks for the user's origin on first run, then shows the home grid and, on top of
 * it, the topic, favorites and settings screens.
 */
public class NBMainActivity extends ActionBarActivity
        implements HomeFragment.Listener, OriginFragment.Listener, IContentFragmentListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Skipped on recreation, because the restored fragment is already in the container and
        // adding again would stack a second one.
        if (savedInstanceState == null) {
            Fragment first = NBUser.userExists() ? new HomeFragment() : new OriginFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, first).commit();
        }
    }

    private void show(Fragment fragment) {
        // Each pushed screen adds one back-stack entry, so one Back press pops exactly that screen
        // and returns to the one below.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
                .addToBackStack(null).commit();
    }

    @Override
    public void onOriginChosen() {
        // No back-stack entry is added, so Back from the new home grid does not return to the
        // picker.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();
    }

    @Override
    public void onShowFavorites() {
        show(new FavoritesFragment());
    }

    @Override
    public void onShowOriginSettingFrame() {
        show(new SettingsFragment());
    }

    @Override
    public void onShowTopic(long topicId) {
        TopicFragment fragment = new TopicFragment();
        Bundle args = new Bundle();
        // TopicFragment reads the topic id from its arguments under this key.
        args.putLong(TopicFragment.TOPIC_ID_KEY, topicId);
        fragment.setArguments(args);
        show(fragment);
    }

    @Override
    public void onSetTitle(String title) {
        // Content screens set the action bar title through this callback.
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_map) {
            onShowMap();
            return true;
        } else if (item.getItemId() == R.id.menu_immo_search) {
            // The real-estate search runs in its own activity.
            startActivity(new Intent(this, ImmoscoutActivity.class));
            return true;
        }
        // Items not handled here go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onShowMap() {
        startActivity(new Intent(this, NBMapActivity.class));
    }

    @Override
    public void onShowPoiOnMap(Poi poi) {
        showOnMap(poi.getLocation());
    }

    @Override
    public void onShowContactOnMap(CLContact contact) {
        // The contact must have an address, since it is dereferenced here. A missing location is
        // handled by showOnMap.
        showOnMap(contact.getAddress().getLocation());
    }

    /**
     * Opens the map centred on the location, through an in-app link; without coordinates the map
     * opens as it is.
     */
    private void showOnMap(GeoPoint location) {
        Intent intent = new Intent(this, NBMapActivity.class);
        // lat and lon are nullable and checked separately; if either is missing, the map opens
        // without being positioned.
        if (location != null && location.lat != null && location.lon != null) {
            // The link must use the scheme the map activity parses. Otherwise its interpreter
            // returns null and the map opens without being positioned.
            String link = new SMURLInterpreter(NBMapActivity.GetInAppLinkScheme()).makeMapLink(location.lat, location.lon);
            intent.setData(Uri.parse(link));
        }
        startActivity(intent);
    }
}
