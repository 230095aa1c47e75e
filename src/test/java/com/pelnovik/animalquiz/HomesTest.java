/*
 * Plays the Homes quiz under Robolectric by dragging its three animal buttons with real touch
 * events, then reads back visibility, enabled state, layout positions, the home picture's drawable
 * resource and the sound of the activity's media player. The @Before method starts the screen
 * through its launcher entry, keeps the three answer buttons and records where they were first
 * laid out. One test answers 13 questions and follows the hand-off to Winning. The other drops
 * every button near the bottom edge and expects nothing to change.
 */
package com.pelnovik.animalquiz;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomesTest {

    private Homes homes;
    private Button[] buttons;
    /**
     * Row i holds {left, top} of buttons[i] as first laid out; later checks compare the current
     * positions with this by deepEquals.
     */
    private int[][] places;

    @Before
    public void startFromLauncher() {
        // Launcher.start also calls setup(), so the activity is created, resumed and visible
        // before any touch is sent.
        homes = Launcher.start(Homes.class).get();
        buttons = new Button[] {homes.findViewById(R.id.Btn1), homes.findViewById(R.id.Btn2),
                homes.findViewById(R.id.Btn3)};
        // Taken after setup, so the positions are the ones the screen starts each question with.
        places = places();
    }

    @Test
    public void playsThirteenHomesOnceEachToWinning() {
        // Set.add returns false on a duplicate, so a home picture shown twice in the 13 questions
        // fails here.
        Set<Integer> homesAsked = new HashSet<>();
        for (int question = 1; question <= 13; question++) {
            assertTrue("each home is asked once", homesAsked.add(homePicture()));
            boolean answered = false;
            for (Button button : buttons) {
                // Buttons are tried in order 1 to 3, each dropped at screen height 100. The first
                // one still visible afterwards counts as the answer, and each earlier one must
                // have been disabled.
                dragTo(button, 100);
                answered = button.getVisibility() == View.VISIBLE;
                if (answered) {
                    break;
                }
                assertFalse("a wrong animal is hidden and disabled", button.isEnabled());
            }
            assertTrue(answered);
            // mp is read straight from the activity. After a right answer its source must be the
            // ding sound.
            assertEquals(R.raw.ding, shadowOf(homes.mp).getSourceResId());
            // After the 13th answer no reset is checked. Instead the screen must be finishing.
            if (question < 13) {
                assertFalse(homes.isFinishing());
                for (Button button : buttons) {
                    assertEquals(View.VISIBLE, button.getVisibility());
                    assertTrue(button.isEnabled());
                }
                // deepEquals compares the inner arrays by content; equals on int[][] would only
                // compare references.
                assertTrue("buttons are back in their places", Arrays.deepEquals(places, places()));
            }
        }
        assertTrue(homes.isFinishing());
        // The intent Homes passed to startActivity; its target must be the Winning screen.
        Intent next = shadowOf(homes).getNextStartedActivity();
        assertEquals(Winning.class.getName(), next.getComponent().getClassName());
        // Builds Winning from that very intent and runs setup(), so its onCreate has set the
        // winning layout.
        Winning won = Robolectric.buildActivity(Winning.class, next).setup().get();
        // android.R.id.content holds the layout set by setContentView; child 0 is that layout's
        // root, read here as a TextView.
        TextView says = (TextView) ((ViewGroup) won.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(won.getString(R.string.you_won), says.getText().toString());
    }

    @Test
    public void dropInBottomZoneAnswersNothing() {
        int home = homePicture();
        // height - 10 puts the drop just above the bottom edge of the display.
        int height = homes.getWindowManager().getDefaultDisplay().getHeight();
        for (Button button : buttons) {
            dragTo(button, height - 10);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertTrue(button.isEnabled());
        }
        assertTrue(Arrays.deepEquals(places, places()));
        assertEquals(home, homePicture());
        // No answer was given, so no player was ever created and mp is still null.
        assertNull(homes.mp);
        homes.findViewById(R.id.BtnQuit).performClick();
        assertTrue(homes.isFinishing());
    }

    private int homePicture() {
        // Maps the home view's background back to its drawable resource id, so questions are told
        // apart by resource, not by drawable object.
        return Launcher.picture(homes.findViewById(R.id.home).getBackground());
    }

    private int[][] places() {
        int[][] at = new int[3][];
        for (int i = 0; i < 3; i++) {
            at[i] = new int[] {buttons[i].getLeft(), buttons[i].getTop()};
        }
        return at;
    }

    /** A finger presses the button's centre, drags it to the height y on the screen and lets go. */
    private void dragTo(Button button, float y) {
        // The finger lands on the button's centre in screen coordinates. Those coordinates are
        // sent to the decor view, the root of the window.
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        float x = at[0] + button.getWidth() / 2f;
        float fromY = at[1] + button.getHeight() / 2f;
        View screen = homes.getWindow().getDecorView();
        long time = SystemClock.uptimeMillis();
        // All four events share one downTime, and their eventTimes step by 50 ms. The midway move
        // gives the drag some motion before the final move and the up.
        screen.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, fromY, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, (fromY + y) / 2, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the tasks posted on the main looper, so whatever the drop set off is finished
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
