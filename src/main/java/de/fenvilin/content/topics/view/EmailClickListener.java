package de.fenvilin.content.topics.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Offers the mail apps, in a chooser with the given title, to write to the given address.
 */
public class EmailClickListener implements View.OnClickListener {

    private String mEmail;
    private Context mCtx;
    private int mChooserTitleRes;

    public EmailClickListener(Context ctx, String email, int chooserTitleRes) {
        mCtx = ctx;
        mEmail = email;
        mChooserTitleRes = chooserTitleRes;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mEmail, null));
        mCtx.startActivity(Intent.createChooser(intent, mCtx.getString(mChooserTitleRes)));
    }
}
