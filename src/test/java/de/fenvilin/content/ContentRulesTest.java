/*
 * Robolectric tests of the content screens, run against the content loaded when ContentJobsTest
 * launches the app with the Germany origin. They check topic item order and relations, how contact
 * and link views fill and open, and which starred items the favorites screen lists. Each assertion
 * rests on fixed ids and titles in that content, for example topic 1 titled Housing.
 */
package de.fenvilin.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;

import de.fenvilin.content.topics.CLContactGroup;
import de.fenvilin.content.topics.CLTopic;
import de.fenvilin.content.topics.CLTopicItem;
import de.fenvilin.content.topics.CLTopicLink;
import de.fenvilin.content.topics.view.ContactItemView;
import de.fenvilin.content.topics.view.LinkItemView;
import de.fenvilin.smartmap.neuberliner.ContentJobsTest;
import de.fenvilin.smartmap.neuberliner.models.NBOrigin;
import de.fenvilin.smartmap.neuberliner.ui.NBMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the content screens rest on: topic queries, foreign keys, fallbacks, favorites per
 * type.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentRulesTest {

    @Test
    public void topicQueriesFollowTheirRelations() {
        // Launching with an origin loads the content that CLTopic.load reads below; the ids 1 to 5
        // used here refer to it.
        ContentJobsTest.launchAs(NBOrigin.GERMANY);
        CLTopic housing = CLTopic.load(CLTopic.class, 1);

        List<String> types = new ArrayList<>();
        for (CLTopicItem item : housing.getOrderedTopicItems()) {
            types.add(item.getItemType() + item.getItemId());
        }
        // Ordered items mix types, each written as type plus id, so subtopics 4 and 5, section 1
        // and links 1 and 3 come back as one sequence.
        assertEquals("[Topic4, Section1, Topic5, Link1, Link3]", types.toString());
        // Two subtopics, matching the two Topic entries in the ordered list.
        assertEquals(2, housing.getSubTopics().size());
        assertEquals("Anmeldung", housing.getSubTopics().get(1).getTitle());
        assertEquals("Tenancy agreement", housing.getSections().get(0).getTitle());

        List<String> links = new ArrayList<>();
        for (CLTopicLink link : housing.getLinks()) {
            links.add(link.getLink().getTitle());
        }
        assertEquals("[Service-Portal Berlin, Mietspiegel]", links.toString());

        // Topic 5's first contact group leads through contact and address to a zip and a location;
        // latitude is compared with tolerance 1e-9.
        CLContactGroup group = CLTopic.load(CLTopic.class, 5).getContacts().get(0);
        assertEquals("10965", group.getContact().getAddress().getZip());
        assertEquals(52.4926, group.getContact().getAddress().getLocation().lat, 1e-9);
        assertEquals("Bibliotheken", CLTopic.load(CLTopic.class, 3).getPoiLayers().get(0).getPoiLayer().getName());
        // Topic 4 has no items and yields an empty list, not null.
        assertEquals(0, CLTopic.load(CLTopic.class, 4).getOrderedTopicItems().size());
    }

    @Test
    public void contactHeaderFallsBackToNameThenOrganization() {
        NBMainActivity activity = ContentJobsTest.launchAs(NBOrigin.GERMANY);
        // The first ContactItemView on topic 3's screen.
        ContactItemView library = ContentJobsTest.child(ContentJobsTest.openTopic(activity, 3), ContactItemView.class, 0);

        // With no title the title row is gone, and the name row carries the header text; empty
        // street and note rows are hidden too.
        assertEquals(View.GONE, library.findViewById(R.id.txt_contact_title).getVisibility());
        assertEquals("Berliner Öffentliche Bibliotheken", ContentJobsTest.text(library, R.id.txt_contact_name));
        assertEquals(View.GONE, library.findViewById(R.id.txt_contact_street_1).getVisibility());
        assertEquals(View.GONE, library.findViewById(R.id.row_contact_view_note_row).getVisibility());
        library.findViewById(R.id.txt_contact_website).performClick();
        // Tapping the website starts an activity whose data string is the site's URL with the http
        // scheme.
        assertEquals("http://www.voebb.de", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void linkWithoutSchemeOpensOverHttp() {
        NBMainActivity activity = ContentJobsTest.launchAs(NBOrigin.GERMANY);
        ContentJobsTest.child(ContentJobsTest.openTopic(activity, 2), LinkItemView.class, 0).performClick();
        // Tapping topic 2's first link must start an activity whose URL carries the http scheme.
        assertEquals("http://www.anerkennung-in-deutschland.de", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void favoritesMatchIdAndTypeTogether() {
        // Stars are stored before launch so the favorites screen reads them; each pairs an id with
        // a type, and both must match for an item to show.
        ContentJobsTest.star("1", "topics");
        ContentJobsTest.star("2", "pois");
        ContentJobsTest.star("4", "sections");
        NBMainActivity activity = ContentJobsTest.launchAs(NBOrigin.GERMANY);
        // idle runs the queued work that fills the favorites list before it is inspected.
        activity.onShowFavorites();
        ContentJobsTest.idle();

        LinearLayout lists = (LinearLayout) activity.findViewById(R.id.ll_favorables);
        // Topics, then POIs; sections are not a registered favorite type.
        assertEquals(3, lists.getChildCount());
        // Child 1 holds the starred topic, found by id 1 with type topics.
        assertEquals("Housing", ContentJobsTest.text(lists.getChildAt(1), R.id.txt_topic_label));
        assertEquals("Orte", ContentJobsTest.text(lists.getChildAt(2), R.id.txt_favorable_section_heading));
        // Child 2 lists the starred POI under the Orte heading.
        assertEquals("Staatsbibliothek Potsdamer Straße", ContentJobsTest.text(lists.getChildAt(2), R.id.txt_poi_label));
        // The POI row carries no link label.
        assertNull(lists.getChildAt(2).findViewById(R.id.txt_link_label));
    }
}
