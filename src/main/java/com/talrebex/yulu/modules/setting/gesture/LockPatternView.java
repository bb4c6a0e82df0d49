/*
 * Shows a 3x3 grid of bitmap dots that the user links by dragging, and reports the pattern. The
 * first onDraw lays out the grid through initPoint; each draw then paints every dot by its status
 * and stretched line bitmaps between the selected points in order. onTouchEvent hit-tests the
 * finger with checkPoint, adds new dots to pointList and, when the finger lifts, judges the
 * pattern length. Patterns of 2 to 4 dots fail; 5 or more succeed, and getPassword turns them into
 * a digit string for the listener.
 */
package com.talrebex.yulu.modules.setting.gesture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talrebex.yulu.R;

import java.util.ArrayList;
import java.util.List;

public class LockPatternView extends View {

    /**
     * Set true at the start of every touch event and false only on ACTION_UP, so it reads true
     * while a gesture is in progress.
     */
    public boolean isOnTouch = false;//点击或者滑动中

    private int mScreenWidth, mScreenHeight;//绘制区域宽高
    /**
     * Half the difference between the longer and shorter side, used to centre the square grid in
     * the view.
     */
    private float offsetX = 0, offsetY = 0;// 多余的偏移量
    /**
     * Half the normal dot bitmap's width, used both as the drawing offset and as the hit-test
     * radius.
     */
    private int mRadioR;//点半径

    /**
     * Last touch position, used for hit testing and for the trailing line drawn to the finger.
     */
    private float mCurrx;
    private float mCurrY;
    private Point[][] pointArray = new Point[3][3];

    private Paint mPaint;

    /**
     * True only for the event that lifted the finger; cleared at the start of every touch event.
     */
    private boolean isFinished;
    private boolean isInitialized;
    /**
     * Selected dots in touch order; they are the same objects as in pointArray, so a status change
     * here shows in the grid.
     */
    private List<Point> pointList;
    /**
     * When true, onDraw adds a line from the last selected dot to the current finger position.
     */
    private boolean isMovePoint;
    /**
     * Reused for every segment; lineToCanvas resets it with setScale each time.
     */
    private Matrix matrix;
    /**
     * 按下时是否选中了点
     */
    private boolean isSelect;

    private Bitmap mBitmapNormal;
    private Bitmap mBitmapPress;
    private Bitmap mBitmapError;

    private Bitmap mBitmapLineError;
    private Bitmap mBitmapLinePress;

    //图片
    private int normal = R.mipmap.ic_launcher;
    /**
     * Resource ids decoded in initPoint; all five name the same launcher image.
     */
    private int press = R.mipmap.ic_launcher;
    private int error = R.mipmap.ic_launcher;

    private int linePress = R.mipmap.ic_launcher;
    private int lineError = R.mipmap.ic_launcher;

    //调用者可以实现这个接口，当设置成功或者失败的时候进行回调
    private LockPatternListener listener;


