/*
 * Robolectric tests that drive MainActivity through StartApp.step, using the same tap, drag,
 * toggle and menu-id strings as the start command. They then check the activity's fields, its
 * options menu and the pixel colours in its bitmap. Each test gets a fresh activity from start.
 * Shapes are checked by sampling a few spots where lines or circles should fall, using loose
 * colour ranges.
 */
package com.example.projekatizntp;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.function.IntPredicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Each predicate tests ranges of alpha, red and blue only, so antialiased edges still match;
     * green is not checked. GREY also needs red and blue within 12 of each other.
     */
    private static final IntPredicate BLACK = c -> Color.alpha(c) > 150 && Color.red(c) < 90 && Color.blue(c) < 90;
    private static final IntPredicate BLUE = c -> Color.alpha(c) > 100 && Color.blue(c) > 150 && Color.red(c) < 100;
    private static final IntPredicate RED = c -> Color.alpha(c) > 60 && Color.red(c) > 150 && Color.blue(c) < 100;
    private static final IntPredicate GREY = c -> Color.alpha(c) > 150 && Color.red(c) > 160 && Color.red(c) < 230
            && Math.abs(Color.red(c) - Color.blue(c)) < 12;

    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void steps(String steps) {
        // Tokens are split on single spaces. Unlike StartApp.start, the main looper is not idled
        // between steps.
        for (String step : steps.split(" ")) StartApp.step(activity, step);
    }

    private void triangle() {
        // These three taps in three-point mode give the triangle that most overlay tests reuse.
        steps("60,300 260,320 150,80");
    }

    /** Whether a pixel within 3 px of (x, y) has the colour. */
    private boolean painted(int x, int y, IntPredicate colour) {
        // Scans a 7x7 square around the point. getPixel throws for coordinates outside the bitmap,
        // so sample points must stay at least 3 px inside it.
        for (int i = x - 3; i <= x + 3; i++)
            for (int j = y - 3; j <= y + 3; j++)
                if (colour.test(activity.bitmap.getPixel(i, j))) return true;
        return false;
    }

    private boolean blank() {
        Bitmap b = activity.bitmap;
        // Compares against a new bitmap of the same size and config, so any drawn pixel makes this
        // false.
        return b.sameAs(Bitmap.createBitmap(b.getWidth(), b.getHeight(), b.getConfig()));
    }

    private boolean checked(int id) {
        return StartApp.optionsMenu(activity).findItem(id).isChecked();
    }

    @Test
    public void screenIsUpInThreePointMode() {
        assertTrue(((ToggleButton) activity.findViewById(R.id.toggleButton)).isChecked());
        assertTrue(activity.isTacke3);
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView1)).getDrawable();
        assertSame(activity.bitmap, shown.getBitmap());
        Menu menu = StartApp.optionsMenu(activity);
        assertEquals(4, menu.size());
        for (int id : new int[]{R.id.opisani, R.id.upisani, R.id.teziste, R.id.ortocentar})
            assertTrue(menu.findItem(id).isCheckable());
    }

    @Test
    public void threeTapsDrawTheTriangle() {
        triangle();
        assertEquals(Arrays.asList(new Point(60, 300), new Point(260, 320), new Point(150, 80)), activity.tacka);
        assertTrue(painted(160, 310, BLACK));
        // A fourth tap once three points exist must not grow the list.
        steps("200,200");
        assertEquals(3, activity.tacka.size());
    }

    @Test
    public void twoTapsAddTheEquilateralApex() {
        steps("60,300 toggle");
        assertTrue(activity.isTacke2 && !activity.isTacke3);
        // Switching modes clears the points and the drawing.
        assertTrue(activity.tacka.isEmpty());
        assertTrue(blank());
        steps("100,300 220,300");
        // The base runs from 100 to 220 at y 300, so it is 120 long and its midpoint is at x 160.
        // The apex height is 120·√3/2 ≈ 103.9, giving 300 − 103.9 → 196.
        assertEquals(new Point(160, 196), activity.tacka.get(2));
        steps("toggle toggle 220,300 100,300");
        // Tapping the same base in reverse order puts the apex on the other side: 300 + 103.9 →
        // 403.
        assertEquals(new Point(160, 403), activity.tacka.get(2));
        steps("toggle");
        assertTrue(activity.isTacke3 && !activity.isTacke2);
    }

    @Test
    public void dragMovesTheFirstVertexHit() {
        // The drag starts near the first vertex, 60,300, and that vertex moves to the drag's end
        // point.
        steps("60,300 110,300 150,80 85,320>85,320");
        assertEquals(Arrays.asList(new Point(85, 320), new Point(110, 300), new Point(150, 80)), activity.tacka);
        // The edge from the new vertex is drawn and the old edge's pixels are gone.
        assertTrue(painted(117, 200, BLACK));
        assertFalse(painted(104, 190, BLACK));
        // A drag far from every vertex leaves the points unchanged.
        steps("300,20>300,20");
        assertEquals(new Point(85, 320), activity.tacka.get(0));
    }

    @Test
    public void circumcircleIsDrawnAndItsItemChecked() {
        triangle();
        steps("opisani");
        assertTrue(checked(R.id.opisani));
        assertTrue(painted(32, 216, BLUE));
        steps("opisani");
        assertFalse(checked(R.id.opisani));
        // Unchecking the item also clears the activity's flag.
        assertFalse(activity.isOpisan);
        // The checked overlay carries over to a triangle built in two-point mode.
        steps("opisani toggle 100,300 220,300");
        assertTrue(painted(91, 265, BLUE));
    }

    @Test
    public void incircleIsDrawn() {
        triangle();
        steps("upisani");
        assertTrue(painted(153, 178, BLUE));
        assertFalse(painted(153, 243, BLUE));
    }

    @Test
    public void centroidDrawsMediansAndItsMark() {
        triangle();
        steps("teziste");
        // The medians are drawn grey and the centroid mark black.
        assertTrue(painted(153, 150, GREY));
        assertTrue(painted(156, 233, BLACK));
        steps("toggle 100,300 220,300");
        assertTrue(painted(172, 255, BLACK));
    }

    @Test
    @Config(qualifiers = "w411dp-h914dp-xxhdpi")
    public void orthocenterDrawsRedLinesFromTheVertices() {
        triangle();
        steps("ortocentar");
        assertTrue(painted(140, 173, RED));
        assertTrue(painted(95, 283, RED));
        steps("toggle toggle 200,2400 1200,2600 700,300");
        assertTrue(painted(491, 1340, RED));
    }

    @Test
    public void overlayPickedEarlyIsDrawnWithTheThirdPoint() {
        steps("opisani");
        // Picking an overlay before any points are placed draws nothing until the triangle is
        // complete.
        assertTrue(blank());
        triangle();
        assertTrue(painted(32, 216, BLUE));
    }

    @Test
    public void collinearPointsPutTheOrthocenterAtTheOrigin() {
        steps("ortocentar 50,100 100,200 150,300");
        assertTrue(painted(25, 50, RED));
    }

    @Test
    public void unhandledMenuItemIsNotConsumed() {
        // An item the activity does not handle must return false.
        assertFalse(activity.onOptionsItemSelected(StartApp.optionsMenu(activity).add(0, 1, 0, "x")));
    }
}
