package de.fenvilin.smartmap.neuberliner.search.options;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;

/*

========================================================================================================================
========================================================================================================================

OPTION CLASSES

========================================================================================================================
========================================================================================================================


- The Option classes are the core of the search form.
- They remember their state, provide a Title, display a value and derive a query parameter from it.
- The fragment classes that provide dialogs to edit the option-values are opened from onEdit().

When an options value changes it has to somehow notify the search form to redraw it.
To do this it has a OnValueChangedListener which is notified when the value-property is updated.

*/
public abstract class Option {

    protected String    mTitle;
    protected String    mValue;
    protected String    mQueryParameterName;
    protected String    mUnit;

    protected Context   mContext;

    protected OnValueChangedListener    mListener;

    /**
     * Looks up a string resource named key in this app's package. With no match (id 0) it logs and
     * returns key unchanged, so untranslated keys show as they are.
     */
    public static String DisplayString(String key,Context context){
        int resId=context.getResources().getIdentifier(key, "string", "de.fenvilin.smartmap.neuberliner");
        if (resId == 0) {
            Log.w("smartmap","Missing translation for: "+key);
        } else {
            key = context.getString(resId);
        }
        return key;
    }

    /**
     * setValue here runs before any listener can be attached, so the initial value notifies no
     * one. The same holds for subclass constructors that update their value.
     */
    public Option(Context context, String title, String queryParameterName, String value, String unit) {
        mContext = context;
        mTitle = title;
        mQueryParameterName = queryParameterName;
        mUnit = unit;
        setValue(value);
    }

    /**
     * Only one listener; a new one replaces the old.
     */
    public void setOnValueChangedListener(OnValueChangedListener listener) {
        mListener = listener;
    }

    /**
     * Notifies on every call, even if the value is unchanged.
     */
    public void setValue(String value) {
        mValue = value;
        if(mListener != null) { mListener.onValueChanged(mValue); }
    }

    public String getValue() { return mValue; }
    public String getTitle() { return mTitle; }
    public String getUnit() { return mUnit; }

    public boolean isRestricting() { return false; }

    /**
     * null means the option contributes nothing to the query.
     */
    public String asQueryParameter() {
        return null;
    }

    public abstract void onEdit(FragmentManager fm);
    public abstract void loadState(Bundle inState);
    public abstract void saveState(Bundle outState);


    public interface OnValueChangedListener {
        public void onValueChanged(String value);
    }
}
