// Stand-in for eftimoff's PatternView: a 3x3 pattern lock view; dot index = row * 3 + col.
package com.eftimoff.patternview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class PatternView extends View {
    public interface OnPatternDetectedListener {
        void onPatternDetected();
    }

    private final List<Integer> pattern = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternDetectedListener listener;
    private boolean showPath;

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.WHITE);
        hitPaint.setColor(Color.CYAN);
        linePaint.setColor(Color.CYAN);
        linePaint.setStrokeWidth(8f * getResources().getDisplayMetrics().density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternDetectedListener(OnPatternDetectedListener listener) {
        this.listener = listener;
    }

    public List<Integer> getPattern() {
        return new ArrayList<>(pattern);
    }

    public String getPatternString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pattern.size(); i++) {
            sb.append(i == 0 ? "" : "-").append(pattern.get(i));
        }
        return sb.toString();
    }

    public void clearPattern() {
        pattern.clear();
        invalidate();
    }

    public void showPath() {
        showPath = true;
        invalidate();
    }

    private float cx(int index) {
        return (index % 3 + 0.5f) * getWidth() / 3f;
    }

    private float cy(int index) {
        return (index / 3 + 0.5f) * getHeight() / 3f;
    }

    private int dotAt(float x, float y) {
        float r = Math.min(getWidth(), getHeight()) / 3f * 0.35f;
        for (int i = 0; i < 9; i++) {
            float dx = x - cx(i);
            float dy = y - cy(i);
            if (dx * dx + dy * dy <= r * r) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            pattern.clear();
            invalidate();
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int dot = dotAt(event.getX(), event.getY());
            if (dot >= 0 && !pattern.contains(dot)) {
                pattern.add(dot);
                invalidate();
            }
        } else if (action == MotionEvent.ACTION_UP && !pattern.isEmpty() && listener != null) {
            listener.onPatternDetected();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = Math.min(getWidth(), getHeight()) / 3f;
        if (showPath) {
            for (int i = 1; i < pattern.size(); i++) {
                int p = pattern.get(i - 1);
                int q = pattern.get(i);
                canvas.drawLine(cx(p), cy(p), cx(q), cy(q), linePaint);
            }
        }
        for (int i = 0; i < 9; i++) {
            boolean hit = showPath && pattern.contains(i);
            canvas.drawCircle(cx(i), cy(i), cell * (hit ? 0.12f : 0.06f), hit ? hitPaint : dotPaint);
        }
    }
}