    /**
     * Creates only the paint, list and matrix; the grid and bitmaps wait for the first onDraw
     * because they need the laid-out size.
     */
    public LockPatternView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointList = new ArrayList<>();
        matrix = new Matrix();

    }

    public LockPatternView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockPatternView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // These flags describe only the current event and are recomputed below.
        isOnTouch = true;
        isMovePoint = false;
        isFinished = false;
        int action = event.getAction();
        mCurrx = event.getX();
        mCurrY = event.getY();
        Point mPointIntersection = null;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new press clears the previous pattern, including dots left in the error state.
                resetPointList();
                mPointIntersection = checkPoint();
                if (mPointIntersection != null) {
                    // On a miss isSelect stays false (ACTION_UP clears it), so MOVE events select
                    // nothing until the next press.
                    isSelect = true;//如果按在这个点上则为true
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves count only if the gesture began on a dot; between dots the trailing line
                // follows the finger.
                if (isSelect) {
                    mPointIntersection = checkPoint();
                    if (mPointIntersection == null) {
                        isMovePoint = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                isFinished = true;
                isSelect = false;
                isOnTouch = false;
                break;
        }

        // Adds the hit dot unless it is already listed; a revisited dot only shows the trailing
        // line. The dot hit on ACTION_DOWN is added here too, since isSelect was just set.
        if (!isFinished && isSelect && mPointIntersection != null) {
            if (crossPoint(mPointIntersection)) {
                isMovePoint = true;
            } else {
                mPointIntersection.status = Point.STATU_PRESS;
                pointList.add(mPointIntersection);
            }
        }

        if (isFinished) {// 抬起手指
            // Example: 3 dots are marked as errors, 1 dot is dropped, 5 dots count as OK.
            if (pointList.size() <= 4 && pointList.size() >= 2) {  // 连接的点数过少
                errorPoint(); //密码错
                STATUS_PASSWORD = STATUS_PASSWORD_ERROR;
            } else if (pointList.size() <= 1) {
                // The list is now empty, so the listener check below is skipped for a single tap.
                resetPointList();  //空点
            } else {
                STATUS_PASSWORD = STATUS_PASSWORD_OK;
            }
        }

        postInvalidate(); //使系统回调onDraw画图
        // After a failure pointList still holds the error dots, so they stay drawn until the next
        // press.
        if (isFinished && listener != null && !pointList.isEmpty()) {

            if (STATUS_PASSWORD == STATUS_PASSWORD_ERROR) {
                listener.onFailed();
            } else if (STATUS_PASSWORD == STATUS_PASSWORD_OK) {
                String mPassword = getPassword(); //取得图案密码
                listener.onSuccess(mPassword);
            }
        }
        return true;
    }

    interface LockPatternListener {
        void onSuccess(String password);

        void onFailed();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layout runs once, here, because getWidth and getHeight are only meaningful after layout.
        if (!isInitialized) {
            initPoint();
        }
        pointToCanvas(canvas);
        Point last;
        if (pointList.size() > 0) {
            last = pointList.get(0); //从第一个点开始

            // The loop starts with last equal to the first dot, so its first segment has length 0
            // and an x scale of 0.
            for (int i = 0; i < pointList.size(); i++) {
                Point point = pointList.get(i); //获取第i个点
                lineToCanvas(canvas, last, point);
                last = point;
            }

            if (isMovePoint) {
                lineToCanvas(canvas, last, new Point(mCurrx, mCurrY));
            }
        }
    }

    /**
     * 三角形算法，获取角度
     *
     * @param px1
     * @param py1
     * @param px2
     * @param py2
     * @return
     */
    public static float getAngle(float px1, float py1, float px2, float py2) {
        // 两点的x、y值
        float x = px2 - px1;
        // The sign of y decides below which half-turn the angle lies in.
        float y = py2 - py1;
        double mHypotenuse = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        // 斜边长度
        double cos = x / mHypotenuse;
        // acos returns only 0 to 180 degrees.
        double radian = Math.acos(cos);
        // 求出弧度
        float angle = (float) (180 / (Math.PI / radian));
        // Canvas y grows downward, so the angle runs clockwise from +x; e.g. a delta of (0,10)
        // gives 90 and (0,-10) gives 90, then 270.
        if (y < 0) {
            angle = 180 + (180 - angle);
        } else if ((y == 0) && (x < 0)) {// 两个点在x轴上，终点在左侧
            // When the two points coincide the hypotenuse is 0, x/0 makes the angle NaN, and the
            // next branch replaces it with 0.
            angle = 180;
        } else if (x == 0 && y == 0) {// 两个点重合
            angle = 0;
        }
        return angle;
    }

    /**
     * 锁之间的连接线
     * 线有按下和错误两种状态
     *
     * @param start start
     * @param end   end
     */
    public void lineToCanvas(Canvas canvas, Point start, Point end) {
        // 线图片在x方向上的缩放比例
        float deltaX = (float) getDistance(start, end) / mBitmapLinePress.getWidth();
        // The x scale stretches the line bitmap to the segment length, e.g. 300 px apart with a 30
        // px bitmap gives 10; the height stays unchanged.
        float deltaY = 1;
        // 求角度
        float mAngle = getAngle(start.x, start.y, end.x, end.y);
        // Rotating about start lets the bitmap be drawn level; the closing rotate undoes it for
        // the drawing that follows.
        canvas.rotate(mAngle, start.x, start.y);// 旋转画布
        // The line image follows the start dot's status, so after errorPoint every segment uses
        // the error image.
        if (start.status == Point.STATU_PRESS) {
            // 先缩放再平移
            matrix.setScale(deltaX, deltaY);
            // setScale replaces the whole matrix; the translation then moves the scaled bitmap by
            // half its unscaled width and height relative to start.
            matrix.postTranslate(start.x - mBitmapLinePress.getWidth() / 2, start.y - mBitmapLinePress.getHeight() / 2);
            canvas.drawBitmap(mBitmapLinePress, matrix, mPaint);
        } else {
            matrix.setScale(deltaX, deltaY);
            matrix.postTranslate(start.x - mBitmapLineError.getWidth() / 2, start.y - mBitmapLineError.getHeight() / 2);
            canvas.drawBitmap(mBitmapLineError, matrix, mPaint);
        }
        canvas.rotate(-mAngle, start.x, start.y);// 旋转画布
    }

    /**
     * 这个点是否已经存在
     *
     * @param point
     * @return
     */
    public boolean crossPoint(Point point) {
        // Point does not override equals, so this finds the same grid object that checkPoint
        // returned earlier.
        return pointList.contains(point);
    }

    public void resetPointList() {
        if (pointList.size() > 0) {
            for (int i = 0; i < pointList.size(); i++) {
                Point point = pointList.get(i);
                // Dots go back to normal before the list is emptied, because the grid keeps the
                // same objects.
                point.status = Point.STATU_NORMAL;
            }
        }
        pointList.clear();
    }

    /**
     * 错误密码
     */
    public void errorPoint() {
        // Only the listed dots turn to error; the other dots keep their status.
        for (Point point : pointList) {
            point.status = Point.STATU_ERROR;
        }
    }

    /**
     * 检测是不是按在这个点上
     *
     * @return
     */
    private Point checkPoint() {
        // Scans row by row and returns the first dot whose centre lies within mRadioR of the
        // finger, or null.
        for (int i = 0; i < pointArray.length; i++) {
            for (int j = 0; j < pointArray[i].length; j++) {
                Point point = pointArray[i][j];

                if (isIntersection(point, new Point(mCurrx, mCurrY), mRadioR)) {
                    return point;
                }
            }

        }

        return null;
    }

    /**
     * 初始化点
     */
    private void initPoint() {
        mScreenWidth = getWidth();
        mScreenHeight = getHeight();
        if (mScreenWidth > mScreenHeight) {
            // Example: 1080x1500 gives offsetY 210 and a 1080 side, so the dot columns sit at 270,
            // 540 and 810 and the rows at 480, 750 and 1020.
            offsetX = (mScreenWidth - mScreenHeight) / 2;
            mScreenWidth = mScreenHeight;
        } else {
            offsetY = (mScreenHeight - mScreenWidth) / 2;
            mScreenHeight = mScreenWidth;
        }

        mBitmapNormal = BitmapFactory.decodeResource(getResources(), normal);
        mBitmapPress = BitmapFactory.decodeResource(getResources(), press);
        mBitmapError = BitmapFactory.decodeResource(getResources(), error);
        mBitmapLinePress = BitmapFactory.decodeResource(getResources(), linePress);
        mBitmapLineError = BitmapFactory.decodeResource(getResources(), lineError);

        // Dots sit at a quarter, a half and three quarters of the square's side, shifted by the
        // centring offset.
        pointArray[0][0] = new Point(offsetX + mScreenWidth / 4, offsetY + mScreenWidth / 4);
        pointArray[0][1] = new Point(offsetX + mScreenWidth / 2, offsetY + mScreenWidth / 4);
        pointArray[0][2] = new Point(offsetX + mScreenWidth - mScreenWidth / 4, offsetY + mScreenWidth / 4);

        pointArray[1][0] = new Point(offsetX + mScreenWidth / 4, offsetY + mScreenWidth / 2);
        pointArray[1][1] = new Point(offsetX + mScreenWidth / 2, offsetY + mScreenWidth / 2);
        pointArray[1][2] = new Point(offsetX + mScreenWidth - mScreenWidth / 4, offsetY + mScreenWidth / 2);

        pointArray[2][0] = new Point(offsetX + mScreenWidth / 4, offsetY + mScreenWidth - mScreenWidth / 4);
        pointArray[2][1] = new Point(offsetX + mScreenWidth / 2, offsetY + mScreenWidth - mScreenWidth / 4);
        pointArray[2][2] = new Point(offsetX + mScreenWidth - mScreenWidth / 4, offsetY + mScreenWidth - mScreenWidth / 4);

        mRadioR = mBitmapNormal.getWidth() / 2;


        // Numbers the dots 1 to 9 row by row: top 1 2 3, middle 4 5 6, bottom 7 8 9.
        int index = 1;
        for (Point[] point : pointArray) {
            for (Point mp : point) {
                mp.index = index;
                index++;
            }
        }

        // Never cleared, so the layout stays at the size seen on the first draw.
        isInitialized = true;
    }

    /**
     * 点有3种状态
     *
     * @param canvas canvas
     */
    private void pointToCanvas(Canvas canvas) {
        for (int i = 0; i < pointArray.length; i++) {
            for (int j = 0; j < pointArray[i].length; j++) {
                Point mPoint = pointArray[i][j];
                // Each bitmap is drawn with its top-left at centre minus mRadioR, which centres
                // bitmaps as tall as they are wide.
                if (mPoint.status == Point.STATU_NORMAL) {
                    canvas.drawBitmap(mBitmapNormal, mPoint.x - mRadioR, mPoint.y - mRadioR, mPaint);
                } else if (mPoint.status == Point.STATU_PRESS) {
                    canvas.drawBitmap(mBitmapPress, mPoint.x - mRadioR, mPoint.y - mRadioR, mPaint);
                } else if (mPoint.status == Point.STATU_ERROR) {
                    canvas.drawBitmap(mBitmapError, mPoint.x - mRadioR, mPoint.y - mRadioR, mPaint);
                }
            }
        }
    }

    /**
     * 得到坐标点密码
     *
     * @return
     */
    private String getPassword() {
        // Joins the dot numbers in selection order; e.g. top-left, centre, bottom-right,
        // middle-right, top-right gives "15963".
        String mPassword = "";
        for (int i = 0; i < pointList.size(); i++) {
            Point point = pointList.get(i);
            mPassword += String.valueOf(point.index);
        }
        return mPassword;
    }

    /**
     * 两个点的距离
     *
     * @param a a
     * @param b b
     * @return 点的距离
     */
    public static double getDistance(Point a, Point b) {
        return Math.sqrt((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y));
    }

    /**
     * 判断两个点相交
     *
     * @param first  第一点
     * @param second 第二点
     * @param r      半径
     * @return
     */
    public static boolean isIntersection(Point first, Point second, float r) {
        // Strict comparison: a finger exactly mRadioR away does not count as a hit.
        return getDistance(first, second) < r;
    }


    public static class Point {
        public float x, y;
        public int index;//下标，用于生成密码

        /**
         * Starts at 0, which is the value of STATU_NORMAL.
         */
        public int status;
        public static int STATU_NORMAL = 0;//默认状态
        public static int STATU_PRESS = 1;//选中状态
        public static int STATU_ERROR = 2;//错误状态

        /**
         * Besides grid dots, it also wraps the finger position for hit tests and the trailing
         * line.
         */
        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public Point() {
        }
    }

    //当前密码状态
    private int STATUS_PASSWORD = 0;
    //密码正确
    private int STATUS_PASSWORD_OK = 0;
    //密码错误
    private int STATUS_PASSWORD_ERROR = 1;


}
