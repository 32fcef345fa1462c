/*
 * Draws a TextView's text itself, one line of the existing Layout at a time. Every line except the
 * last, and except lines ending in a newline, is stretched to the full view width by spreading the
 * spare space evenly between characters.
 */
package com.tallanex.school.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

public class MyTextView extends AppCompatTextView {
    private int textY = 0;
    private int viewWidth;


    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override protected void onDraw(Canvas canvas) {
        //逐行绘制文字，除最后一行和段落末行外两端对齐
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        viewWidth = getMeasuredWidth();
        String text = getText().toString();

        textY = 0;
        // The first baseline is one text size down. Each further line moves by the font height,
        // multiplied by the layout's spacing multiplier, plus its spacing add.
        textY += getTextSize();

        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        textHeight = (int) (textHeight * layout.getSpacingMultiplier()
                + layout.getSpacingAdd());

        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            float lineWidth = StaticLayout.getDesiredWidth(text, lineStart,
                    lineEnd, getPaint());
            String line = text.substring(lineStart, lineEnd);

            float x = 0;
            if (i < layout.getLineCount() - 1) {
                if (line == null || line.length() == 0
                        || line.charAt(line.length() - 1) == '\n') {
                    canvas.drawText(line, x, textY, paint);
                } else {
                    // On lines longer than three characters, two leading ASCII spaces are drawn
                    // unstretched and removed before the gaps are counted. Two leading ideographic
                    // spaces are drawn together below and skipped by the loop, but they still
                    // count in gapCount.
                    if (line.length() > 3 && line.charAt(0) == ' '
                            && line.charAt(1) == ' ') {

                        canvas.drawText("  ", x, textY, getPaint());
                        x += StaticLayout.getDesiredWidth("  ", getPaint());
                        line = line.substring(2);
                    }

                    int gapCount = line.length() - 1;
                    int i_start = 0;
                    if (line.length() > 2 && line.charAt(0) == '\u3000'
                            && line.charAt(1) == '\u3000') {

                        String substr = line.substring(0, 2);
                        float cw = StaticLayout.getDesiredWidth(substr,
                                getPaint());
                        canvas.drawText(substr, x, textY, getPaint());
                        x += cw;
                        i_start = 2;

                    }

                    // Spare width is split over the gaps between characters. A 500 px view with an
                    // 11-character line measuring 480 px gives 10 gaps of 2 px each. lineWidth is
                    // measured on the whole line, before any leading spaces are removed.
                    float d = (viewWidth - lineWidth) / gapCount;
                    for (int j = i_start; j < line.length(); j++) {
                        float cw = StaticLayout.getDesiredWidth(
                                line.charAt(j) + "", getPaint());
                        canvas.drawText(line.charAt(j) + "", x, textY,
                                getPaint());
                        x += cw + d;
                    }
                }
            } else {
                // The last line is drawn as laid out, left-aligned at x 0.
                canvas.drawText(line, x, textY, paint);
            }
            textY += textHeight;
        }
    }
    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
