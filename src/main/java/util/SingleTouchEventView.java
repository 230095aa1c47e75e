package util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A class that handles user drawn lines. Contains logic for if the line is a correct match or not.
 * To use in layout, use the following:
 *<p/>
 * <util.SingleTouchEventView
 android:id="@+id/signature"
 android:layout_width="match_parent"
 android:layout_height="match_parent"
 android:layout_marginTop="20dp"
 android:background="@drawable/button"
 android:textAlignment="center"
 android:textColor="@color/black"/>
 */
public class SingleTouchEventView extends View {

    private Paint paint = new Paint();
    private Path path = new Path();

    // Points used for click/drag logic
    float startX = 0;
    float startY = 0;

    // Object and Arraylist used for map correct answers, draw using canvas if match
    private HashMap<Point, Point> points = new HashMap<>();
    private ArrayList<Path> correctPaths = new ArrayList<>();

    // Interface to communicate with parent class
    private OnCorrectAnswerListener onCorrectAnswerListener;
    public SingleTouchEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Customize view here, add attributes as needed
        paint.setAntiAlias(true);
        paint.setStrokeWidth(6f);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);

    }

    // Set the OnCorrectAnswerListener
    public void setOnCorrectAnswerListener(OnCorrectAnswerListener listener) {
        this.onCorrectAnswerListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Just draw on the answer the user put, check if right or wrong later
        for (Path path : correctPaths) {
            // Matched paths are drawn first, and the stroke in progress is drawn on top of them.
            canvas.drawPath(path, paint);
        }
        canvas.drawPath(path, paint);
    }

    // Clears all drawn lines and stored answers
    public void resetAnswerPaths() {
        // The stored paths are emptied before the list is dropped, so none of them keeps drawing.
        for (Path path : correctPaths) {
            // Clear the canvas for all possible answer paths
            path.reset();
        }
        // Don't keep anything the user is drawing, remove it all and clear answer collection
        path.reset();
        correctPaths.clear();
        points.clear();
    }

    // Set start and end coordinates for possible correct answers
    public void setStartEndCoordinates(final float x1, final float y1, final float x2, final float y2) {

        /// Store the starting point and ending point of a correct answer
        points.put(new Point(x1, y1), new Point(x2, y2));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();

        // getAction() is compared without masking, so multi-touch actions such as a second finger
        // going down reach the default branch and are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Record the down press event
                startX = x;
                startY = y;
                // Returning true here is what keeps MOVE and UP events coming to this view for the
                // rest of the gesture.
                path.moveTo(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Draw line with the ACTION_MOVE event coordinates
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:

                // Only the DOWN and UP coordinates are compared; the route drawn in between never
                // affects the match.
                if (correctPath(startX, startY, x, y)) {
                    // If logic matches, draw the line and call interface
                    correctPaths.add(new Path(path));
                    // The listener must be set before the first matching stroke ends. It receives
                    // the end point first, then the start point.
                    onCorrectAnswerListener.onCorrectAnswer(x, y, startX, startY);
                } else {
                    // No match, remove line
                    path.reset();
                }
                break;
            default:
                // Other actions skip invalidate(), so the view is not redrawn for them.
                return false;
        }

        // Anything that needs to be drawn is drawn in onDraw(), call it and return true since we
        // handled the event
        invalidate();
        return true;
    }

    private boolean correctPath(float x1, float y1, float x2, float y2) {

        boolean correctPath = false;

        // Check if the points where the user drew were close to the correct answer. If one is
        // found then the logic is a match
        for (Map.Entry<Point, Point> entry: points.entrySet()) {
            Point start = entry.getKey();
            Point end = entry.getValue();

            // With no stored answers the loop never runs and every stroke is rejected.
            Point userStart = new Point(x1, y1);
            Point userEnd = new Point(x2, y2);

            // A line should be treated as the same for start,end or end,start
            if (isCloseEnough(start, end, userStart, userEnd) || isCloseEnough(end, start, userStart, userEnd)) {
               correctPath = true;
               break;
            }
        }
        return correctPath;
    }

    // Return if each x and y point is lower than buffer(how close we consider it to be) in distance.
    // Only the start and end points are checked, not the whole line
    private boolean isCloseEnough(Point start, Point end, Point userStart, Point userEnd) {
        // Allow a buffer of numPixels when drawing the paths
        float buffer = 120;
        float startX = start.x;
        float startY = start.y;
        float endX = end.x;
        float endY = end.y;

        float userStartX = userStart.x;
        float userStartY = userStart.y;
        float userEndX = userEnd.x;
        float userEndY = userEnd.y;

        // The tolerance is a square box per endpoint, not a circle, and it is strict. With a
        // target start of (100,100), a user start of (219,50) passes, but (220,100) fails because
        // 120 is not less than 120.
        return    Math.abs(startX - userStartX) < buffer // X1
                && Math.abs(startY - userStartY) < buffer // Y1
                && Math.abs(endX - userEndX) < buffer  // X2
                && Math.abs(endY - userEndY) < buffer; // Y2
    }

    // Simple inner class for points, make it easier to work with
    private class Point {
        float x, y;

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    // Interface to communicate with parent activity
    public interface OnCorrectAnswerListener {
       void onCorrectAnswer(float x1, float y1, float x2, float y2);
    }
}
