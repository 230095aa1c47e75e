/*
 * Checks SingleTouchEventView's answer matching on its own. An answer segment is stored, a down,
 * move and up stroke is sent, and a listener counts how many times the view reports a correct
 * answer.
 */
package util;

import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SingleTouchEventViewTest {

    private SingleTouchEventView view;
    /**
     * Number of correct-answer callbacks; assertMatches sets it to 0 before each stroke.
     */
    private int matches;

    @Before
    public void createView() {
        view = new SingleTouchEventView(RuntimeEnvironment.getApplication(), null);
        view.setOnCorrectAnswerListener((x1, y1, x2, y2) -> matches++);
    }

    @Test
    public void eachEndMustFallInsideAStrictSquareBoxInEitherDirection() {
        view.setStartEndCoordinates(100, 100, 300, 300);
        // An offset of 119 px on each axis still matches. With 120 px on one axis, the stroke
        // below does not.
        assertMatches(1, 219, 219, 300, 300);   // a box, not a circle: 168 px away on the diagonal
        assertMatches(0, 220, 100, 300, 300);   // 120 px off is out
        assertMatches(0, 100, 100, 300, 420);
        assertMatches(1, 300, 300, 100, 100);   // drawn in reverse
        // Ends on the other diagonal's corners, so neither end lies near a stored end.
        assertMatches(0, 100, 300, 300, 100);   // other corners
    }

    @Test
    public void withNoAnswersStoredEveryStrokeIsRejected() {
        // Before any answer is stored, even a stroke at (0,0) gets no match.
        assertMatches(0, 0, 0, 0, 0);
        view.setStartEndCoordinates(100, 100, 300, 300);
        // Clears the stored answer, so the exact answer stroke below no longer matches.
        view.resetAnswerPaths();
        assertMatches(0, 100, 100, 300, 300);
    }

    private void assertMatches(int expected, float x1, float y1, float x2, float y2) {
        matches = 0;
        // All three events have downTime 0. The move passes through the midpoint, and the up is at
        // the second end.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x2, y2, 0));
        assertEquals(expected, matches);
    }
}
