/*
 * Draws a circular progress loader: a full ring, an arc sweeping arcAngle degrees over it, a
 * percentage text and a "Loading..." label. Its geometry is fixed once in the constructor from
 * screen metrics, not from the view's own size. ArcAngleAnimation drives it by writing percentage
 * and calling setArcAngle.
 */
package io.solrelio.obledex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class ArcView extends View {
    private float centerX = 0;
    private float centerY = 0;
    private float radius = 0;

    private float left;
    private float right;
    private float top;
    private float bottom;

    private final Paint mPaint;
    private final Paint mPaintText;
    private final RectF mRect;
    private float arcAngle;
    /**
     * Drawn at the circle's center; ArcAngleAnimation writes it directly.
     */
    public String percentage= "0%";
    private float ratio;
    private float height;
    private float width;
    public ArcView(Context context,  AttributeSet attrs) {
        super(context, attrs);

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        ratio = widthPixels/heightPixels;
        arcAngle =0;

        mPaint = new Paint();
        mPaint.setTextSize(35);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(8f);
        mPaint.setColor(Color.BLUE);

        mPaintText = new Paint();
        mPaintText.setTextSize(35);
        mPaintText.setAntiAlias(true);
        mPaintText.setColor(Color.WHITE);


        // Places an 80dp square centered across the screen at 2.25/4 of its height. On a 1080x1920
        // screen at density 3, 40dp is 120px, giving (420,960,660,1200), center (540,1080) and
        // radius 120.
        left = (widthPixels/2) - dpToPxFunction(40);
        right = (widthPixels/2) + dpToPxFunction(40);
        top = ((heightPixels)*2.25f/4) - dpToPxFunction(40);
        bottom = ((heightPixels)*2.25f/4) + dpToPxFunction(40);

        mRect = new RectF(left,top,right,bottom);

        centerX = (mRect.left + (mRect.right))/ 2;
        centerY = (mRect.top + (mRect.bottom)) / 2;
        radius = (mRect.right -(mRect.left)) / 2;


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setStrokeWidth(9f);
        mPaint.setColor(Color.rgb(173,52,69));
        // The ring is drawn first so the arc paints on top of it.
        canvas.drawCircle(centerX,centerY,radius,mPaint);

        mPaint.setColor(Color.rgb(204,188,2));
        // Starts at 90 degrees, the bottom of the circle, and sweeps clockwise.
        canvas.drawArc(mRect, 90, arcAngle, false, mPaint);

        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(0f);
        int loaderPercentageWidth = 12, loaderPercentageHeight = 20, loaderTextWidth = 26, loaderTextHeight = 12;

        loaderPercentageWidth = dpToPxFunction(loaderPercentageWidth);
        // The left offsets are fixed dp values chosen by text length: 12dp for "5%" and 18dp for
        // "50%". A four-character "100%" is replaced by "99%" and stored back.
        if(percentage.length() == 3) {
            loaderPercentageWidth = dpToPxFunction(18);
        } else if(percentage.length() == 4){
            loaderPercentageWidth = dpToPxFunction(18);
            percentage = "99%";
        }

        loaderPercentageHeight = dpToPxFunction(loaderPercentageHeight);
        loaderTextWidth = dpToPxFunction(loaderTextWidth);
        loaderTextHeight = dpToPxFunction(loaderTextHeight);

        mPaint.setTextSize(loaderPercentageHeight);
        mPaintText.setTextSize(loaderPercentageHeight);
        canvas.drawText(percentage, centerX - loaderPercentageWidth, centerY - (dpToPxFunction(5)), mPaintText);

        mPaint.setTextSize(loaderTextHeight);
        mPaintText.setTextSize(loaderTextHeight);
        mPaint.setStrokeWidth(4f*ratio);
        canvas.drawText("Loading...",centerX - loaderTextWidth,centerY + (dpToPxFunction(20)), mPaintText);
    }

    public float getArcAngle() {
        return arcAngle;
    }

    /**
     * Stores the angle without invalidating; the change shows at the next draw.
     */
    public void setArcAngle(float arcAngle) {
        this.arcAngle = arcAngle;
    }

    public int dpToPxFunction(int dpValue) {
        float scalePx = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 12dp at density 2.75 is 33px.
        return Math.round(dpValue*scalePx);
    }
}
