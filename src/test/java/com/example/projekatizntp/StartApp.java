package com.example.projekatizntp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: Robolectric stands in for the phone. Starts MainActivity from the manifest,
 * replays the steps in -Dsteps (see README.md) and saves the screen as target/screen.png.
 * Not named as a test, so a plain `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String steps = System.getProperty("steps", "").trim();
        for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
            step(activity, step);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** One user step: x,y a tap, x,y>x2,y2 a drag, toggle, or a menu item's id name. */
    static void step(MainActivity activity, String step) {
        if (step.equals("toggle")) {
            activity.findViewById(R.id.toggleButton).performClick();
        } else if (step.matches("-?\\d+,-?\\d+(>-?\\d+,-?\\d+)?")) {
            String[] points = step.split(">");
            float[] from = point(points[0]);
            float[] to = point(points[points.length - 1]);
            View image = activity.findViewById(R.id.imageView1);
            touch(image, MotionEvent.ACTION_DOWN, from);
            if (points.length > 1) touch(image, MotionEvent.ACTION_MOVE, to);
            touch(image, MotionEvent.ACTION_UP, to);
        } else {
            int id = activity.getResources().getIdentifier(step, "id", activity.getPackageName());
            if (id == 0) throw new IllegalArgumentException("Unknown step: " + step);
            optionsMenu(activity).performIdentifierAction(id, 0);
        }
    }

    /** The activity's own options menu, as the action bar holds it. */
    static Menu optionsMenu(MainActivity activity) {
        return findToolbar(activity.getWindow().getDecorView()).getMenu();
    }

    private static Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) return (Toolbar) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Toolbar found = findToolbar(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static float[] point(String xy) {
        String[] parts = xy.split(",");
        return new float[]{Float.parseFloat(parts[0]), Float.parseFloat(parts[1])};
    }

    private static void touch(View view, int action, float[] at) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0], at[1], 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
