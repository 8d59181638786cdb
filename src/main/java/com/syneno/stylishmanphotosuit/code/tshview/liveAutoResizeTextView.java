/*
 * The size given through setTextSize is kept as the maximum. Each change of text, size or bounds
 * lays the text out again from that maximum, stepping down by 2 pixels until it fits or reaches 12
 * pixels.
 */
package com.syneno.stylishmanphotosuit.code.tshview;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text from the size last set until the text fits its bounds.
 */
public class liveAutoResizeTextView extends TextView {
    private static final float MIN_TEXT_SIZE = 12;
    private float mMaxTextSize;

    public liveAutoResizeTextView(Context context) {
        super(context);
        mMaxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        mMaxTextSize = getTextSize();
        resizeText(getWidth(), getHeight());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        resizeText(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resizeText(w, h);
    }

    private void resizeText(int width, int height) {
        // Compound padding covers the padding and any compound drawables, which leaves the area
        // the text can use.
        width -= getCompoundPaddingLeft() + getCompoundPaddingRight();
        height -= getCompoundPaddingTop() + getCompoundPaddingBottom();
        CharSequence text = getText();
        // Before the first layout the width is 0, so nothing happens until onSizeChanged brings
        // real bounds.
        if (mMaxTextSize == 0 || text == null || text.length() == 0 || width <= 0 || height <= 0) {
            return;
        }
        // The paint is copied, so trial sizes do not change the paint the view draws with.
        TextPaint paint = new TextPaint(getPaint());
        float size = mMaxTextSize;
        // Example: from 40, with text that first fits at 34, the loop fails at 40, 38 and 36 and
        // stops at 34. From 13, one failure gives 11, which is raised to 12 below.
        while (size > MIN_TEXT_SIZE && fits(text, paint, width, height, size) == false) {
            size -= 2;
        }
        // The superclass call is used because the override would reset mMaxTextSize to the shrunk
        // size and run resizeText again.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, MIN_TEXT_SIZE));
    }

    private static boolean fits(CharSequence text, TextPaint paint, int width, int height, float size) {
        paint.setTextSize(size);
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, true);
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineWidth(i) > width) {
                return false;
            }
        }
        return layout.getHeight() <= height;
    }
}
