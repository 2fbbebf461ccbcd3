/*
 * Fills one contact row from a CLContact: map, call and email buttons, then phone, email and
 * website rows, a two-line header, the address lines and a note. Each part is shown or hidden
 * depending on whether its field is empty, and ViewUtils.setTextViewWith fills the text. Map
 * clicks go to the IContentFragmentListener; calls, emails and website taps go to
 * CallClickListener, EmailClickListener and LinkClickListener. The layout list_item_topic_contact
 * must contain every id looked up here.
 */
package de.fenvilin.content.topics.view;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import de.fenvilin.content.IContentFragmentListener;
import de.fenvilin.content.R;
import de.fenvilin.content.topics.CLAddress;
import de.fenvilin.content.topics.CLContact;
import de.fenvilin.content.utils.ViewUtils;

/**
 * @file ContactItemView.java
 * @brief view for single contact in contact section
 */
public class ContactItemView extends CLModelItemView<CLContact> {

    public ContactItemView(Context context) {
        super(context);
    }

    public ContactItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pass false for attachToRoot. With true, LayoutInflater returns viewGroup itself, and the
     * cast would then apply to the parent.
     */
    public static ContactItemView inflate(LayoutInflater inflater, ViewGroup viewGroup, boolean attachToRoot) {
        // The cast works only if the root of list_item_topic_contact is a ContactItemView.
        return (ContactItemView)
                inflater.inflate(R.layout.list_item_topic_contact, viewGroup, attachToRoot);
    }

