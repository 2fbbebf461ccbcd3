/*
 * Backs the home grid and handles its taps. The root topics fill positions 0 to n-1, position n is
 * the favorites tile and n+1 the settings tile. getCount, getItem, getItemId, getView and
 * onItemClick must all split positions this same way. The topic list is read in the constructor
 * and again in notifyDataSetChanged, so a changed locale shows only after that call.
 */
package de.fenvilin.smartmap.neuberliner.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.activeandroid.query.Select;

import de.fenvilin.content.topics.CLTopic;
import de.fenvilin.smartmap.neuberliner.R;
import de.fenvilin.smartmap.neuberliner.ui.fragments.HomeFragment;

import java.util.List;

/**
 * The home grid's tiles: the root topics in the selected locale, then favorites and origin.
 * Tapping a tile tells the listener.
 */
public class HomeItemsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final Context mContext;
    private final HomeFragment.Listener mListener;
    private List<CLTopic> mTopics;

    public HomeItemsAdapter(Context context, HomeFragment.Listener listener) {
        mContext = context;
        mListener = listener;
        mTopics = loadRootTopics();
    }

    /**
     * Root topics are those with no parent. Ordering by Id keeps the tile order the same between
     * reloads.
     */
    private static List<CLTopic> loadRootTopics() {
        return new Select().from(CLTopic.class).where(CLTopic.PARENT_FOREIGN_KEY + " IS NULL").orderBy("Id").execute();
    }

    /**
     * Reloads the topics, so a changed locale shows.
     */
    @Override
    public void notifyDataSetChanged() {
        // The list is reloaded before the super call, so the grid redraws with the new topics and
        // the new count.
        mTopics = loadRootTopics();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The two extra tiles are always counted, so an empty topic table still gives a grid of
        // two.
        return mTopics.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        return position < mTopics.size() ? mTopics.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Extra tiles get negative ids: with 5 topics, favorites has id -5 and settings -6.
        return position < mTopics.size() ? mTopics.get(position).getId() : -position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout's root must be a TextView, since the view is cast to one below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_home, parent, false);
        }
        String title;
        if (position < mTopics.size()) {
            title = mTopics.get(position).getTitle();
        } else if (position == mTopics.size()) {
            title = mContext.getString(R.string.favorites);
        } else {
            title = mContext.getString(R.string.title_settings);
        }
        ((TextView) convertView).setText(title);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < mTopics.size()) {
            mListener.onShowTopic(mTopics.get(position).getId());
        } else if (position == mTopics.size()) {
            mListener.onShowFavorites();
        } else {
            // The last tile opens the settings screen through the origin-setting callback.
            mListener.onShowOriginSettingFrame();
        }
    }
}
