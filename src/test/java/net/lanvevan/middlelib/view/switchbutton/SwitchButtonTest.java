/*
 * Checks that a click turns the SwitchButton on and reports true, and that setChecked(false,
 * false) changes the state without reporting. It then checks that setChecked(true) reports again,
 * so there are two reports, both true.
 */
package net.lanvevan.middlelib.view.switchbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwitchButtonTest {

    @Test
    public void clickReportsNewStateAndSilentSetDoesNot() {
        SwitchButton switchButton = new SwitchButton(RuntimeEnvironment.getApplication());
        final List<Boolean> reported = new ArrayList<>();
        switchButton.setOnStateChangedListener(new SwitchButton.OnStateChangedListener2() {
            @Override
            public void onStateChanged(boolean isOn) {
                reported.add(isOn);
            }
        });

        switchButton.performClick();
        assertTrue(switchButton.isChecked());
        // The second argument, false, keeps this change from reaching the listener, as the count
        // of reports below shows.
        switchButton.setChecked(false, false);
        assertFalse(switchButton.isChecked());
        switchButton.setChecked(true);

        assertEquals(2, reported.size());
        assertTrue(reported.get(0));
        assertTrue(reported.get(1));
    }
}
