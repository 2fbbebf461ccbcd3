package de.fenvilin.content.topics.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * @file LinkClickListener.java
 * @brief listener for link click -> opens webbrowser
 */
public class LinkClickListener implements View.OnClickListener {

    private String mLink;
    private Context mCtx;

    public LinkClickListener(String link, Context ctx) {
        if(!link.contains("http://") && !link.contains("https://")) {
            mLink = "http://" + link;
        } else {
            mLink = link;
        }
        mCtx = ctx;
    }

    @Override
    public void onClick(View v) {
        // Opens the stored link with ACTION_VIEW, using the context given at construction.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mLink));
        mCtx.startActivity(browserIntent);
    }
}
