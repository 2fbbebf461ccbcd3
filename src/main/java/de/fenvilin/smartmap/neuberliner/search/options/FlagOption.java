/*
 * On/off search option whose display value stays empty. The flag alone decides both isRestricting
 * and the parameter text, and it changes only through setFlagEnabled or loadState, since onEdit
 * does nothing.
 */
package de.fenvilin.smartmap.neuberliner.search.options;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

public class FlagOption extends Option {

    protected boolean mFlagEnabled;

    public FlagOption(Context context, String title, String queryParameterName, boolean initialFlagValue) {
        super(context, title, queryParameterName, "", null);
        mFlagEnabled = initialFlagValue;
    }

    public boolean isFlagEnabled() {
        return mFlagEnabled;
    }

    /**
     * Does not call setValue, so the value listener hears nothing of the change.
     */
    public void setFlagEnabled(boolean flagEnabled) {
        mFlagEnabled = flagEnabled;
    }

    @Override
    public boolean isRestricting() {
        return mFlagEnabled;
    }

    @Override
    public String asQueryParameter() {
        // Always sent, for example "open=false" when off, even though isRestricting is false then.
        return mQueryParameterName + "=" + (mFlagEnabled ? "true" : "false");
    }

    @Override
    public void onEdit(FragmentManager fm) {
        // do nothing
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putBoolean(mQueryParameterName + ".flagEnabled", mFlagEnabled);
    }

    @Override
    public void loadState(Bundle inState) {
        if(inState != null) {
            // A missing key reads as false.
            mFlagEnabled = inState.getBoolean(mQueryParameterName + ".flagEnabled");
        }
    }

}
