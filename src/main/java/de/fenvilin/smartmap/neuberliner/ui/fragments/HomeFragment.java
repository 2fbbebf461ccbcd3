package de.fenvilin.smartmap.neuberliner.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import de.fenvilin.smartmap.neuberliner.R;
import de.fenvilin.smartmap.neuberliner.ui.HomeItemsAdapter;

/**
 * {@link Fragment} showing the "Home" screen with all the possible actions for the user
 *
 */
public class HomeFragment extends Fragment
{
	/**
	 * Listener interface for actions on the "Home" screen
	 */
	public interface Listener {
		/**
		 * This method should be implemented to show the user his favorites
		 */
		public void onShowFavorites();

		/**
		 * This method should be implemented to show the settings for changing the user origin
		 */
		public void onShowOriginSettingFrame();

		/**
		 * This method should be implemented to show the topic with the given id
		 * @param topicId the ID of the topic to show
		 */
		public void onShowTopic(long topicId);
	}

	private HomeItemsAdapter mAdapter;

	public HomeFragment()
	{
	}

	/**
	 * Returns null, after logging an error, when the host activity does not implement Listener, so
	 * callers must expect null.
	 */
	protected Listener getListener()
	{
		Listener l = null;
		if (getActivity() instanceof Listener) {
			l = (Listener) getActivity();
		} else {
			Log.e("ContentLib", "Activity showing HomeFragment does not implement HomeFragment.Listener!");
		}
		return l;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		((ActionBarActivity)getActivity()).getSupportActionBar().setTitle(R.string.title_home);
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_home_grid, container, false);
		GridView gvTopics = (GridView) rootView.findViewById(R.id.gridView_topics);
		// The listener is read once, when the view is created. The adapter gets null if the
		// activity does not implement Listener.
		mAdapter = new HomeItemsAdapter(getActivity(), getListener());
		gvTopics.setAdapter(mAdapter);
		// The adapter handles clicks on grid items as well as supplying them.
		gvTopics.setOnItemClickListener(mAdapter);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the grid each time the screen comes back. mAdapter is set in onCreateView, which
		// runs before onResume.
		mAdapter.notifyDataSetChanged();
	}
}
