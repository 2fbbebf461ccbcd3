/*
 * A fragment that lists the user's stored favorites, grouped by item kind, with a heading for each
 * group. The static FavoriteTypes registry decides which groups appear and in what order.
 * getFavoritesLists maps each registered class to a FavoritesList subclass, whose populateSection
 * joins the item table with the favorites table and inflates one row view per match. updateView
 * rebuilds everything on resume and again whenever a row's star is toggled, and it shows the
 * empty-state text when no group has items. onCreateView must run before updateView, because it
 * stores the inflater and the root view.
 */
package de.fenvilin.content.favorites.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;

import de.fenvilin.content.IContentFragmentListener;
import de.fenvilin.content.R;
import de.fenvilin.content.favorites.CLFavorite;
import de.fenvilin.content.topics.CLContact;
import de.fenvilin.content.topics.CLLink;
import de.fenvilin.content.topics.CLPoi;
import de.fenvilin.content.topics.CLSection;
import de.fenvilin.content.topics.CLTopic;
import de.fenvilin.content.topics.ICLModel;
import de.fenvilin.content.topics.view.ContactItemView;
import de.fenvilin.content.topics.view.LinkItemView;
import de.fenvilin.content.topics.view.PoiItemView;
import de.fenvilin.content.topics.view.SectionItemView;
import de.fenvilin.content.topics.view.TopicItemView;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment extends Fragment {
    /**
     * Point-of-interest group. Its query and row setup follow the same pattern as the other
     * groups.
     */
    public class PoiFavoritesList extends FavoritesList{
        @Override
        protected String getTitle(Context context) {
            return context.getString(R.string.section_heading_pois);
        }

        @Override
        public boolean populateSection(LinearLayout llFavorites, LayoutInflater inflater) {
            // The join matches item ids in the favorites table, and the item_type filter keeps ids
            // that belong to favorites of other kinds from matching POIs with the same id.
            List<CLPoi> pois = new Select(
                    "pois.*")
                    .from(CLPoi.class)
                    .join(CLFavorite.class)
                    .on("pois.id = favorites.item_id")
                    .where("favorites.item_type = 'pois'")
                    .execute();

            for(CLPoi poi:pois){
                PoiItemView poiView = PoiItemView.inflate(inflater, llFavorites, false);

                // Each row gets the host listener for navigation and favoriteToggleListener, so
                // unstarring an item here rebuilds the whole list and the row disappears at once.
                poiView.initialize(poi, FavoritesFragment.this.getListener(), FavoritesFragment.this.getActivity(), FavoritesFragment.this.favoriteToggleListener);;

                View divider = poiView.findViewById(R.id.divider_view);
                // Only the last row hides its divider. For example, with 3 POIs, the row at index
                // 2 hides it and the rows at indexes 0 and 1 keep it.
                if(pois.indexOf(poi) == pois.size()-1){
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }

                llFavorites.addView(poiView);
            }

            // Returns true when no rows were added. populate uses that to drop the whole section,
            // heading included.
            return pois.isEmpty();
        }
    }

    public class ContactFavoritesList extends FavoritesList{
        @Override
        protected String getTitle(Context context) {
            return context.getString(R.string.section_heading_contacts);
        }

        @Override
        public boolean populateSection(LinearLayout llFavorites, LayoutInflater inflater) {
            // Same join as for POIs, restricted to favorites whose item type is 'contacts'.
            List<CLContact> contacts = new Select(
                    "contacts.*")
                    .from(CLContact.class)
                    .join(CLFavorite.class)
                    .on("contacts.id = favorites.item_id")
                    .where("favorites.item_type = 'contacts'")
                    .execute();


            for(CLContact contact:contacts){
                ContactItemView contactView = ContactItemView.inflate(inflater, llFavorites, false);

                contactView.initialize(contact, FavoritesFragment.this.getListener(), FavoritesFragment.this.getActivity(), FavoritesFragment.this.favoriteToggleListener);;

                View divider = contactView.findViewById(R.id.divider_view);
                if(contacts.indexOf(contact) == contacts.size()-1){
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }

                llFavorites.addView(contactView);
            }

            return contacts.isEmpty();
        }
    }

    public class LinkFavoritesList extends FavoritesList{
        @Override
        protected String getTitle(Context context) {
            return context.getString(R.string.section_heading_links);
        }

        @Override
        public boolean populateSection(LinearLayout llFavorites, LayoutInflater inflater) {
            // The table name and item type come from CLLink constants, so the join and the filter
            // track whatever values that class defines.
            List<CLLink> links = new Select(
                    CLLink.TABLE_NAME+".*")
                    .from(CLLink.class)
                    .join(CLFavorite.class)
                    .on(CLLink.TABLE_NAME+".id = favorites.item_id")
                    .where("favorites.item_type = '" + CLLink.ITEM_TYPE + "'")
                    .execute();


            for(CLLink link:links){
                LinkItemView linkView = LinkItemView.inflate(inflater, llFavorites, false);

                linkView.initialize(link, FavoritesFragment.this.getListener(), FavoritesFragment.this.getActivity(), FavoritesFragment.this.favoriteToggleListener);;

                View divider = linkView.findViewById(R.id.divider_view);
                if(links.indexOf(link) == links.size()-1){
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }

                llFavorites.addView(linkView);
            }

            return links.isEmpty();
        }
    }

    public class SectionFavoritesList extends FavoritesList{
        @Override
        protected String getTitle(Context context) {
            return context.getString(R.string.section_heading_sections);
        }

        @Override
        public boolean populateSection(LinearLayout llFavorites, LayoutInflater inflater) {
            // Sections are read from the localized sections table. This group is only shown when
            // CLSection has been registered, because the static block does not register it.
            List<CLSection> sections = new Select(
                    "sections_localized.*")
                    .from(CLSection.class)
                    .join(CLFavorite.class)
                    .on("sections_localized.id = favorites.item_id")
                    .where("favorites.item_type = 'sections'")
                    .execute();


            for(CLSection section:sections){
                SectionItemView sectionView = SectionItemView.inflate(inflater, llFavorites, false);

                sectionView.setPreview(300);
                sectionView.initialize(section, FavoritesFragment.this.getListener(), FavoritesFragment.this.getActivity(), FavoritesFragment.this.favoriteToggleListener);

                View divider = sectionView.findViewById(R.id.divider_view);
                if(sections.indexOf(section) == sections.size()-1){
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }

                llFavorites.addView(sectionView);
            }

            return sections.isEmpty();
        }
    }

    private View mRootView;
    private LayoutInflater mInflater;
    /**
     * Static, so every fragment instance shares it. Registration order is display order, and
     * registering a class twice would show its section twice.
     */
    protected static List<Class<? extends ICLModel>> FavoriteTypes = new ArrayList<Class<? extends ICLModel>>();

    static{
        FavoritesFragment.RegisterFavoriteType(CLTopic.class);
        FavoritesFragment.RegisterFavoriteType(CLContact.class);
        FavoritesFragment.RegisterFavoriteType(CLPoi.class);
        FavoritesFragment.RegisterFavoriteType(CLLink.class);
    }

    /**
     * Returns null, after logging an error, when the activity does not implement
     * IContentFragmentListener. onCreateView uses the result without a null check, so the host
     * activity is expected to implement it.
     */
    protected IContentFragmentListener getListener() {
        IContentFragmentListener listener = null;
        if (getActivity() instanceof IContentFragmentListener) {
            listener = (IContentFragmentListener) getActivity();
        } else {
            Log.e("ContentLib", "Activity showing FavoritesFragment does not implement IContentFragmentListener!");
        }
        return listener;
    }

    /**
     * Template for one group. populate inflates the heading container, asks the subclass to fill
     * it, and attaches it only when it holds at least one row.
     */
    public abstract class FavoritesList{
        public boolean populate(Context context, LinearLayout layout, LayoutInflater inflater) {
            // The section is inflated without being attached (false), so an empty group never adds
            // a bare heading to the layout.
            LinearLayout llSection = (LinearLayout) inflater.inflate(R.layout.list_item_favorites_section, layout, false);

            TextView title = (TextView) llSection.findViewById(R.id.txt_favorable_section_heading);
            title.setText(getTitle(context));

            LinearLayout llFavorites = (LinearLayout) llSection.findViewById(R.id.ll_favorable_items);

            boolean empty = populateSection(llFavorites, inflater);
            if(!empty){
                layout.addView(llSection);
            }

            // true means the group was empty and nothing was added.
            return empty;
        }

        protected abstract String getTitle(Context context);

        protected abstract boolean populateSection(LinearLayout layout, LayoutInflater inflater);
    }

    /**
     * Passed to every row, so any toggle triggers a full rebuild from the database.
     */
    protected FavoriteButton.FavoriteUpdateListener favoriteToggleListener = new FavoriteButton.FavoriteUpdateListener() {
        @Override
        public void toggled() {
            FavoritesFragment.this.updateView();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setHasOptionsMenu(true);

        this.getListener().onSetTitle(this.getString(R.string.favorites));

        // Kept for updateView, which runs later from onResume and from toggle callbacks, outside
        // onCreateView.
        mInflater = inflater;

        mRootView = inflater.inflate(R.layout.fragment_favorite, container, false);

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilding on every resume picks up favorites that were changed elsewhere while this
        // fragment was not visible.
        updateView();
    }

    public static void RegisterFavoriteType(Class<? extends ICLModel> type){
        // Applies to every fragment created afterwards, because the registry is static.
        FavoriteTypes.add(type);
    }

    public static void UnregisterFavoriteType(Class<? extends ICLModel> type){
        // ArrayList.remove drops only the first matching entry, so a class registered twice stays
        // listed once.
        FavoriteTypes.remove(type);
    }

    public static void UnregisterAllFavoriteTypes(){
        FavoriteTypes.clear();
    }

    /**
     * True only for classes currently in the registry, for example CLSection until something
     * registers it.
     */
    public static boolean CanBeFavorite(Class<? extends ICLModel> type){
        return FavoriteTypes.contains(type);
    }

    /**
     * Builds the groups in registry order. A registered class with no matching branch produces no
     * group and no error.
     */
    protected List<FavoritesList> getFavoritesLists(){
        List<FavoritesList> lists = new ArrayList<FavoritesList>();
        for(Class<? extends ICLModel> type:FavoriteTypes){
            if(type == CLTopic.class){
                lists.add(new TopicFavoritesList());
            } else if(type == CLPoi.class){
                lists.add(new PoiFavoritesList());
            } else if(type == CLContact.class){
                lists.add(new ContactFavoritesList());
            } else if(type == CLLink.class){
                lists.add(new LinkFavoritesList());
            } else if(type == CLSection.class){
                lists.add(new SectionFavoritesList());
            }
        }
        return lists;
    }

    protected void updateView(){
        LinearLayout ll_lists = (LinearLayout) mRootView.findViewById(R.id.ll_favorables);
        // Keeps the first child of ll_favorables and removes all later children, which are the
        // sections added by the previous build. For example, with 4 children it removes 3,
        // starting at index 1.
        ll_lists.removeViews(1, ll_lists.getChildCount()-1);

        boolean isEmpty = true;
        List<FavoritesList> lists = getFavoritesLists();
        for(FavoritesList list:lists){
            // populate returns true for an empty group, so any group that added rows clears
            // isEmpty.
            if(list.populate(this.getActivity(), ll_lists, mInflater) == false){
                isEmpty = false;
            }
        }

        View txtNoFavorites = mRootView.findViewById(R.id.txt_favorite_empty);
        // The empty-state text shows only when every group returned empty, which also covers the
        // case where no types are registered.
        if(isEmpty){
            txtNoFavorites.setVisibility(View.VISIBLE);
        } else {
            txtNoFavorites.setVisibility(View.GONE);
        }
    }

    public class TopicFavoritesList extends FavoritesList{
        @Override
        protected String getTitle(Context context) {
            return context.getString(R.string.section_heading_topics);
        }

        @Override
        public boolean populateSection(LinearLayout llFavorites, LayoutInflater inflater) {
            // Topics are read from the localized topics table and joined with favorites whose item
            // type is 'topics'.
            List<CLTopic> topics = new Select(
                    "topics_localized.*")
                    .from(CLTopic.class)
                    .join(CLFavorite.class)
                    .on("topics_localized.id = favorites.item_id")
                    .where("favorites.item_type = 'topics'")
                    .execute();


            for(CLTopic topic:topics){
                TopicItemView topicView = TopicItemView.inflate(inflater, llFavorites, false);

                topicView.initialize(topic, FavoritesFragment.this.getListener(), FavoritesFragment.this.getActivity(), FavoritesFragment.this.favoriteToggleListener);
                View divider = topicView.findViewById(R.id.divider_view);
                if(topics.indexOf(topic) == topics.size()-1){
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }

                llFavorites.addView(topicView);
            }

            return topics.isEmpty();
        }
    }
}
