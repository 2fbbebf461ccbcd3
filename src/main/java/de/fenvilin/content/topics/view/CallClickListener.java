/*
 * Opens the dialer with a fixed number when its view is clicked, using the context and number
 * given at construction.
 */
package de.fenvilin.content.topics.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the dialer with the given phone number.
 */
public class CallClickListener implements View.OnClickListener {

    private String mPhone;
    private Context mCtx;

    public CallClickListener(Context ctx, String phone) {
        mCtx = ctx;
        mPhone = phone;
    }

    @Override
    public void onClick(View v) {
        // ACTION_DIAL only fills in the number; the user still has to start the call.
        mCtx.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhone)));
    }
}
