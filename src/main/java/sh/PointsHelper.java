package sh;

import android.graphics.PointF;

import com.lib.sdk.bean.smartanalyze.Points;
import com.xm.ui.widget.drawgeometry.view.DrawGeometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the shape drawn on the alert view into a rule's points and back: the view works in its
 * pixels, the device in a 0..8191 grid over the picture.
 */
public class PointsHelper {

    public static final int GRID = 8192;

    private final DrawGeometry geometryView;

    public PointsHelper(DrawGeometry geometryView) {
        this.geometryView = geometryView;
    }

    /** The drawn shape's points on the device grid, for a view of {@code width} x {@code height}. */
    public List<Points> toDevicePoints(int width, int height) {
        List<Points> result = new ArrayList<>();
        if (width <= 0 || height <= 0) {
            return result;
        }
        for (PointF p : geometryView.getPoints()) {
            int x = Math.round(p.x * (GRID - 1) / width);
            int y = Math.round(p.y * (GRID - 1) / height);
            result.add(new Points(Math.max(0, Math.min(GRID - 1, x)), Math.max(0, Math.min(GRID - 1, y))));
        }
        return result;
    }

    /** Draws a rule's points (device grid) on a view of {@code width} x {@code height}. */
    public void drawDevicePoints(List<Points> points, int width, int height) {
        List<PointF> drawn = new ArrayList<>();
        for (Points p : points) {
            drawn.add(new PointF(p.getX() * (float) width / (GRID - 1), p.getY() * (float) height / (GRID - 1)));
        }
        geometryView.setPoints(drawn);
    }
}
