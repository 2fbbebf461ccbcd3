/*
 * Base for LinearLayout rows that each render one model. A caller inflates a subclass, may set a
 * WebViewClient, and then calls initialize. initialize stores the optional favorite update
 * listener and then runs the subclass's initView. initView in turn calls initFavoriteButton, which
 * reads that stored listener, so the listener has to be in place before initView runs, as
 * initialize ensures.
 */
package de.fenvilin.content.topics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import de.fenvilin.content.IContentFragmentListener;
import de.fenvilin.content.R;
import de.fenvilin.content.favorites.view.FavoriteButton;
import de.fenvilin.content.favorites.view.FavoritesFragment;
import de.fenvilin.content.topics.ICLModel;

/**
 * @file CLModelItemView.java
 * @brief helper for creation of item views
 */
public abstract class CLModelItemView<T extends ICLModel> extends LinearLayout
{
    /**
     * Null after the three-argument initialize, in which case the favorite button gets no update
     * listener.
     */
    private FavoriteButton.FavoriteUpdateListener updateListener;
    /**
     * Read once, during initView, so it has to be set before initialize to take effect.
     */
    protected WebViewClient webViewVideoClient;

    public CLModelItemView(Context context) {
        super(context);
    }

    public CLModelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Precondition for both branches: itemView contains a FavoriteButton with id btn_favorite.
     */
    protected void initFavoriteButton(T model, View itemView, boolean highContrast) {
        // The decision depends on the model's runtime class, so every model of one type gets the
        // same treatment.
        if(FavoritesFragment.CanBeFavorite(model.getClass())) {
            FavoriteButton tglFavorite = (FavoriteButton) itemView.findViewById(R.id.btn_favorite);
            tglFavorite.initialize(model, highContrast);

            if ( updateListener != null ) {
                tglFavorite.setUpdateListener(updateListener);
            }

        } else {
            hideFavoriteButton(itemView);
        }
    }

    private void hideFavoriteButton(View itemView) {
        FavoriteButton tglFavorite = (FavoriteButton) itemView.findViewById(R.id.btn_favorite);
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        tglFavorite.setVisibility(GONE);
    }

    protected abstract void initView(T model, IContentFragmentListener listener, Context ctx);

    public void initialize(T model, IContentFragmentListener listener, Context ctx) {
        // Delegates with a null update listener.
        initialize(model,listener,ctx,null);
    }

    public void initialize(T model, IContentFragmentListener listener, Context ctx, FavoriteButton.FavoriteUpdateListener updateListener) {
        this.updateListener = updateListener;
        initView(model,listener,ctx);
    }

    public void setWebViewVideoClient(WebViewClient webViewVideoClient) {
        this.webViewVideoClient = webViewVideoClient;
    }
}
