/*
 * Imitates the library's pie chart as a plain View, whereas the library's chart is a ViewGroup.
 * onDraw first draws the legend to learn its height. It then fits the largest circle into the area
 * left after the extra offsets and the room that outside values need. Finally it draws one wedge
 * per entry from the rotation angle, with the label at half radius and the value either inside or
 * on a two-part leader line.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * Stand-in for MPAndroidChart (no registry here serves it): draws one arc per entry in the data
 * set's colours, the values (inside, or outside on two-part lines) and a legend at the bottom.
 * Sizes and offsets are in dp.
 */
public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private PieData data;
    private boolean drawEntryLabels = true;
    private float entryLabelTextSize = 13;
    private float rotationAngle = 270;
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
    }

    /** No centre text is ever set, so there is nothing to draw either way. */
    public void setDrawCenterText(boolean enabled) {
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without data this stub draws nothing, whereas the library shows its no-data text.
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float dp = getResources().getDisplayMetrics().density;
        float unit = 20 * dp;
        float valueSize = data.getValueTextSize() * dp;
        boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float left = offsetLeft * dp;
        float top = offsetTop * dp;
        float right = getWidth() - offsetRight * dp;
        float bottom = getHeight() - drawLegend(canvas, set, dp) - offsetBottom * dp;
        float room = outside ? (set.getValueLinePart1Length() + set.getValueLinePart2Length()) * unit + 2 * valueSize : 0;
        float radius = Math.min(right - left, bottom - top) / 2 - room;
        if (radius <= 0) {
            return;
        }
        float cx = (left + right) / 2;
        float cy = (top + bottom) / 2;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float total = 0;
        for (PieEntry e : entries) {
            total += e.getValue();
        }
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float sweep = total == 0 ? 0 : 360 * e.getValue() / total;
            paint.setColor(set.getColor(i));
            // Wedges are filled right to the centre, whereas the library draws a hole in the
            // middle by default.
            canvas.drawArc(oval, angle, sweep, true, paint);
            double mid = Math.toRadians(angle + sweep / 2);
            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);
            if (drawEntryLabels && e.getLabel() != null) {
                paint.setColor(Color.WHITE);
                paint.setTextSize(entryLabelTextSize * dp);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(e.getLabel(), cx + cos * radius * 0.5f, cy + sin * radius * 0.5f, paint);
            }
            String value = e.getValue() == (long) e.getValue() ? String.valueOf((long) e.getValue()) : String.valueOf(e.getValue());
            paint.setColor(data.getValueTextColor());
            paint.setTextSize(valueSize);
            if (outside) {
                float r1 = radius * set.getValueLinePart1OffsetPercentage() / 100;
                float r2 = r1 + set.getValueLinePart1Length() * unit;
                float x2 = cx + cos * r2;
                float y2 = cy + sin * r2;
                float side = cos >= 0 ? 1 : -1;
                float x3 = x2 + side * set.getValueLinePart2Length() * unit;
                canvas.drawLine(cx + cos * r1, cy + sin * r1, x2, y2, paint);
                canvas.drawLine(x2, y2, x3, y2, paint);
                paint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(value, x3 + side * 2 * dp, y2 + valueSize / 3, paint);
            } else {
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(value, cx + cos * radius * 0.75f, cy + sin * radius * 0.75f, paint);
            }
            angle += sweep;
        }
    }

    /** Draws a colour box and label per entry along the bottom, in rows if word wrap is on; returns its height. */
    private float drawLegend(Canvas canvas, PieDataSet set, float dp) {
        List<PieEntry> entries = set.getEntries();
        float box = 8 * dp;
        float gap = 4 * dp;
        float line = 16 * dp;
        paint.setTextSize(11 * dp);
        paint.setTextAlign(Paint.Align.LEFT);
        int rows = 0;
        for (int pass = 0; pass < 2; pass++) {
            float x = gap;
            int row = 0;
            for (int i = 0; i < entries.size(); i++) {
                String label = entries.get(i).getLabel() == null ? "" : entries.get(i).getLabel();
                float width = box + gap + paint.measureText(label) + 3 * gap;
                if (legend.isWordWrapEnabled() && x > gap && x + width > getWidth()) {
                    x = gap;
                    row++;
                }
                if (pass == 1) {
                    float y = getHeight() - (rows - row) * line + line / 2;
                    paint.setColor(set.getColor(i));
                    canvas.drawRect(x, y - box / 2, x + box, y + box / 2, paint);
                    paint.setColor(Color.BLACK);
                    canvas.drawText(label, x + box + gap, y + paint.getTextSize() / 3, paint);
                }
                x += width;
            }
            rows = entries.isEmpty() ? 0 : row + 1;
        }
        return rows * line;
    }
}
