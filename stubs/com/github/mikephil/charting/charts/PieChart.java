// Stand-in for the obfuscated chart library's PieChart: a View that draws one slice per entry (sized
// by its share of the total, with slice space), the hole with its transparent circle and centre text,
// each slice's entry label (white, in the entry-label typeface) with its value on the next line (as a
// percent when percent values are on) and the legend's custom entries.
// Touch, rotation, highlighting and animation are not implemented; their setters keep fields.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import java.text.DecimalFormat;

public class PieChart extends View {
    /**
     * It is never drawn, even when enabled; the library draws an enabled description's text in the
     * chart's bottom right corner.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private PieData data;

    private boolean usePercentValues;
    private float[] extraOffsets = new float[4];
    /**
     * It is stored as given and not used; the library clamps it to the range 0 to 0.999 and uses
     * it to slow a fling.
     */
    private float dragDecelerationFrictionCoef = 0.9f;
    private CharSequence centerText = "";
    private Typeface centerTextTypeface;
    private float centerTextSize = 12f;
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean highlightPerTap = true;
    private Typeface entryLabelTypeface;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF oval = new RectF();

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; }
    public Description getDescription() { return description; }
    public void setExtraOffsets(float left, float top, float right, float bottom) { extraOffsets = new float[] {left, top, right, bottom}; }
    public void setDragDecelerationFrictionCoef(float coef) { dragDecelerationFrictionCoef = coef; }
    public void setCenterTextTypeface(Typeface typeface) { centerTextTypeface = typeface; }
    public void setCenterText(CharSequence text) { centerText = text == null ? "" : text; }
    /** Centre text size in dp. */
    public void setCenterTextSize(float size) { centerTextSize = size; }
    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }
    public void setHoleColor(int color) { holeColor = color; }
    public void setTransparentCircleColor(int color) { transparentCircleColor = color; }
    public void setTransparentCircleAlpha(int alpha) { transparentCircleAlpha = alpha; }
    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) { holeRadius = percent; }
    /** Transparent circle radius in percent of the pie radius. */
    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; }
    public void setDrawCenterText(boolean enabled) { drawCenterText = enabled; }
    /** Angle in degrees (clockwise from 3 o'clock) where the first slice starts. */
    public void setRotationAngle(float angle) { rotationAngle = angle; }
    public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }
    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTap = enabled; }
    public Legend getLegend() { return legend; }
    public void setEntryLabelTypeface(Typeface typeface) { entryLabelTypeface = typeface; }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    /** Clears the data: no slices until new data is set. */
    public void b() {
        // With no data, onDraw still draws the legend, hole and centre text, whereas the library
        // draws only its no-data text.
        data = null;
        invalidate();
    }

    /** Highlights the given values; only null (nothing highlighted) is used, so nothing is drawn for it. */
    public void a(Object[] highlights) {
    }

    /** Animates the chart in; drawn at once here. */
    public void a(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft() + dp(extraOffsets[0]);
        float top = getPaddingTop() + dp(extraOffsets[1]);
        float right = getWidth() - getPaddingRight() - dp(extraOffsets[2]);
        float bottom = getHeight() - getPaddingBottom() - dp(extraOffsets[3]);

        // Legend: measured first so the pie leaves room for it on its side.
        textPaint.setTypeface(null);
        textPaint.setTextSize(dp(legend.textSize));
        float formSize = dp(8f), formGap = dp(5f), entryGap = dp(6f);
        float lineHeight = Math.max(formSize, textPaint.getFontSpacing());
        float legendWidth = 0f, legendHeight = 0f;
        // Only these set entries are drawn; when no custom entries are set, the library builds
        // them from the data set's labels and colours.
        int count = legend.entries.size();
        boolean vertical = legend.orientation == Legend.LegendOrientation.VERTICAL;
        for (LegendEntry entry : legend.entries) {
            float w = formSize + formGap + textPaint.measureText(entry.label == null ? "" : entry.label);
            legendWidth = vertical ? Math.max(legendWidth, w) : legendWidth + w + entryGap;
        }
        if (count > 0) {
            legendWidth -= vertical ? 0f : entryGap;
            legendHeight = vertical ? count * lineHeight : lineHeight;
            boolean atLeft = legend.horizontalAlignment == Legend.LegendHorizontalAlignment.LEFT;
            boolean atTop = legend.verticalAlignment == Legend.LegendVerticalAlignment.TOP;
            float x = atLeft ? left : right - legendWidth;
            float y = atTop ? top : bottom - legendHeight;
            for (LegendEntry entry : legend.entries) {
                String label = entry.label == null ? "" : entry.label;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(entry.formColor);
                canvas.drawCircle(x + formSize / 2f, y + lineHeight / 2f, formSize / 2f, paint);
                textPaint.setColor(Color.BLACK);
                canvas.drawText(label, x + formSize + formGap,
                        y + lineHeight / 2f - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
                if (vertical) {
                    y += lineHeight;
                } else {
                    x += formSize + formGap + textPaint.measureText(label) + entryGap;
                }
            }
            if (vertical) {
                if (atLeft) left += legendWidth; else right -= legendWidth;
            } else {
                if (atTop) top += legendHeight; else bottom -= legendHeight;
            }
        }

        float cx = (left + right) / 2f, cy = (top + bottom) / 2f;
        float shift = data == null ? 0f : dp(data.dataSet.selectionShift);
        float radius = Math.min(right - left, bottom - top) / 2f - shift;
        if (radius <= 0f) return;
        float inner = drawHole ? radius * holeRadius / 100f : 0f;

        // Slices.
        PieDataSet set = data == null ? null : data.dataSet;
        float total = 0f;
        int nonZero = 0;
        if (set != null) {
            for (PieEntry entry : set.entries) {
                total += Math.abs(entry.value);
                if (entry.value != 0f) nonZero++;
            }
        }
        if (set != null && total > 0f) {
            float space = nonZero > 1 ? dp(set.sliceSpace) : 0f;
            float angle = rotationAngle;
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < set.entries.size(); i++) {
                float sweep = 360f * Math.abs(set.entries.get(i).value) / total;
                paint.setColor(set.colors.isEmpty() ? Color.GRAY : set.colors.get(i % set.colors.size()));
                path.reset();
                if (sweep >= 359.99f) {
                    path.addCircle(cx, cy, radius, Path.Direction.CW);
                    if (inner > 0f) path.addCircle(cx, cy, inner, Path.Direction.CCW);
                } else if (sweep > 0f) {
                    float outerGap = (float) Math.toDegrees(space / 2f / radius);
                    oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
                    path.arcTo(oval, angle + outerGap, Math.max(sweep - 2f * outerGap, 0f), true);
                    float innerGap = inner > 0f ? (float) Math.toDegrees(space / 2f / inner) : 0f;
                    if (inner > 0f && sweep > 2f * innerGap) {
                        oval.set(cx - inner, cy - inner, cx + inner, cy + inner);
                        path.arcTo(oval, angle + sweep - innerGap, -(sweep - 2f * innerGap));
                    } else {
                        path.lineTo(cx, cy);
                    }
                    path.close();
                }
                canvas.drawPath(path, paint);
                angle += sweep;
            }
        }

        // Hole and the transparent circle around it.
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, inner, paint);
            float ring = radius * transparentCircleRadius / 100f;
            if (ring > inner) {
                paint.setColor(transparentCircleColor);
                paint.setAlpha(transparentCircleAlpha);
                path.reset();
                path.addCircle(cx, cy, ring, Path.Direction.CW);
                path.addCircle(cx, cy, inner, Path.Direction.CCW);
                canvas.drawPath(path, paint);
            }
        }

        // Labels and values in the middle of each slice: the label above, the value below.
        if (set != null && total > 0f) {
            textPaint.setColor(data.valueTextColor);
            textPaint.setTextSize(dp(data.valueTextSize));
            textPaint.setTypeface(data.valueTypeface);
            textPaint.setTextAlign(Paint.Align.CENTER);
            labelPaint.setColor(Color.WHITE);
            labelPaint.setTextSize(dp(13f));
            labelPaint.setTypeface(entryLabelTypeface);
            labelPaint.setTextAlign(Paint.Align.CENTER);
            com.github.mikephil.charting.d.e formatter =
                    data.valueFormatter != null ? data.valueFormatter : new com.github.mikephil.charting.d.e();
            // With the hole off, inner is 0 and labels sit at half the radius; the library then
            // places them at 64% of the radius.
            float angle = rotationAngle, labelRadius = (radius + inner) / 2f;
            for (PieEntry entry : set.entries) {
                float sweep = 360f * Math.abs(entry.value) / total;
                if (sweep > 0f) {
                    // Without percent values, the value is formatted here with a fixed pattern,
                    // while the library passes it through the value formatter either way.
                    String text = usePercentValues ? formatter.a(100f * Math.abs(entry.value) / total)
                            : new DecimalFormat("0.#").format(entry.value);
                    double mid = Math.toRadians(angle + sweep / 2f);
                    float x = cx + labelRadius * (float) Math.cos(mid);
                    float y = cy + labelRadius * (float) Math.sin(mid);
                    if (entry.label != null && entry.label.length() > 0) {
                        float half = (labelPaint.getFontSpacing() + textPaint.getFontSpacing()) / 4f;
                        // The label goes above the value, the reverse of the library, which draws
                        // the value at the slice point and the label one line below.
                        canvas.drawText(entry.label, x, y - half - (labelPaint.ascent() + labelPaint.descent()) / 2f, labelPaint);
                        y += half;
                    }
                    canvas.drawText(text, x, y - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
                }
                angle += sweep;
            }
            textPaint.setTextAlign(Paint.Align.LEFT);
        }

        // Centre text, wrapped inside the hole.
        if (drawCenterText && drawHole && centerText.length() > 0) {
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(dp(centerTextSize));
            textPaint.setTypeface(centerTextTypeface);
            int width = Math.max(1, (int) (inner * 2f * 0.9f));
            StaticLayout layout = new StaticLayout(centerText, textPaint, width,
                    Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }
}
