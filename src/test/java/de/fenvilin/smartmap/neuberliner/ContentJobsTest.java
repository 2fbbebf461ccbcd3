/*
 * Robolectric tests drive the launcher NBMainActivity through its content screens the way a user
 * would: the first-run origin choice, the home grid, topic pages with their section, item, link
 * and contact views, favorites, switching language, in-app links and the origin setting. The
 * public static helpers start the activity, optionally after saving an NBUser with a chosen
 * origin, and drain the main looper after each action so that posted work has run before anything
 * is asserted. They also find views by id or by type inside a topic's item list, and other test
 * classes reuse them. Tests that need stored favorites or a user save them before launching, since
 * the activity reads them when it starts.
 */
package de.fenvilin.smartmap.neuberliner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.fenvilin.content.favorites.CLFavorite;
import de.fenvilin.content.favorites.view.FavoriteButton;
import de.fenvilin.content.favorites.view.FavoritesFragment;
import de.fenvilin.content.topics.view.ContactItemView;
import de.fenvilin.content.topics.view.LinkItemView;
import de.fenvilin.content.topics.view.SectionItemView;
import de.fenvilin.content.topics.view.TopicFragment;
import de.fenvilin.smartmap.neuberliner.models.NBOrigin;
import de.fenvilin.smartmap.neuberliner.models.NBUser;
import de.fenvilin.smartmap.neuberliner.ui.NBMainActivity;
import de.fenvilin.smartmap.neuberliner.ui.NBMapActivity;
import de.fenvilin.smartmap.neuberliner.ui.fragments.HomeFragment;
import de.fenvilin.smartmap.neuberliner.ui.fragments.SettingsFragment;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 1-10 of the content part, each run from the launcher as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

    /**
     * setup() takes the activity through create, start and resume. The idle that follows runs
     * whatever those steps posted to the main looper, so the caller sees the finished screen.
     */
    public static NBMainActivity launch() {
        NBMainActivity activity = Robolectric.buildActivity(NBMainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * The user is saved before launch so the activity starts with an origin already stored. The
     * first-run test shows that a stored origin makes the launcher open home without the origin
     * buttons.
     */
    public static NBMainActivity launchAs(NBOrigin origin) {
        NBUser user = new NBUser();
        user.setOrigin(origin);
        user.save();
        return launch();
    }

    /**
     * Runs every task queued on the main looper. Every helper that triggers posted work (clicks,
     * fragment changes, broadcasts) calls it before returning.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The screen on show is whatever fragment occupies R.id.container, so tests check its class to
     * know which page the host navigated to.
     */
    public static Fragment current(NBMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * performItemClick with a null view still reaches the grid's OnItemClickListener with the
     * adapter's id for that position. The grid test shows that position 0 is the Housing topic, 3
     * is favorites and 4 is settings.
     */
    public static void tapHomeTile(NBMainActivity activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.gridView_topics);
        grid.performItemClick(null, position, grid.getAdapter().getItemId(position));
        idle();
    }

    /**
     * Calls the host's onShowTopic directly instead of tapping through home. It then returns the
     * topic's item container, so callers can inspect the rows in display order.
     */
    public static LinearLayout openTopic(NBMainActivity activity, long topicId) {
        activity.onShowTopic(topicId);
        idle();
        return (LinearLayout) activity.findViewById(R.id.linearlayout_topic_items);
    }

    /**
     * Returns the index-th child of the given type, counting from zero and counting only children
     * of that type. With children [Section, Item, Contact, Contact] and ContactItemView index 1,
     * it returns the fourth child. If there are too few matches, it throws an AssertionError
     * naming the type and index.
     */
    public static <T extends View> T child(LinearLayout items, Class<T> type, int index) {
        int seen = 0;
        for (int i = 0; i < items.getChildCount(); i++) {
            // The && short-circuits, so seen only grows for children of the wanted type. The
            // post-increment compares the old count, which is why index 0 matches the first
            // instance.
            if (type.isInstance(items.getChildAt(i)) && seen++ == index) {
                return type.cast(items.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " #" + index);
    }

    /**
     * The view found under that id is cast to TextView. If root has no view with the id, the call
     * fails with a NullPointerException.
     */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Without a stored user, launch shows the origin choice. Pressing Europe stores EU and
     * replaces the screen with home.
     */
    @Test
    public void firstRunAsksForTheOriginThenShowsHome() {
        NBMainActivity activity = launch();
        activity.findViewById(R.id.btn_europe).performClick();
        idle();

        assertEquals(NBOrigin.EU, NBUser.getUser().getOrigin());
        assertTrue(current(activity) instanceof HomeFragment);

        // The second launch reads the user saved by the first, so it must skip straight to home
        // and show no origin buttons.
        NBMainActivity again = launch();
        assertTrue(current(again) instanceof HomeFragment);
        assertNull(again.findViewById(R.id.btn_germany));
    }

    /**
     * The grid holds five tiles. Each tap is checked against the fragment that ends up in the
     * container.
     */
    @Test
    public void homeGridOpensTopicsFavoritesAndOrigin() {
        NBMainActivity activity = launchAs(NBOrigin.GERMANY);
        GridView grid = (GridView) activity.findViewById(R.id.gridView_topics);
        assertEquals(5, grid.getAdapter().getCount());
        View firstTile = grid.getAdapter().getView(0, null, grid);
        assertEquals("Housing", ((TextView) firstTile).getText().toString());

        tapHomeTile(activity, 0);
        assertTrue(current(activity) instanceof TopicFragment);
        assertEquals("Housing", activity.getSupportActionBar().getTitle());

        // The back stack is popped so that home and its grid are in the container again, because
        // tapHomeTile looks the grid up in the activity.
        activity.getSupportFragmentManager().popBackStackImmediate();
        tapHomeTile(activity, 3);
        assertTrue(current(activity) instanceof FavoritesFragment);

        activity.getSupportFragmentManager().popBackStackImmediate();
        tapHomeTile(activity, 4);
        assertTrue(current(activity) instanceof SettingsFragment);
    }

    /**
     * Topic 1 lays out five rows in this order: a section, an item, a second section, a link with
     * a URL and a link without one.
     */
    @Test
    public void topicShowsDescriptionAndItemsInOrder() {
        NBMainActivity activity = launchAs(NBOrigin.GERMANY);
        LinearLayout items = openTopic(activity, 1);

        WebView description = (WebView) activity.findViewById(R.id.txt_topic_description);
        // The description is not a TextView. It is read from the data of the WebView's last
        // loadDataWithBaseURL call, which the shadow records.
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("Find a flat"));
        assertEquals(5, items.getChildCount());
        assertEquals("Finding a flat", text(items.getChildAt(0), R.id.txt_subtopic_label));
        assertEquals("Tenancy agreement", text(items.getChildAt(1), R.id.txt_item_label));
        assertEquals("Anmeldung", text(items.getChildAt(2), R.id.txt_subtopic_label));
        assertTrue(items.getChildAt(3) instanceof LinkItemView);

        items.getChildAt(3).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity can be read only once.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://service.berlin.de", browser.getDataString());
        assertFalse("a link without url does nothing", items.getChildAt(4).hasOnClickListeners());

        // Tapping a section row opens that subtopic, and its label becomes the action bar title.
        items.getChildAt(0).performClick();
        idle();
        assertEquals("Finding a flat", activity.getSupportActionBar().getTitle());
    }

    /**
     * Topic 99 has no content, and asking for it makes the host finish instead of showing an empty
     * page.
     */
    @Test
    public void missingTopicClosesTheHost() {
        NBMainActivity activity = launchAs(NBOrigin.GERMANY);
        openTopic(activity, 99);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void contactCardsShowWhatTheyHave() {
        NBMainActivity activity = launchAs(NBOrigin.GERMANY);
        // Topic 5's first contact has phone, website and coordinates but no e-mail. Rows for
        // missing fields are GONE.
        ContactItemView office = child(openTopic(activity, 5), ContactItemView.class, 0);

        assertEquals("Bürgeramt", text(office, R.id.txt_contact_title));
        assertEquals("Bezirksamt Friedrichshain-Kreuzberg", text(office, R.id.txt_contact_name));
        assertEquals("Yorckstraße 4-11", text(office, R.id.txt_contact_street_1));
        assertEquals("10965 Berlin", text(office, R.id.txt_contact_city));
        assertEquals(View.GONE, office.findViewById(R.id.row_contact_view_email_row).getVisibility());
        assertEquals(View.VISIBLE, office.findViewById(R.id.btn_topic_contact_show_on_map).getVisibility());
        office.findViewById(R.id.btn_topic_contact_call).performClick();
        assertEquals("tel:115", shadowOf(activity).getNextStartedActivity().getDataString());
        office.findViewById(R.id.txt_contact_website).performClick();
        assertEquals("https://service.berlin.de", shadowOf(activity).getNextStartedActivity().getDataString());
        office.findViewById(R.id.btn_topic_contact_show_on_map).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        // The map button opens NBMapActivity with the coordinates in the data URI's query, with
        // lat as the string 52.4926.
        assertEquals(NBMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("52.4926", map.getData().getQueryParameter("lat"));

        // No phone, no website, an address without coordinates: the card still shows.
        ContactItemView centre = child(openTopic(activity, 2), ContactItemView.class, 0);
        assertEquals("Willkommenszentrum", text(centre, R.id.txt_contact_title));
        assertEquals("Beauftragte für Integration und Migration", text(centre, R.id.txt_contact_name));
        assertEquals(View.GONE, centre.findViewById(R.id.row_contact_view_phone_row).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.row_contact_view_website_row).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.btn_topic_contact_show_on_map).getVisibility());
        // The e-mail action is wrapped in an ACTION_CHOOSER intent. The mailto intent is carried
        // as its EXTRA_INTENT.
        centre.findViewById(R.id.btn_topic_contact_email).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("willkommenszentrum@intmig.berlin.de", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void contactWithoutTelephonyHidesCall() {
        Context context = RuntimeEnvironment.getApplication();
        // The phone type is set to NONE before launch so the contact view finds no telephony when
        // it is built.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        NBMainActivity activity = launchAs(NBOrigin.GERMANY);
        ContactItemView office = child(openTopic(activity, 5), ContactItemView.class, 0);
        // The call button becomes INVISIBLE rather than GONE, so it keeps its layout space. The
        // phone row stays visible so the number can still be read.
        assertEquals(View.INVISIBLE, office.findViewById(R.id.btn_topic_contact_call).getVisibility());
        assertEquals(View.VISIBLE, office.findViewById(R.id.row_contact_view_phone_row).getVisibility());
    }

    @Test
    public void starStoresTheFavoriteAndShowsItAgain() {
        NBMainActivity activity = launchAs(NBOrigin.GERMANY);
        LinearLayout items = openTopic(activity, 1);
        // Child 3 of topic 1 is the link with a URL. Section rows carry no usable star, as the
        // GONE check shows.
        FavoriteButton linkStar = (FavoriteButton) items.getChildAt(3).findViewById(R.id.btn_favorite);
        assertFalse(linkStar.isChecked());
        assertEquals(View.GONE, child(items, SectionItemView.class, 0).findViewById(R.id.btn_favorite).getVisibility());

        linkStar.performClick();
        // A favorite is stored under the item id and type as strings, here "1" and "links". A
        // second tap deletes the record again.
        assertNotNull(CLFavorite.FromItemIdAndType("1", "links"));
        assertEquals(activity.getString(R.string.topic_add_favorite), ShadowToast.getTextOfLatestToast());

        // Reopening the topic rebuilds the rows, so the star has to be looked up again. Its
        // checked state now comes from the stored favorite.
        items = openTopic(activity, 1);
        linkStar = (FavoriteButton) items.getChildAt(3).findViewById(R.id.btn_favorite);
        assertTrue(linkStar.isChecked());
        linkStar.performClick();
        assertNull(CLFavorite.FromItemIdAndType("1", "links"));
        assertEquals(activity.getString(R.string.topic_remove_favorite), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Saves a favorite straight to storage, without the UI, so tests can preload favorites before
     * the activity starts.
     */
    public static void star(String itemId, String itemType) {
        CLFavorite favorite = new CLFavorite();
        favorite.setItem_id(itemId);
        favorite.setItem_type(itemType);
        favorite.save();
    }

    @Test
    public void favoritesListStarredItemsByTypeAndDropUnstarredOnes() {
        // Two contacts and one link are stored. ll_favorables then holds three children: the
        // contacts section sits at index 1 and the link's section at index 2.
        star("1", "contacts");
        star("2", "contacts");
        star("1", "links");
        NBMainActivity activity = launchAs(NBOrigin.GERMANY);
        activity.onShowFavorites();
        idle();

        LinearLayout lists = (LinearLayout) activity.findViewById(R.id.ll_favorables);
        assertEquals(View.GONE, activity.findViewById(R.id.txt_favorite_empty).getVisibility());
        assertEquals(3, lists.getChildCount());
        ViewGroup contacts = (ViewGroup) lists.getChildAt(1).findViewById(R.id.ll_favorable_items);
        assertEquals("Kontakte", text(lists.getChildAt(1), R.id.txt_favorable_section_heading));
        assertEquals(2, contacts.getChildCount());
        // The divider shows under every row except the last. With two contacts, row 0 shows it and
        // row 1 hides it.
        assertEquals(View.VISIBLE, contacts.getChildAt(0).findViewById(R.id.divider_view).getVisibility());
        assertEquals(View.GONE, contacts.getChildAt(1).findViewById(R.id.divider_view).getVisibility());

        // Unstarring the only link removes its whole section, which leaves two children.
        lists.getChildAt(2).findViewById(R.id.btn_favorite).performClick();
        assertEquals(2, lists.getChildCount());
        for (int i = 0; i < 2; i++) {
            // The contacts list is fetched afresh on each pass so the click goes to whatever list
            // is in place after the previous removal. Row 0 is clicked both times.
            contacts = (ViewGroup) lists.getChildAt(1).findViewById(R.id.ll_favorable_items);
            contacts.getChildAt(0).findViewById(R.id.btn_favorite).performClick();
        }
        assertEquals(1, lists.getChildCount());
        // Once both contacts are gone, one child remains and the empty-favorites text becomes
        // visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_favorite_empty).getVisibility());
    }

    @Test
    @Config(qualifiers = "de")
    public void contentFollowsTheDeviceLanguage() {
        NBMainActivity activity = launchAs(NBOrigin.GERMANY);
        GridView grid = (GridView) activity.findViewById(R.id.gridView_topics);
        assertEquals("Wohnen", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());

        // Changing the default locale alone notifies nobody. The ACTION_LOCALE_CHANGED broadcast,
        // delivered when the looper idles, is what makes CLLocale switch to en.
        Locale.setDefault(Locale.ENGLISH);
        activity.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        idle();
        assertEquals("en", de.fenvilin.content.topics.CLLocale.GetSelectedLocale().getName());
        LinearLayout items = openTopic(activity, 1);
        assertEquals("Tenancy agreement", text(items.getChildAt(1), R.id.txt_item_label));
        // Topic 5 has no English text: the default locale's is shown.
        assertEquals("Anmeldung", text(items.getChildAt(2), R.id.txt_subtopic_label));
    }

    @Test
    public void contentLinksOpenAsIntents() {
        NBMainActivity activity = launchAs(NBOrigin.GERMANY);
        openTopic(activity, 1);
        WebView description = (WebView) activity.findViewById(R.id.txt_topic_description);
        String inApp = "smwelcometoberlin://map?lat=52.5200&lon=13.4050";
        // The test calls the WebView client directly with a URL in the app's own scheme. Returning
        // true means the client handled the URL itself by starting an activity with it as data.
        assertTrue(shadowOf(description).getWebViewClient().shouldOverrideUrlLoading(description, inApp));
        assertEquals(inApp, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void settingsShowAndChangeTheOrigin() {
        NBMainActivity activity = launchAs(NBOrigin.EU);
        activity.onShowOriginSettingFrame();
        idle();
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner_origin);
        // With EU stored, the spinner opens at position 1. Position 2 maps to NBOrigin.Other.
        assertEquals(1, spinner.getSelectedItemPosition());
        assertEquals("EU", text(spinner.getSelectedView(), R.id.txt_setting_value));

        // setSelection delivers onItemSelected only after idling. The new origin is stored right
        // away, without a save button.
        spinner.setSelection(2);
        idle();
        assertEquals(NBOrigin.Other, NBUser.getUser().getOrigin());
        assertEquals(activity.getString(R.string.sm_origin_other), text(spinner.getSelectedView(), R.id.txt_setting_value));
    }
}
