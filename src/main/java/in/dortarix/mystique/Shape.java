/*
 * Draws one geometric primitive chosen by the constructor: an arc from a center, radius and
 * angles, a rounded rectangle from a RectF and corner radii, or line segments from a flat point
 * array. Setters store the value, copy style values into the shared Paint, and call invalidate so
 * onDraw repaints with the new state. Name-based setters turn strings into enum constants or
 * colors and throw IllegalArgumentException on unknown names. The XML-style constructors set no
 * primitive, so such a view draws nothing until setPrimitive is called.
 */
package in.dortarix.mystique;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shape extends View {

  /**
   * Every constructor starts from this anti-aliased paint; the Context-only constructor swaps in a
   * fresh one with the same setting.
   */
  private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Primitive primitive;
  /**
   * The defaults give a full circle: a 360-degree sweep from 0.
   */
  private float cx = 0, cy = 0, radius = 0, startAngle = 0, sweepAngle = 360, radiusX, radiusY;
  /**
   * Holds flat x,y pairs. drawLines reads four values per segment, so {0,0,10,0,10,10,0,10} draws
   * two separate segments, not a polyline.
   */
  private float[] points;



  public Shape(Context context) {
    super(context);
    paint = new Paint();
    paint.setAntiAlias(true);
  }

  public Shape(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public Shape(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }


  public Shape(Context context, AttributeSet attrs, int defStyle, int color) {
    super(context, attrs, defStyle);
    paint.setColor(color);
  }

  public Paint getStyles(){
    return paint;
  }

  public RectF getBounds(){
    return bounds;
  }

  public void setStrokeCap(Paint.Cap cap) {
    strokeCap = cap;
    paint.setStrokeCap(strokeCap);
    invalidate();
  }

  public Paint.Cap getStrokeCap(){
    return strokeCap;
  }

  /**
   * Takes a constant name such as "ROUND". An unknown name throws before the field or the paint
   * changes.
   */
  public void setStrokeCap(String cap){
    strokeCap = Paint.Cap.valueOf(cap);
    paint.setStrokeCap(strokeCap);
    invalidate();
  }

  public String getColor(){
    return color;
  }

  /**
   * The string is stored before Color.parseColor runs. After an unparseable value, getColor
   * returns that string while the paint keeps its old color.
   */
  public void setColor(String color){
    this.color = color;
    paint.setColor(Color.parseColor(color));
    invalidate();
  }

  private String color;

  public Paint.Style getStyle() {
    return style;
  }

  public void setStyle(String style) {
    this.style = Paint.Style.valueOf(style);
    paint.setStyle(this.style);
    invalidate();
  }

  private Paint.Style style;

  public float getStrokeWidth() {
    return strokeWidth;
  }

  public void setStrokeWidth(float strokeWidth) {
    this.strokeWidth = strokeWidth;
    paint.setStrokeWidth(strokeWidth);
    invalidate();
  }

  private float strokeWidth;
  private Paint.Cap strokeCap;
  private RectF bounds;

  private enum Primitive{
    ARC, LINES, PATH, ROUNDEDRECT
  }

  public Shape(Context context, float cx, float cy, float radius) {
    super(context);
    primitive = Primitive.ARC;
    this.cx = cx;
    this.cy = cy;
    this.radius = radius;
    startAngle = 0;
    sweepAngle = 360;
  }

  /**
   * Angles are in degrees, with 0 at the right-hand side of the circle and positive sweeps running
   * clockwise.
   */
  public Shape(Context context, float cx, float cy, float radius, float startAngle, float sweepAngle) {
    super(context);
    primitive = Primitive.ARC;
    this.cx = cx;
    this.cy = cy;
    this.radius = radius;
    this.startAngle = startAngle;
    this.sweepAngle = sweepAngle;
  }

  public Shape(Context context, RectF bounds) {
    super(context);
    primitive = Primitive.ROUNDEDRECT;
    this.bounds = bounds;
    radiusX = 0;
    radiusY = 0;
  }

  public Shape(Context context, RectF bounds, float radiusX, float radiusY) {
    super(context);
    primitive = Primitive.ROUNDEDRECT;
    this.bounds = bounds;
    this.radiusX = radiusX;
    this.radiusY = radiusY;
  }

  public Shape(Context context, float[] points) {
    super(context);
    primitive = Primitive.LINES;
    this.points = points;
  }

  public float getCx() {
    return cx;
  }

  public void setCx(float cx) {
    this.cx = cx;
    invalidate();
  }

  public float getCy() {
    return cy;
  }

  public void setCy(float cy) {
    this.cy = cy;
    invalidate();
  }

  public float getRadius() {
    return radius;
  }

  public void setRadius(float radius) {
    this.radius = radius;
    invalidate();
  }

  public float getStartAngle() {
    return startAngle;
  }

  public void setStartAngle(float startAngle) {
    this.startAngle = startAngle;
    invalidate();
  }

  public float getSweepAngle() {
    return sweepAngle;
  }

  public void setSweepAngle(float sweepAngle) {
    this.sweepAngle = sweepAngle;
    invalidate();
  }

  public float getRadiusX() {
    return radiusX;
  }

  public void setRadiusX(float radiusX) {
    this.radiusX = radiusX;
    invalidate();
  }

  public float getRadiusY() {
    return radiusY;
  }

  public void setRadiusY(float radiusY) {
    this.radiusY = radiusY;
    invalidate();
  }

  public float[] getPoints() {
    return points;
  }

  /**
   * Expects a JSON array of objects with numeric "x" and "y" values. n items give 2n floats, so
   * [{"x":0,"y":0},{"x":10,"y":5}] becomes {0,0,10,5}. Parse errors are printed and swallowed.
   */
  public void setPoints(String pointJSON) {
    int m=0;
    try {
      JSONArray ptArr = new JSONArray(pointJSON);
      float[] points = new float[ptArr.length()*2];
      for (int n=0;n<ptArr.length();n++){
        JSONObject ptObj = ptArr.getJSONObject(n);
        points[m++] = (float)ptObj.getDouble("x");
        points[m++] = (float)ptObj.getDouble("y");
      }
      // Kept only once every point has parsed, so a bad item leaves the old points drawn.
      this.points = points;
      invalidate();
    } catch (JSONException e){
      e.printStackTrace();
    }

  }

  public void setPoints(float[] points) {
    this.points = points;
    invalidate();
  }

  /**
   * Does not call invalidate, so the new primitive appears at the next redraw. An unknown name
   * throws IllegalArgumentException.
   */
  public void setPrimitive(String primitive) {
    this.primitive = Primitive.valueOf(primitive);
  }

  /**
   * Later setters act on this paint. Values already stored, such as color or stroke width, are not
   * copied into it.
   */
  public void setPaint(Paint paint) {
    this.paint = paint;
  }

  private RectF primitiveBounds(){
    switch (primitive){
      case ARC:
        // Builds a square around the center: cx=50, cy=50, radius=20 gives (30,30,70,70).
        return new RectF(cx-radius, cy-radius, cx+radius, cy+radius);
      case LINES:
        return new RectF();
      case PATH:
        return new RectF();
      case ROUNDEDRECT:
        return bounds;
    }
    return new RectF();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (primitive == null)
      return;
    switch (primitive){
      case ARC:
        // useCenter is false, so only the curved outline is drawn, with no wedge lines to the
        // center.
        canvas.drawArc(primitiveBounds(), startAngle, sweepAngle, false, paint);
        break;
      case LINES:
        canvas.drawLines(points, paint);
        break;
      case PATH:
        break;
      case ROUNDEDRECT:
        canvas.drawRoundRect(bounds, radiusX, radiusY, paint);
    }
  }
}
