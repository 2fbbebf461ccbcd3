/*
 * A toggle button, drawn with an icon font, that shows and edits whether one model item is a
 * favorite. initialize binds the model and the contrast mode, then reads the stored favorite to
 * set the checked state. setChecked picks the text color from that state and the contrast flag.
 * Each click saves or deletes a favorite record keyed by the model's id and item type, then
 * notifies an optional update listener.
 */
package de.fenvilin.content.favorites.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import de.fenvilin.content.R;
import de.fenvilin.content.favorites.CLFavorite;
import de.fenvilin.content.topics.ICLModel;

public class FavoriteButton extends ToggleButton {

    public interface FavoriteUpdateListener{
        public void toggled();
    };
    /**
     * Stays null until initialize runs; while it is null, clicks do nothing and no favorite is
     * looked up.
     */
    private ICLModel mModel;

    private FavoriteUpdateListener mUpdateListener;
    private boolean mHighContrast;

	/**
	 * All three constructors do the same setup: they install the click handler and load the icon
	 * font, because the star glyphs only render in that font.
	 */
	public FavoriteButton(Context context) {
		super(context);

        this.setOnClickListener(new OnToggleListener());
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/FontAwesome.ttf"));
	}

    public FavoriteButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setOnClickListener(new OnToggleListener());
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/FontAwesome.ttf"));
    }
	
	 public FavoriteButton(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);

            this.setOnClickListener(new OnToggleListener());
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/FontAwesome.ttf"));
	 }

     /**
      * Call this before the button is used. In high-contrast mode the off state shows an empty
      * star instead of the same filled star, so the state can be told apart without relying on
      * color alone.
      */
     public void initialize(ICLModel model, boolean highContrast){
         this.mModel = model;
         this.mHighContrast =highContrast;

         setTextOn(getResources().getString(R.string.icon_star));
         if(mHighContrast){
             setTextOff(getResources().getString(R.string.icon_star_empty));
         } else {
             setTextOff(getResources().getString(R.string.icon_star));
         }
         updateFromModel();
     }

    public void setUpdateListener(FavoriteUpdateListener listener){
        mUpdateListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);

        if(checked){
            this.setTextColor(getResources().getColor(R.color.yellow_favorite));
        } else {
            if(this.mHighContrast){
                this.setTextColor(getResources().getColor(R.color.gray_favorite));
            } else {
                this.setTextColor(getResources().getColor(R.color.gray_light));
            }
        }
    }

    /**
     * Looks up the stored favorite by the model's id as text and by its item type. A null result
     * means the item is not a favorite. The model must already be set.
     */
    public CLFavorite getFavorite(){
        String itemId = this.mModel.getId().toString();

        return CLFavorite.FromItemIdAndType(itemId, this.mModel.getItemType());
    }

    private void updateFromModel(){
        if(this.mModel != null){
            setChecked(this.getFavorite() != null);
        }
    }

    public class OnToggleListener implements OnClickListener{

        @Override
        public void onClick(View v) {
            FavoriteButton btnFavorite = (FavoriteButton) v;

            if(mModel != null){
                CLFavorite fav = null;
                String itemId = mModel.getId().toString();
                // CompoundButton flips its checked state before the click listener runs, so
                // checked here means the user has just marked the item.
                if(btnFavorite.isChecked()){
                    fav = new CLFavorite();
                    fav.setItem_id(itemId);
                    fav.setItem_type(mModel.getItemType());
                    fav.save();
                    Toast.makeText(FavoriteButton.this.getContext(), FavoriteButton.this.getResources().getText(R.string.topic_add_favorite), Toast.LENGTH_SHORT).show();
                } else {
                    fav = getFavorite();
                    // Unchecking deletes only a record that exists. If none is found, nothing is
                    // removed and no message is shown.
                    if (fav != null) {
                        fav.delete();

                        Toast.makeText(FavoriteButton.this.getContext(), FavoriteButton.this.getResources().getText(R.string.topic_remove_favorite), Toast.LENGTH_SHORT).show();
                    }
                }

                // The listener is notified after either branch, even when no record was deleted.
                if (mUpdateListener != null) {
                    mUpdateListener.toggled();
                }

            }
        }
    }
}
