/*
 * Turns touches into a cell sequence and a verdict. onTouchEvent feeds choose, which appends the
 * cells the finger hits to mChoose. On ACTION_UP, finishDrawing builds the digit string, judges it
 * by mode, colors the cells through showResult and calls the listener, and then a delayed reset
 * clears the grid. dispatchDraw draws the connecting line from mChoose under the cells. Mode state
 * (mFirstSet, mFirstPattern, mAnswer, mTryTimes) lasts across drawings, while reset clears only
 * mChoose and the cell modes.
 */
package com.talrebex.yulu.modules.setting.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 grid of GestureLockView cells that records the pattern drawn across them. A pattern is
 * written as the cell numbers 1-9 (row by row) in the order they were touched, e.g. "12369".
 * <p>
 * Set mode (isFirstSet(true)): the first drawing needs at least four points and is reported through
 * onFirstSetPattern; the second is compared with the first and reported through onGestureEvent. A
 * second drawing that differs starts over with a new first drawing.
 * Check mode (isFirstSet(false)): every drawing is compared with the answer from setAnswer and
 * reported through onGestureEvent; after five misses onUnmatchedExceedBoundary is called as well.
 * <p>
 * Whether the track (lines and touched cells) is shown follows
 * SharedPreferenceUtils.getGesturePasswordTrackStatus, read when a drawing starts.
 */
public class GestureLockViewGroup extends ViewGroup {

    /**
     * This is the grid side; cell index i sits at row i / 3, column i % 3, and its digit is i + 1.
     */
    private static final int COUNT = 3;
    private static final int MIN_POINTS = 4;
    private static final int TRY_TIMES = 5;
    /**
     * Each cell takes 60% of its slot, leaving gaps between circles; for example, a 900 px square
     * gives 300 px slots and 180 px cells.
     */
    private static final float CELL_RATE = 0.6f;
    /**
     * This is how many milliseconds the result colors stay before reset; a new touch, a mode
     * change or a detach cancels it early.
     */
    private static final long RESET_DELAY = 800;

    private GestureLockView[] mCells;
    /**
     * Holds chosen cell indexes in touch order, without duplicates, because choose skips indexes
     * already present.
     */
    private final List<Integer> mChoose = new ArrayList<>();
    private Paint mPaint;
    private Path mPath;
    /**
     * Holds the latest touch point, which is the line's tail end while mDrawing is true.
     */
    private int mLastX;
    private int mLastY;
    private boolean mDrawing;
    /**
     * This is a cached track setting, read again on each ACTION_DOWN so a settings change applies
     * from the next drawing.
     */
    private boolean mShowPath;

    private boolean mFirstSet = true;
    /**
     * Holds the first drawing in set mode, or null while waiting for one.
     */
    private String mFirstPattern;
    private String mAnswer;
    private String mChooseStr = "";
    /**
     * Counts the misses left in check mode; finishDrawing counts it down, and it is refilled on
     * reaching zero, on setAnswer and on isFirstSet.
     */
    private int mTryTimes = TRY_TIMES;

    private int mColorRight;
    private int mColorWrong;

    private OnGestureLockViewListener mOnGestureLockViewListener;

    /**
     * Posted after each finished drawing and removed on a new touch, a mode change or a detach, so
     * a late reset cannot wipe a newer drawing.
     */
    private final Runnable mResetRunnable = new Runnable() {
        @Override
        public void run() {
            reset();
        }
    };

    public interface OnGestureLockViewListener {
        /**
         * Set mode: whether the second drawing equals the first. Check mode: whether the drawing
         * equals the answer.
         */
        void onGestureEvent(boolean matched);

        /**
         * Check mode: the answer was missed five times in a row.
         */
        void onUnmatchedExceedBoundary();

        /**
         * Set mode: the first drawing was taken (true) or had fewer than four points (false).
         */
        void onFirstSetPattern(boolean patternOk);
    }

    public GestureLockViewGroup(Context context) {
        this(context, null);
    }

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureLockViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mColorRight = getResources().getColor(R.color.gesture_finger_on);
        mColorWrong = getResources().getColor(R.color.gesture_finger_wrong);
        int inner = getResources().getColor(R.color.gesture_no_finger_inner);
        int outer = getResources().getColor(R.color.gesture_no_finger_outer);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // The stroke is 3 dp converted to pixels, for example 9 px at density 3.
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setColor(mColorRight);
        mPath = new Path();

