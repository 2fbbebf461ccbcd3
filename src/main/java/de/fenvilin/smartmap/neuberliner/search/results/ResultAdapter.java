/*
 * Binds RealEstate items to list rows that show a title, an address, attributes and a title
 * picture. Pictures load through a Volley ImageLoader that uses the shared request queue from
 * VolleyQueueProvider and keeps bitmaps in a small in-memory cache owned by this adapter. getView
 * reuses recycled rows and sets the text and visibility of every view for each item, because a
 * recycled row still carries the previous item's state.
 */
package de.fenvilin.smartmap.neuberliner.search.results;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import de.fenvilin.smartmap.neuberliner.R;
import de.fenvilin.smartmap.neuberliner.search.requests.VolleyQueueProvider;

public class ResultAdapter extends ArrayAdapter<RealEstate> {

    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;


    public ResultAdapter(Context context, int resource, RealEstate[] elements){
        super(context, resource, elements);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RequestQueue queue = VolleyQueueProvider.getInstance().getRequestQueue();
        mImageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {

            // Without a sizeOf override, LruCache counts entries, so at most 20 bitmaps are held.
            // The cache belongs to this adapter, and the fragment builds a new adapter on each
            // update.
            private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(20);

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                mCache.put(url, bitmap);
            }

            @Override
            public Bitmap getBitmap(String url) {
                return mCache.get(url);
            }
        });

    }

    @Override
    public long getItemId(int position){
        // The id is the row position, so it changes whenever the order of the data changes.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.list_item_search_result, parent, false);
        }

        RealEstate item = getItem(position);

        TextView txtTitleLabel = (TextView) convertView.findViewById(R.id.title);
        if( item.hasTitle() ) {
            txtTitleLabel.setText(item.getTitle());
            txtTitleLabel.setVisibility(View.VISIBLE);
        }else{
            txtTitleLabel.setVisibility(View.GONE);
        }

        TextView txtAddressLabel = (TextView)convertView.findViewById(R.id.search_location);
        String addressString = item.getAddressString();
        // getAddressString returns null on a JSON error and an empty string when no address keys
        // exist; either case hides the row.
        if( addressString == null || addressString.length() == 0 ) {
            txtAddressLabel.setVisibility(View.GONE);
        }else{
            txtAddressLabel.setText(addressString);
            txtAddressLabel.setVisibility(View.VISIBLE);
        }

        TextView txtAttributesLabel = (TextView)convertView.findViewById(R.id.attributes);
        // Null when the item has no price, living space or room count.
        String attributesString = item.getAttributesString(super.getContext());
        if( attributesString == null || attributesString.length() == 0 ) {
            txtAttributesLabel.setVisibility(View.GONE);
        }else{
            txtAttributesLabel.setText(attributesString);
            txtAttributesLabel.setVisibility(View.VISIBLE);
        }

        NetworkImageView imageView = (NetworkImageView)convertView.findViewById(R.id.image);
        if( item.hasTitlePictureURL() ) {
            // Every row requests a 512 by 384 version of the template.
            String url = item.getTitlePictureURLForSize(512, 384);
            imageView.setImageUrl(url, mImageLoader);
        }else{
            // NetworkImageView shows its default image when it has no URL.
            imageView.setDefaultImageResId(R.drawable.no_image);
            imageView.setImageUrl(null, mImageLoader);
        }

        return convertView;
    }
}