    private boolean canCall(Context ctx) {
        TelephonyManager telMgr = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // A device without telephony reports PHONE_TYPE_NONE, so the call button stays hidden
        // there even when a number exists.
        return (telMgr.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
    }

    @Override
    protected void initView(final CLContact contact, final IContentFragmentListener listener, Context ctx) {
        CLAddress address = contact.getAddress();

        ImageButton btnShowOnMap = (ImageButton) findViewById(R.id.btn_topic_contact_show_on_map);
        // The map button needs both an address and its location; if either is null, the button is
        // hidden.
        if(contact.getAddress() != null && contact.getAddress().getLocation() != null) {
            btnShowOnMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    listener.onShowContactOnMap(contact);
                }
            });
            btnShowOnMap.setVisibility(View.VISIBLE);
        } else {
            btnShowOnMap.setVisibility(View.GONE);
        }

        ImageButton btnCall = (ImageButton) findViewById(R.id.btn_topic_contact_call);


        // Both conditions must hold: a device that can call and a non-empty number.
        if(canCall(ctx) && !ViewUtils.isEmpty(contact.getPhone())) {
            btnCall.setOnClickListener(new CallClickListener(ctx,contact.getPhone()));
            btnCall.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, not GONE, so the button keeps its space and the row's layout does not
            // shift.
            btnCall.setVisibility(View.INVISIBLE);
        }


        // Contact Phone
        TextView txtLblPhone = (TextView)findViewById(R.id.txt_contact_phone_label);
        TextView txtPhone = (TextView)findViewById(R.id.txt_contact_phone);
        // This fills the text and label; the check below then sets the visibility of the whole
        // phone row.
        ViewUtils.setTextViewWith(contact.getPhone(), txtPhone, txtLblPhone);
        if(ViewUtils.isEmpty(contact.getPhone())) {
            findViewById(R.id.row_contact_view_phone_row).setVisibility(View.GONE);
        } else {
            findViewById(R.id.row_contact_view_phone_row).setVisibility(View.VISIBLE);
        }

        // Contact Email
        ImageButton btnEmail = (ImageButton) findViewById(R.id.btn_topic_contact_email);
        TextView txtLblEmail = (TextView)findViewById(R.id.txt_contact_email_label);
        TextView txtEmail = (TextView)findViewById(R.id.txt_contact_email);
        // The listener is attached whatever the email value is; only the row's visibility below
        // depends on it.
        btnEmail.setOnClickListener(new EmailClickListener(ctx,contact.getEmail(),R.string.email_chooser_title));

        if(ViewUtils.isEmpty(contact.getEmail())) {
            findViewById(R.id.row_contact_view_email_row).setVisibility(View.GONE);
        } else {
            findViewById(R.id.row_contact_view_email_row).setVisibility(View.VISIBLE);
        }


        ViewUtils.setTextViewWith(contact.getEmail(), txtEmail, txtLblEmail, btnEmail);

        // Contact Website
        TextView txtLblWebsite = (TextView)findViewById(R.id.txt_contact_website_label);
        TextView txtWebsite = (TextView)findViewById(R.id.txt_contact_website);
        txtWebsite.setLinksClickable(true);

        if(ViewUtils.isEmpty(contact.getWebsite())) {
            findViewById(R.id.row_contact_view_website_row).setVisibility(View.GONE);
        } else {
            txtWebsite.setOnClickListener(new LinkClickListener(contact.getWebsite(),getContext()));
            findViewById(R.id.row_contact_view_website_row).setVisibility(View.VISIBLE);
        }


        ViewUtils.setTextViewWith(contact.getWebsite(),txtWebsite, txtLblWebsite);

        // Contact Header
        boolean titleIsName = false;

        // Header rules: the title line shows the title if it is present, otherwise the name. The
        // second line shows the name unless the name is already in the title, otherwise the
        // organization. Example: with no title, name "A" and organization "B", the title line
        // shows A and the second line shows B.
        TextView txtTitle = (TextView)findViewById(R.id.txt_contact_title);
        if(contact.getTitle() != null && ! contact.getTitle().equalsIgnoreCase("")) {
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(contact.getTitle());
        } else if (!ViewUtils.isEmpty(contact.getName())) {
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(contact.getName());
            titleIsName = true;
        } else {
            txtTitle.setVisibility(View.GONE);
        }

        TextView txtName = (TextView)findViewById(R.id.txt_contact_name);
        if(!ViewUtils.isEmpty(contact.getName()) && !titleIsName) {
            txtName.setVisibility(View.VISIBLE);
            txtName.setText(contact.getName());
        } else if (!ViewUtils.isEmpty(contact.getOrganization())) {
            txtName.setVisibility(View.VISIBLE);
            txtName.setText(contact.getOrganization());
        } else {
            txtName.setVisibility(View.GONE);
        }

        // Contact Address
        TextView txtStreet1 = (TextView)findViewById(R.id.txt_contact_street_1);
        TextView txtStreet2 = (TextView)findViewById(R.id.txt_contact_street_2);
        TextView txtCityPlz = (TextView)findViewById(R.id.txt_contact_city);

        // A null address hides all three lines. Otherwise setTextViewWith handles each line from
        // its own value.
        if(address != null) {
            ViewUtils.setTextViewWith(address.getStreet_line_1(), txtStreet1);
            ViewUtils.setTextViewWith(address.getStreet_line_2(), txtStreet2);
            // Zip and city are passed together as an array to fill the single city line.
            ViewUtils.setTextViewWith(new String[]{address.getZip(), address.getCity()}, txtCityPlz);
        } else {
            txtStreet1.setVisibility(View.GONE);
            txtStreet2.setVisibility(View.GONE);
            txtCityPlz.setVisibility(View.GONE);
        }

        // Contact Note
        TextView txtNote = (TextView)findViewById(R.id.txt_contact_note);
        // The note row is shown only for a non-empty note, and its text is set only in that case.
        if(! ViewUtils.isEmpty(contact.getNote())) {
            findViewById(R.id.row_contact_view_note_row).setVisibility(View.VISIBLE);
            txtNote.setText(contact.getNote());
        } else {
            findViewById(R.id.row_contact_view_note_row).setVisibility(View.GONE);
        }

        // Add Favorite Functionality
        initFavoriteButton(contact,this,true);
    }
}
