/*
 * Checks, under Robolectric, how the search form's options turn a selection into a shown value, a
 * query parameter and a restricting flag, and how their edit dialogs change that selection. Range
 * options get their selection from a Bundle through loadState; the other options get theirs from
 * their constructor, selectItem or a dialog. Each dialog is opened by the option's onEdit on the
 * activity's fragment manager, found under the tag "tag" once idle() has run the main looper, and
 * then driven through SearchTestSupport.choose or through spinner selections.
 */
package de.fenvilin.smartmap.neuberliner.search;

import static de.fenvilin.smartmap.neuberliner.search.SearchTestSupport.choose;
import static de.fenvilin.smartmap.neuberliner.search.SearchTestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Spinner;

import de.fenvilin.smartmap.neuberliner.R;
import de.fenvilin.smartmap.neuberliner.search.options.RangeOption;
import de.fenvilin.smartmap.neuberliner.search.options.SelectionGroup;
import de.fenvilin.smartmap.neuberliner.search.options.ThreeStateOption;
import de.fenvilin.smartmap.neuberliner.search.requests.ImmoscoutSearchOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the form's options: their shown values, query parameters and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
    /**
     * Application context handed to every option so it can read its strings.
     */
    private Context mContext;
    private FragmentActivity mActivity;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        // A real FragmentActivity is needed for its fragment manager, which hosts the option
        // dialogs.
        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Builds a room range whose first entry is a wildcard: index 0 means an open end, and indexes
     * 1 to 3 stand for "1", "1.5" and "2".
     */
    private RangeOption rooms(int from, int to) {
        RangeOption option = new RangeOption(mContext, "Zimmer", "numberofrooms", "Zi.",
                new String[] {"1", "1.5", "2"}, true, 0, 0);
        Bundle state = new Bundle();
        state.putInt("numberofrooms.fromSelection", from);
        state.putInt("numberofrooms.toSelection", to);
        // Replaces the 0, 0 given to the constructor, which the no-wildcard case below shows to be
        // the initial from and to indexes.
        option.loadState(state);
        return option;
    }

    @Test
    public void rangeOptionShowsAndAsksEachKindOfRange() {
        // Each row holds the from index, the to index, the shown value and the query parameter.
        // Example: from 0 and to 2 leaves the lower end open and caps at index 2, "1.5", giving
        // "bis 1.5 Zi." and "numberofrooms=-1.5". Equal ends still produce a two-sided parameter,
        // "1.5-1.5".
        String[][] expected = {
                {"0", "0", "keine Einschränkung", null},
                {"0", "2", "bis 1.5 Zi.", "numberofrooms=-1.5"},
                {"3", "0", "ab 2 Zi.", "numberofrooms=2-"},
                {"1", "3", "1 - 2 Zi.", "numberofrooms=1-2"},
                {"2", "2", "1.5 Zi.", "numberofrooms=1.5-1.5"}};
        for (String[] row : expected) {
            RangeOption option = rooms(Integer.parseInt(row[0]), Integer.parseInt(row[1]));
            assertEquals(row[2], option.getValue());
            assertEquals(row[3], option.asQueryParameter());
            // An option restricts exactly when it yields a query parameter; the unrestricted row
            // yields none.
            assertEquals(row[3] != null, option.isRestricting());
        }
        // Without a wildcard, the first option is a bound like any other.
        RangeOption noWildcard = new RangeOption(mContext, "Zimmer", "numberofrooms", "Zi.",
                new String[] {"1", "1.5", "2"}, false, 0, 2);
        // Here index 0 is "1" and index 2 is "2", so the same indexes give a closed range.
        assertEquals("1 - 2 Zi.", noWildcard.getValue());
        assertEquals("numberofrooms=1-2", noWildcard.asQueryParameter());
    }

    /**
     * Picks both ends in the range dialog and reads the option at once: the dialog reports each
     * spinner choice as it is made.
     */
    private int[] pickRange(int from, int to) {
        // Starts unrestricted, so both spinners open on their open end.
        RangeOption option = rooms(0, 0);
        option.onEdit(mActivity.getSupportFragmentManager());
        idle();
        DialogFragment dialog = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("tag");
        ((Spinner) dialog.getView().findViewById(R.id.range_from_spinner)).setSelection(from);
        // Lets the from spinner's selection reach the option before the to spinner is set.
        idle();
        ((Spinner) dialog.getView().findViewById(R.id.range_to_spinner)).setSelection(to);
        return new int[] {option.getFromSelection(), option.getToSelection()};
    }

    @Test
    public void rangeDialogSwapsFromAboveTo() {
        // Choosing from 3 ("2") and to 1 ("1") ends as from 1 and to 3: the option stores the
        // lower index as from.
        assertArrayEquals(new int[] {1, 3}, pickRange(3, 1));
    }

    @Test
    public void rangeDialogKeepsAnOpenEnd() {
        // A to of 0 is the open end, not a value below index 2, so nothing is swapped and the
        // range reads from index 2 upward.
        assertArrayEquals(new int[] {2, 0}, pickRange(2, 0));
    }

    @Test
    public void singleChoiceGroupKeepsOneItem() {
        SelectionGroup group = new SelectionGroup(mContext, "Mietart", "pricetype",
                ImmoscoutSearchOptions.GetPriceTypeValues(), SelectionGroup.SINGLE_CHOICE, 0);
        assertEquals("Kaltmiete pro Monat", group.getValue());
        group.selectItem(1);
        // Selecting the same item twice leaves it selected: a single-choice group replaces its
        // selection and does not toggle it.
        group.selectItem(1);
        assertEquals("pricetype=budgetrent", group.asQueryParameter());
        assertEquals("Warmmiete", group.getValue());
    }

    @Test
    public void multipleChoiceGroupTogglesItemsInTheOrderChosen() {
        SelectionGroup group = new SelectionGroup(mContext, "Ausstattung", "equipment",
                ImmoscoutSearchOptions.GetAvailableEquipmentValues("housebuy"), SelectionGroup.MULTIPLE_CHOICE, null);
        assertFalse(group.isRestricting());
        assertEquals(mContext.getString(R.string.no_restriction), group.getValue());
        group.onEdit(mActivity.getSupportFragmentManager());
        idle();
        choose((DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("tag"),
                "Garten", "Einbauküche", "Keller", "Garten");
        assertEquals("equipment=builtInKitchen,cellar", group.asQueryParameter());
        assertEquals("Einbauküche,Keller", group.getValue());
    }

    @Test
    public void threeStateOptionGoesThroughYesNoAndDontCare() {
        // A null start value means don't care, so the option restricts nothing.
        ThreeStateOption option = new ThreeStateOption(mContext, "Vermietet", "rented", null);
        assertFalse(option.isRestricting());
        String[][] steps = {{"ja", "rented=true"}, {"nein", "rented=false"}, {"egal", null}};
        for (String[] step : steps) {
            // Each pass reopens the dialog, because choose closes it with OK.
            option.onEdit(mActivity.getSupportFragmentManager());
            idle();
            choose((DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("tag"), step[0]);
            assertEquals(step[0], option.getValue());
            assertEquals(step[1] != null, option.isRestricting());
            // asQueryParameter is checked only for the two restricting states.
            if (step[1] != null) {
                assertEquals(step[1], option.asQueryParameter());
            }
        }
        // After "egal" the state is back to null, and the shown value is the dont_care string,
        // which the loop has just asserted to be "egal".
        assertNull(option.isEnabled());
        assertTrue(option.getValue().equals(mContext.getString(R.string.dont_care)));
    }
}
