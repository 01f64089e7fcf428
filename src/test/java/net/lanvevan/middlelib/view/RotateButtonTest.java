package net.lanvevan.middlelib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.lanvevan.ZSJmt.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class RotateButtonTest {

    @Test
    public void aStateAlreadyShownStaysAndAClickTurnsFromTheAngleShown() {
        RotateButton button = new RotateButton(RuntimeEnvironment.getApplication());

        // set at once to the reversed state, then asked to turn to it: it stays
        button.setRotateState(true, false);
        assertEquals(180f, button.getRotation(), 0f);
        button.setRotateState(true, true);
        assertNull(button.getAnimation());

        // a click turns it back from the angle shown, not on top of it, and the caller's listener runs too
        boolean[] clicked = {false};
        button.setOnClickListener(v -> clicked[0] = true);
        button.performClick();
        assertTrue(clicked[0]);
        assertEquals(0f, button.getRotation(), 0f);
        assertNotNull(button.getAnimation());

        // a state set at once drops the turn left by the animation
        button.setRotateState(false, false);
        assertNull(button.getAnimation());
    }
}
