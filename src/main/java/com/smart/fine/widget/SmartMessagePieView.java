/*
 * Renders a ring chart: each value passed to setParts becomes a stroked arc of proportional
 * length, separated by white 1-degree gaps and drawn clockwise from twelve o'clock. Sizes and
 * paints are set up in onSizeChanged, and angles are computed when parts are set. onDraw lays arcs
 * and gaps end to end by advancing mStartAngle, lowering the alpha of the same base colour for
 * each next arc.
 */
package com.smart.fine.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class SmartMessagePieView extends View{

    private RectF mPartRect;
    private Paint mPartPaint, mDividePaint;
    private long[] mParts;
    private float[] mPartDegrees;
    private float mDivideDegrees = 1;
    private int mDiameter, mWidth, mHeight, mPartWidth, mColor = 0x0B41D3;
    private float mStartAngle = -90f; //为复用作准备

    public SmartMessagePieView(Context context) {
        this(context, null);
    }

    public SmartMessagePieView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartMessagePieView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        mDiameter = Math.min(mWidth,mHeight);

        // Paints and the arc rectangle are created only here, so onDraw depends on a size change
        // having happened before parts are drawn.
        init();
    }

    public void setParts(long[] parts) {
        // Without values the chart falls back to four equal quarters, less the gaps.
        mParts = parts.length == 0 ? new long[]{1,1,1,1} : parts;
        initPartDegrees();
        invalidate();
    }

    private void init() {
        initDrawUtils();
    }

    private void initDrawUtils() {
        mPartRect = new RectF();
        mPartWidth = (int) (mDiameter * 1f / 8);
        mPartPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPartPaint.setStyle(Paint.Style.STROKE);
        mPartPaint.setStrokeWidth(mPartWidth);

        mDividePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDividePaint.setColor(Color.WHITE);
        mDividePaint.setStyle(Paint.Style.STROKE);
        mDividePaint.setStrokeWidth(mPartWidth);
    }

    private void initPartDegrees() {
        mPartDegrees = new float[mParts.length];
        long totalPart = 0;
        for(long part : mParts){
            totalPart += part;
        }

        // Each part reserves one gap, so for {2, 2, 4} the arcs share 357 degrees as 89.25, 89.25
        // and 178.5.
        float partDegrees = 360 - mParts.length * mDivideDegrees;
        for(int i = 0; i<mPartDegrees.length; ++i){
            mPartDegrees[i] = mParts[i] * 1f / totalPart * partDegrees;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mParts != null){
            // Reset on every draw because drawPartSector and drawDivide advance the angle as they
            // go.
            mStartAngle = -90;
            float colorAlpha = 1f;
            float interval = 1f / (mPartDegrees.length + 1);

            for(float part : mPartDegrees){
                drawPartSector(canvas, part, getColorWithAlpha(mColor, colorAlpha));
                drawDivide(canvas);
                colorAlpha -= interval;
            }
        }
    }

    private void drawPartSector(Canvas canvas, float sweepAngle, int color){
        mPartPaint.setColor(color);
        // Inset by the stroke width: with a 400-pixel diameter the stroke is 50 and the arc path
        // runs on a 50 to 350 square.
        mPartRect.set(mPartWidth, mPartWidth, mDiameter - mPartWidth, mDiameter - mPartWidth);
        canvas.drawArc(mPartRect, mStartAngle, sweepAngle, false, mPartPaint);
        mStartAngle += sweepAngle;
    }

    private void drawDivide(Canvas canvas){
        canvas.drawArc(mPartRect, mStartAngle, mDivideDegrees, false, mDividePaint);
        mStartAngle += mDivideDegrees;
    }

    private int getColorWithAlpha(int color, float alpha) {
        // Puts the alpha byte in the top 8 bits and keeps only the colour's RGB bits.
        int a = (int) (255 * alpha) << 24;
        return a | (color & 0xFFFFFF);

    }
}
