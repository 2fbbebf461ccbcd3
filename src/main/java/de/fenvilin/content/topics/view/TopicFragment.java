/*
 * Shows one stored topic: its description at the top and, below it, a vertical list of its child
 * items, each built by a creator chosen by the item's class. onCreate reads the topic id from the
 * arguments and onCreateView inflates the layout. onResume then rebuilds everything through
 * updateView, so both must have run first. loadOrderedData turns the topic's ordered item
 * references into model instances by class name, and fillViewCompartements looks up each
 * instance's class in the static creator map. The hosting activity is expected to implement
 * IContentFragmentListener, which receives title changes and requests to show sub-topics.
 */
package de.fenvilin.content.topics.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.Model;

import de.fenvilin.content.IContentFragmentListener;
import de.fenvilin.content.R;
import de.fenvilin.content.topics.CLContact;
import de.fenvilin.content.topics.CLContactGroup;
import de.fenvilin.content.topics.CLLink;
import de.fenvilin.content.topics.CLSection;
import de.fenvilin.content.topics.CLTopic;
import de.fenvilin.content.topics.CLTopicItem;
import de.fenvilin.content.utils.ContentWebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicFragment extends Fragment {
    /**
     * Argument key for the long topic id; a missing key reads as 0.
     */
    public static final String TOPIC_ID_KEY = "topic-id";

    /**
     * Built once when the class loads. getViewAdapters returns this same map, so entries added
     * through it are used by every TopicFragment. Keys are exact runtime classes, so a subclass of
     * a listed model has no creator.
     */
    private static Map<Class, ITopicViewCreator> sViewAdapters = initializeViewAdapters();
    public static Map<Class, ITopicViewCreator> getViewAdapters() {
        return sViewAdapters;
    }

    private CLTopic mTopic;
    private List<Model> mItems;
    private long mTopicId;
    private View mRootView;
    /**
     * One client is shared by the description and every section view; onCreate gives it the
     * activity as context.
     */
    private ContentWebViewClient mWebViewClient = new ContentWebViewClient();
    private LayoutInflater mInflater;

    private static Map<Class, ITopicViewCreator> initializeViewAdapters() {
        HashMap<Class, ITopicViewCreator> viewAdapters = new HashMap<>();

        // A sub-topic row captures the sub-topic id when it is built and passes it to onShowTopic
        // on click.
        viewAdapters.put(CLTopic.class, new ITopicViewCreator() {
            @Override
            public View getViewForModel(Model model, final IContentFragmentListener listener,
                                        LayoutInflater inflater, ViewGroup containerView,
                                        WebViewClient webViewClient) {
                CLTopic subTopic = (CLTopic) model;
                final Long subTopicId = subTopic.getId();

                final View subtopicView = inflater.inflate(R.layout.list_item_sub_topic, containerView, false);
                final TextView txtItemLabel = (TextView) subtopicView.findViewById(R.id.txt_subtopic_label);

                txtItemLabel.setText(subTopic.getTitle());

                subtopicView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onShowTopic(subTopicId);
                    }
                });

                return subtopicView;
            }
        });

        // The client is set before initialize so it is in place when the section sets up its
        // WebView.
        viewAdapters.put(CLSection.class, new ITopicViewCreator() {
            @Override
            public View getViewForModel(Model model, final IContentFragmentListener listener,
                                        LayoutInflater inflater, ViewGroup containerView,
                                        WebViewClient webViewClient) {
                final CLSection section = (CLSection) model;
                final SectionItemView sectionView = SectionItemView.inflate(inflater, containerView, false);
                if (webViewClient != null) {
                    sectionView.setWebViewVideoClient(webViewClient);
                }

                sectionView.initialize(section, listener, containerView.getContext());
                return sectionView;
            }
        });

        viewAdapters.put(CLLink.class, new ITopicViewCreator() {
            @Override
            public View getViewForModel(Model model, final IContentFragmentListener listener,
                                        LayoutInflater inflater, ViewGroup containerView,
                                        WebViewClient webViewClient) {
                final CLLink link = (CLLink) model;
                final LinkItemView linkView = LinkItemView.inflate(inflater, containerView, false);
                linkView.initialize(link, listener, containerView.getContext());
                return linkView;
            }
        });

        // A contact group is rendered through its contact, not as a group.
        viewAdapters.put(CLContactGroup.class, new ITopicViewCreator() {
            @Override
            public View getViewForModel(Model model, final IContentFragmentListener listener,
                                        LayoutInflater inflater, ViewGroup containerView,
                                        WebViewClient webViewClient) {
                final CLContact contact = ((CLContactGroup) model).getContact();
                final ContactItemView contactView = ContactItemView.inflate(inflater, containerView, false);
                contactView.initialize(contact, listener, containerView.getContext());
                return contactView;
            }
        });

        return viewAdapters;
    }

    /**
     * Returns null, after logging an error, when the activity does not implement the listener
     * interface.
     */
    protected IContentFragmentListener getListener() {
        IContentFragmentListener listener = null;
        if (getActivity() instanceof IContentFragmentListener) {
            listener = (IContentFragmentListener) getActivity();
        } else {
            Log.e("ContentLib", "Activity showing TopicFragment does not implement IContentFragmentListener!");
        }
        return listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        long topicId = getArguments().getLong(TOPIC_ID_KEY);
        mTopicId = topicId;
        if (mWebViewClient == null) {
            mWebViewClient = new ContentWebViewClient();
        }
        mWebViewClient.setCtx(getActivity());

        // An id of 0 means no topic, which leaves mTopic null and makes updateView finish the
        // activity.
        if (topicId != 0) {
            mTopic = CLTopic.load(CLTopic.class, topicId);
        } else {
            Log.w("content-lib", "Created a TopicFragment without topic id!");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        mInflater = inflater;

        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        mRootView = mInflater.inflate(R.layout.fragment_topic, container, false);

        setHasOptionsMenu(true);

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up changes to stored data made while the fragment was
        // in the background, for example after returning from a sub-topic.
        updateView();
    }

    private void updateView() {
        // Reloads the topic on every update, so the view shows current stored data; a topic deleted
        // meanwhile reads as null.
        if (mTopicId != 0) {
            mTopic = CLTopic.load(CLTopic.class, mTopicId);
        }
        // A null topic, deleted or never loaded, closes the hosting activity instead of showing an
        // empty screen.
        if (mTopic != null) {
            getListener().onSetTitle(mTopic.getTitle());
            initializeDescriptionSection(mRootView);
            // Must run before fillViewCompartements, which reads mItems.
            loadOrderedData();
            fillViewCompartements(mInflater, mRootView);
        } else {
            getActivity().finish();
        }
    }

    private void initializeDescriptionSection(View rootView) {
        DescriptionSectionView descriptionSectionView = (DescriptionSectionView) rootView
                .findViewById(R.id.heading_description);

        descriptionSectionView.setWebViewVideoClient(mWebViewClient);
        descriptionSectionView.initialize(mTopic, getListener(), getActivity());
    }

    private void fillViewCompartements(LayoutInflater inflater, View rootView) {
        LinearLayout llTopicItems = clearedContainerView(rootView,
                R.id.linearlayout_topic_items);

        llTopicItems.removeAllViews();
        // GONE makes an empty list take no space under the description.
        if (mItems.isEmpty()) {
            llTopicItems.setVisibility(View.GONE);
        } else {
            llTopicItems.setVisibility(View.VISIBLE);
            for (Model model : mItems) {
                // Each loaded model must be non-null and its class must be a key in sViewAdapters;
                // otherwise this line throws NullPointerException.
                View v = sViewAdapters.get(model.getClass()).getViewForModel(model, getListener(),
                        inflater, llTopicItems, mWebViewClient);
                llTopicItems.addView(v);
            }
        }

    }

    private LinearLayout clearedContainerView(View rootView, int containerId) {
        LinearLayout container = (LinearLayout) rootView.findViewById(containerId);
        container.removeAllViews();
        return container;
    }

    /**
     * Maps each CLTopicItem to a model by naming rule: the package of CLTopic + ".CL" + item type.
     * For example, type "Section" gives de.fenvilin.content.topics.CLSection, loaded by the item's
     * id.
     */
    private void loadOrderedData() {
        List<CLTopicItem> topicItems = mTopic.getOrderedTopicItems();
        List<Model> items = new ArrayList<Model>(topicItems.size());
        String modelPackage = CLTopic.class.getPackage().getName();
        for (CLTopicItem item : topicItems) {
            try {
                String itemType = item.getItemType();
                String className = modelPackage + ".CL" + itemType;
                // The class name is built from stored data, so an unknown item type fails here.
                Class modelClass = Class.forName(className);
                Long itemId = item.getItemId();
                Model m = Model.load(modelClass, itemId);
                items.add(m);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();//!no such class found
            }
        }
        // The list is replaced as a whole, only after every item has been tried.
        mItems = items;
    }
}
