/*
 * Draws one circular node of a gesture lock: a ring, sometimes with a filled centre dot, whose
 * look depends on the current Mode, the showPath flag and the answer-right flag. onMeasure works
 * out the centre and radius from the smaller measured side, and onDraw reads them along with the
 * colours. Callers set the colours and the answer flag first, then call setMode, which stores the
 * mode and flag and asks for a redraw so the new state shows.
 */
package com.talrebex.yulu.modules.setting.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class GestureLockView extends View {
    private static final String TAG = "GestureLockView";
    private Paint mPaint;
    private int mColorNoFingerInner;
    private int mColorNoFingerOutter;
    private int mColorFingerOn;
    private int mColorFingerUp;
    private int mWidth;
    private int mHeight;
    private int mCenterX;
    private int mCenterY;
    private int mRadius;
    /**
     * Full width is used for the thick ring; half of it (2 px) for the thin ring.
     */
    private int mStrokeWidth = 4;
    private float mArrowRate = 0.2f;
    private int mArrowDegree = -1;
    /**
     * Fraction of the outer radius used for the filled inner dot, e.g. a 98 px radius gives a 19.6
     * px dot.
     */
    private float mInnerCircleRadiusRate = 0.2f;
    private boolean showPath = true;
    /**
     * Only read in STATUS_FINGER_UP, so it must be set before the setMode call that triggers that
     * redraw.
     */
    private boolean isAnswerRight;
    private Mode mCurrentStatus = Mode.STATUS_NO_FINGER;
    private Path mArrowPath;

    enum Mode {
        STATUS_NO_FINGER, STATUS_FINGER_ON, STATUS_FINGER_UP;
    }


    public GestureLockView(Context context, int mColorNoFingerInner, int mColorNoFingerOutter, int mColorFingerOn,
                           int mColorFingerUp) {
        super(context);
        this.mColorNoFingerInner = mColorNoFingerInner;
        this.mColorNoFingerOutter = mColorNoFingerOutter;
        this.mColorFingerOn = mColorFingerOn;
        this.mColorFingerUp = mColorFingerUp;

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArrowPath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);

        mWidth = mWidth < mHeight ? mWidth : mHeight; // 不让圆形变为椭圆形，只能取宽高中最小的那个为圆的大小
        mCenterX = mCenterY = mRadius = mWidth / 2; //圆心 = 半径 = 宽 / 2
        // Example: a 200x240 spec gives side 200, centre (100,100) and radius 100 - 2 = 98, so the
        // 4 px stroke's outer edge stays inside the view.
        mRadius -= mStrokeWidth / 2; //外Circle的半径包括了Circle边缘的宽度的一半
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each state starts by setting style, colour and width again, because the shared paint
        // keeps whatever the previous draw left on it.
        switch (mCurrentStatus) {
            case STATUS_NO_FINGER:
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(mColorFingerOn);
                mPaint.setStrokeWidth(mStrokeWidth / 2);
                canvas.drawCircle(mCenterX, mCenterY, mRadius, mPaint); //细线大圆，不填充
                break;
            case STATUS_FINGER_ON:
                // 内外圈
                if (showPath) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setColor(mColorFingerOn);
                    mPaint.setStrokeWidth(mStrokeWidth);
                    canvas.drawCircle(mCenterX, mCenterY, mRadius, mPaint);
                    mPaint.setStyle(Paint.Style.FILL);
                    // The fill keeps the colour set for the ring above and ignores the stroke
                    // width.
                    canvas.drawCircle(mCenterX, mCenterY, mRadius * mInnerCircleRadiusRate, mPaint);
                } else {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setColor(mColorFingerOn);
                    mPaint.setStrokeWidth(mStrokeWidth / 2);
                    canvas.drawCircle(mCenterX, mCenterY, mRadius, mPaint);
                }
                break;
            case STATUS_FINGER_UP:
                // A right answer with the path hidden falls back to the idle thin ring and returns
                // early; every other lifted case draws the ring and dot in mColorFingerUp.
                if (isAnswerRight && !showPath) {
                    // 不显示轨迹时只画细线大圆
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setColor(mColorFingerOn);
                    mPaint.setStrokeWidth(mStrokeWidth / 2);
                    canvas.drawCircle(mCenterX, mCenterY, mRadius, mPaint);
                    return;
                }
                // 内外圈
                mPaint.setColor(mColorFingerUp);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(mStrokeWidth);
                canvas.drawCircle(mCenterX, mCenterY, mRadius, mPaint);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(mCenterX, mCenterY, mRadius * mInnerCircleRadiusRate, mPaint);
                break;
        }
    }

    public void setMode(Mode mode, boolean show) {
        this.mCurrentStatus = mode;
        this.showPath = show;
        // Every field read by onDraw must be set before this call, since setViewColor and
        // setIsAnswerRight do not redraw on their own.
        invalidate();//界面一旦更改，需要重新绘制该自定义view
    }

    public void setViewColor(int color) {
        // Changes only the lifted-finger colour and takes effect on the next redraw.
        mColorFingerUp = color;
    }

    public void setArrowDegree(int degree) {
        // Stored and returned as given, with no range check; the default is -1.
        mArrowDegree = degree;
    }

    public int getArrowDegree() {
        return mArrowDegree;
    }

    public void setIsAnswerRight(boolean isRight) {
        isAnswerRight = isRight;
    }

}