        mShowPath = SharedPreferenceUtils.getGesturePasswordTrackStatus(context);
        mCells = new GestureLockView[COUNT * COUNT];
        for (int i = 0; i < mCells.length; i++) {
            // Every cell gets the same four colors and starts in the untouched state with the
            // stored track setting.
            mCells[i] = new GestureLockView(context, inner, outer, mColorRight, mColorWrong);
            mCells[i].setMode(GestureLockView.Mode.STATUS_NO_FINGER, mShowPath);
            addView(mCells[i]);
        }
    }

    public void setOnGestureLockViewListener(OnGestureLockViewListener listener) {
        mOnGestureLockViewListener = listener;
    }

    /**
     * True: set a new pattern (draw, then repeat). False: check drawings against setAnswer.
     * Either way the view starts over, waiting for a first drawing.
     */
    public void isFirstSet(boolean firstSet) {
        mFirstSet = firstSet;
        mFirstPattern = null;
        mTryTimes = TRY_TIMES;
        // A pending reset is cancelled so it cannot fire under the new mode, and reset runs right
        // away instead.
        removeCallbacks(mResetRunnable);
        reset();
    }

    public void setAnswer(String answer) {
        // This also refills the miss count to five. A null answer never matches, since
        // equals(null) is false.
        mAnswer = answer;
        mTryTimes = TRY_TIMES;
    }

    /**
     * The last finished drawing; after a matching repeat in set mode, the new pattern.
     */
    public String getChooseStr() {
        return mChooseStr;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With no height limit the view is made square from the width, and the reverse also holds;
        // for example, width 900 with an UNSPECIFIED height measures 900 x 900.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = width;
        } else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = height;
        }
        setMeasuredDimension(width, height);

        // The division happens before the multiply: a minimum of 1000 gives 1000 / 3 = 333, times
        // 0.6 = 199.8, cast to 199.
        int cell = (int) (Math.min(width, height) / COUNT * CELL_RATE);
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (GestureLockView view : mCells) {
            view.measure(cellSpec, cellSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The grid is the largest centered square; for example, 1080 x 1500 gives side 1080, slot
        // 360 and top offset 210, which puts cell 4 at center (540, 750).
        int width = r - l;
        int height = b - t;
        int side = Math.min(width, height);
        int slot = side / COUNT;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int i = 0; i < mCells.length; i++) {
            GestureLockView view = mCells[i];
            int size = view.getMeasuredWidth();
            int cx = left + (i % COUNT) * slot + slot / 2;
            int cy = top + (i / COUNT) * slot + slot / 2;
            view.layout(cx - size / 2, cy - size / 2, cx - size / 2 + size, cy - size / 2 + size);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch drops the previous result at once instead of waiting for the delayed
                // reset.
                removeCallbacks(mResetRunnable);
                mShowPath = SharedPreferenceUtils.getGesturePasswordTrackStatus(getContext());
                reset();
                mDrawing = true;
                if (getParent() != null) {
                    // This keeps parents such as scroll containers from taking the gesture over
                    // while drawing.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                choose(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves without a DOWN first, or after UP or CANCEL, are ignored because mDrawing
                // is false.
                if (mDrawing) {
                    choose(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDrawing) {
                    // The UP point can still add one last cell before the drawing is judged.
                    choose(x, y);
                    mDrawing = false;
                    finishDrawing();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops the drawing without judging it or calling the listener.
                reset();
                break;
            default:
                break;
        }
        // This is stored after every event, so the line tail in dispatchDraw follows the latest
        // finger point.
        mLastX = x;
        mLastY = y;
        invalidate();
        // Every event is consumed so the group keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Adds the cell under (x, y), if any and not yet chosen.
     */
    private void choose(int x, int y) {
        // At most one cell is added per event: the first unchosen cell, in index order, whose
        // circle holds the point. A fast move can pass over cells, and those cells are not filled
        // in.
        for (int i = 0; i < mCells.length; i++) {
            GestureLockView view = mCells[i];
            if (mChoose.contains(i)) {
                continue;
            }
            int radius = view.getWidth() / 2;
            int dx = x - (view.getLeft() + radius);
            int dy = y - (view.getTop() + radius);
            // radius > 0 skips cells that are not laid out yet, and the hit area is the inscribed
            // circle; for example, radius 90 accepts dx = 60, dy = 60 because 7200 <= 8100.
            if (radius > 0 && dx * dx + dy * dy <= radius * radius) {
                mChoose.add(i);
                view.setMode(GestureLockView.Mode.STATUS_FINGER_ON, mShowPath);
                return;
            }
        }
    }

    private void finishDrawing() {
        // A touch that hit no cell leaves mChooseStr unchanged and calls no listener.
        if (mChoose.isEmpty()) {
            reset();
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int index : mChoose) {
            // Indexes [0, 4, 8, 5] become "1596".
            sb.append(index + 1);
        }
        String drawn = sb.toString();
        mChooseStr = drawn;

        boolean ok;
        if (mFirstSet) {
            if (mFirstPattern == null) {
                // Fewer than four cells is rejected and mFirstPattern stays null, so the next
                // drawing is again a first drawing.
                ok = mChoose.size() >= MIN_POINTS;
                if (ok) {
                    mFirstPattern = drawn;
                }
                showResult(ok);
                if (mOnGestureLockViewListener != null) {
                    mOnGestureLockViewListener.onFirstSetPattern(ok);
                }
            } else {
                // On a match mFirstPattern is kept, so any further drawing is compared with it
                // again, and mChooseStr then holds the confirmed pattern.
                ok = drawn.equals(mFirstPattern);
                if (!ok) {
                    mFirstPattern = null;
                }
                showResult(ok);
                if (mOnGestureLockViewListener != null) {
                    mOnGestureLockViewListener.onGestureEvent(ok);
                }
            }
        } else {
            // Check mode has no minimum length, so any drawing is compared as is.
            ok = drawn.equals(mAnswer);
            showResult(ok);
            boolean exceeded = false;
            // The pre-decrement means the fifth miss takes the count from 1 to 0, raises the
            // boundary call and refills the count to five. A match leaves the count unchanged, so
            // it counts misses since the last refill, with matches in between included.
            if (!ok && --mTryTimes <= 0) {
                exceeded = true;
                mTryTimes = TRY_TIMES;
            }
            // onGestureEvent comes before onUnmatchedExceedBoundary, so the listener sees the miss
            // itself first.
            if (mOnGestureLockViewListener != null) {
                mOnGestureLockViewListener.onGestureEvent(ok);
                if (exceeded) {
                    mOnGestureLockViewListener.onUnmatchedExceedBoundary();
                }
            }
        }
        // The result stays visible for RESET_DELAY, then reset clears the grid while mChooseStr is
        // kept.
        postDelayed(mResetRunnable, RESET_DELAY);
    }

    private void showResult(boolean ok) {
        // The line takes the verdict color too, because dispatchDraw strokes with mPaint.
        mPaint.setColor(ok ? mColorRight : mColorWrong);
        for (int index : mChoose) {
            GestureLockView view = mCells[index];
            view.setIsAnswerRight(ok);
            view.setViewColor(ok ? mColorRight : mColorWrong);
            view.setMode(GestureLockView.Mode.STATUS_FINGER_UP, mShowPath);
        }
    }

    /**
     * Clears only the drawing; the mode state and mChooseStr survive.
     */
    private void reset() {
        mChoose.clear();
        mDrawing = false;
        mPaint.setColor(mColorRight);
        for (GestureLockView view : mCells) {
            view.setIsAnswerRight(false);
            view.setMode(GestureLockView.Mode.STATUS_NO_FINGER, mShowPath);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // With the track hidden no line is drawn, though mChoose still records the cells.
        if (mShowPath && !mChoose.isEmpty()) {
            mPath.reset();
            for (int i = 0; i < mChoose.size(); i++) {
                GestureLockView view = mCells[mChoose.get(i)];
                float cx = view.getLeft() + view.getWidth() / 2f;
                float cy = view.getTop() + view.getHeight() / 2f;
                if (i == 0) {
                    mPath.moveTo(cx, cy);
                } else {
                    mPath.lineTo(cx, cy);
                }
            }
            // While the finger is down the line runs on to the finger's latest point.
            if (mDrawing) {
                mPath.lineTo(mLastX, mLastY);
            }
            canvas.drawPath(mPath, mPaint);
        }
        // The line is drawn first so the cells paint over it.
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending reset is dropped so it cannot run on a detached view.
        removeCallbacks(mResetRunnable);
        super.onDetachedFromWindow();
    }
}
