/*
 * Drives MainActivity through its own widgets under Robolectric, starting it as the launcher
 * would. The first test adds, lists and deletes exceptions and checks that the copied preference
 * list follows each change; the second checks which screens the two buttons open.
 */
package com.veltaza.silentmodemanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Activity activity;

    /**
     * Fills both fields and presses Add, the same path a user takes.
     */
    private void add(String number, String name) {
        ((EditText) activity.findViewById(R.id.txtMobileNo)).setText(number);
        ((EditText) activity.findViewById(R.id.txtPersonName)).setText(name);
        activity.findViewById(R.id.btnAdd).performClick();
    }

    @Test
    public void addsListsAndDeletesExceptions() throws Exception {
        activity = Launch.launch();
        ListView list = (ListView) activity.findViewById(R.id.lvExceptions);
        add("(555) 123-4567", "Ann");
        add("555-987-6543", "Bob");
        // Ann's number again, formatted the same; the count of 2 below shows a repeated number
        // adds no second row.
        add("(555) 123-4567", "Ann");
        assertEquals(2, list.getCount());
        // The stored number holds only digits, without the brackets, spaces and dashes typed
        // above.
        assertEquals("Ann\n5551234567", list.getItemAtPosition(0));
        assertEquals("Bob\n5559876543", list.getItemAtPosition(1));
        // The preference list keeps the same order as the rows.
        assertEquals(Arrays.asList("5551234567", "5559876543"),
                IncomingCallReceiver.getStringArrayPref(activity, "setListOfExceptNum"));

        // The listener is called directly with a null view, since the handler uses only the
        // position.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, list.getItemIdAtPosition(0));
        assertEquals(1, list.getCount());
        assertEquals("Bob\n5559876543", list.getItemAtPosition(0));
        assertEquals(Arrays.asList("5559876543"),
                IncomingCallReceiver.getStringArrayPref(activity, "setListOfExceptNum"));
    }

    @Test
    public void buttonsOpenTheOtherScreens() throws Exception {
        activity = Launch.launch();
        activity.findViewById(R.id.btnSetSilent).performClick();
        // getNextStartedActivity hands out started intents in order, one per call.
        assertEquals(setSilentActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btnSettings).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
