/*
 * Plays the Shadows matching game by drawing strokes on the decor view between the three animal
 * images on the left and the three shadow images on the right. It then redraws the eventView onto
 * a fresh canvas to count the paths it draws. Five rounds of three matches must show 15 different
 * animals, one ding per round and the hand-off to WinningShadow. A wrong stroke must leave the
 * target's picture unchanged and its own line wiped. The third match clears the lines and deals
 * the next round.
 */
package com.pelnovik.animalquiz;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShadowTest {

    private Shadow shadow;

    @Test
    public void playsFiveRoundsOfThreeToWinningShadow() {
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        // Collects the shadow of every player created, so the list size counts the dings so far.
        ShadowMediaPlayer.setCreateListener((player, it) -> sounds.add(it));
        shadow = Launcher.start(Shadow.class).get();
        // Runs the tasks posted while starting, so pictures and positions are ready before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView[] animals = {shadow.findViewById(R.id.left1), shadow.findViewById(R.id.left2),
                shadow.findViewById(R.id.left3)};
        ImageView[] shadows = {shadow.findViewById(R.id.right1), shadow.findViewById(R.id.right2),
                shadow.findViewById(R.id.right3)};

        // A first stroke between points (5,5) and (30,30) must keep no line, and its own path must
        // be empty.
        stroke(new float[] {5, 5}, new float[] {30, 30});
        assertLines(0, true);

        Set<Integer> animalsShown = new HashSet<>();
        for (int round = 1; round <= 5; round++) {
            for (int a = 0; a < 3; a++) {
                int animal = Launcher.picture(animals[a].getBackground());
                assertTrue("each animal comes once", animalsShown.add(animal));
                boolean matched = false;
                for (ImageView target : shadows) {
                    int before = Launcher.picture(target.getBackground());
                    // From the shadow to the animal counts as well as the other way.
                    if (a == 1) {
                        stroke(centre(target), centre(animals[a]));
                    } else {
                        stroke(centre(animals[a]), centre(target));
                    }
                    // On the third animal a right stroke ends the round. Either the screen is
                    // finishing (last round) or the left image already shows the next animal, so
                    // the target cannot be compared. The lines must then be cleared.
                    if (a == 2 && (shadow.isFinishing() || Launcher.picture(animals[a].getBackground()) != animal)) {
                        matched = true;  // the third match clears the lines and deals the next round
                        assertLines(0, true);
                        break;
                    }
                    // Moves the main looper's clock on by one second, so delayed work set off by
                    // the stroke runs before the target is checked.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    // A right match turns the target's background into the animal's picture.
                    matched = Launcher.picture(target.getBackground()) == animal;
                    // Traced: with a = 0, a right stroke expects 2 paths with path 1 non-empty,
                    // and a wrong one expects 1 path with path 0 empty.
                    assertLines(matched ? a + 1 : a, !matched);
                    if (matched) {
                        break;
                    }
                    assertEquals("a wrong stroke changes nothing", before, Launcher.picture(target.getBackground()));
                }
                assertTrue(matched);
            }
            // Exactly one player is created per round, so after round r there are r.
            assertEquals("the third match dings", round, sounds.size());
            assertEquals(R.raw.ding, sounds.get(round - 1).getSourceResId());
        }
        assertEquals(15, animalsShown.size());
        assertTrue(shadow.isFinishing());
        Intent next = shadowOf(shadow).getNextStartedActivity();
        assertEquals(WinningShadow.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Centre of the view in screen coordinates, as the touch events use.
     */
    private float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /** One finger draws from one point to another on the screen. */
    private void stroke(float[] from, float[] to) {
        View screen = shadow.getWindow().getDecorView();
        long time = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        for (int step = 1; step <= 4; step++) {
            // Four equal steps. For example, from 5 to 30 the moves go to 11.25, 17.5, 23.75 and
            // 30.
            float x = from[0] + (to[0] - from[0]) * step / 4;
            float y = from[1] + (to[1] - from[1]) * step / 4;
            screen.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * step, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up is 100 ms after the down, 20 ms after the last move.
        screen.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, to[0], to[1], 0));
    }

    /** The view shows the kept lines and, unless it was wiped, the stroke drawn last. */
    private void assertLines(int kept, boolean lastWiped) {
        View lines = shadow.findViewById(R.id.eventView);
        // A bitmap the size of the view; ShadowCanvas records each path drawn on it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(lines.getWidth(), lines.getHeight(), Bitmap.Config.ARGB_8888));
        lines.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // kept + 1 paths must be drawn; the one at index kept is the last stroke, which is empty
        // when wiped.
        assertEquals(kept + 1, drawn.getPathPaintHistoryCount());
        assertEquals(lastWiped, drawn.getDrawnPath(kept).isEmpty());
    }
}
