/*
 * Draws a translucent black mask over its whole area with a clear rounded-rectangle window
 * outlined in white, for framing the camera preview. The window's size and top offset come from
 * the third constructor, and the window is centred horizontally when the view is sized. Each draw
 * rebuilds the path, fills the mask, strokes the border and then erases inside the path. The two
 * attribute constructors leave width, height and y at 0.
 */
package com.milavel.westcustcamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;

public class MaskView extends View {
    private Paint border;//画笔
    private Rect frame;
    private Path path;

    private int width;
    private int height;
    private int y;
    private int maskColor;//背景色
    private String TAG = "MaskPreview:";

    private SurfaceHolder mHolder;
    private Camera mCamera;

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 100 of 255 gives a partly see-through black.
        maskColor = Color.argb(100,0,0,0);
        frame = new Rect();
        border = new Paint(Paint.ANTI_ALIAS_FLAG);
        eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        init();
    }

    public MaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maskColor = Color.argb(100,0,0,0);
        frame = new Rect();
        border = new Paint(Paint.ANTI_ALIAS_FLAG);
        eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        init();
    }

    public MaskView(Context context,RelativeLayout.LayoutParams params,int y) {
        super(context);
        this.maskColor = Color.argb(100,0,0,0);
        this.width = params.width;
        this.height = params.height;
        this.y = y;
        this.frame = new Rect();
        this.border = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.path = new Path();
        init();
    }

    private void init() {
        // Software rendering lets the CLEAR eraser punch a transparent hole in the mask this view
        // has just drawn.
        setLayerType(LAYER_TYPE_SOFTWARE,null);
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(5);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w,h,oldw,oldh);
        //初始化取景框位置，水平居中，顶部距离为y
        int left = (w - width) / 2;
        int top = y;
        int right = left + width;
        int bottom = top + height;
        frame.left = left;
        frame.top = top;
        frame.right = right;
        frame.bottom = bottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: the border is stroked before erasing, so the clear fill removes the inner
        // half of the stroke along with the mask inside, leaving the outer half of the 5-pixel
        // line visible.
        super.onDraw(canvas);
        //绘制取景框
        fillRectRound(frame.left,frame.top,frame.right,frame.bottom,30,30);
        //设置背景色
        canvas.drawColor(maskColor);
        //绘制白色边框
        canvas.drawPath(path,border);
        //设置取景区域
        canvas.drawPath(path,eraser);
    }
    private Paint eraser;

    /**
     生成圆角矩形路径
     */
    private void fillRectRound(float left,float top,float right,float bottom,float rx,float ry) {
        path.reset();
        // These are the straight edge lengths left after the two corners: a 600-wide frame with
        // radius 30 leaves 540.
        float w = right - left - rx * 2;
        float h = bottom - top - ry * 2;
        path.moveTo(left,top + ry);
        path.rQuadTo(0,-ry,rx,-ry);
        path.rLineTo(w,0);
        path.rQuadTo(rx,0,rx,ry);
        path.rLineTo(0,h);
        path.rQuadTo(0,ry,-rx,ry);
        path.rLineTo(-w,0);
        path.rQuadTo(-rx,0,-rx,-ry);
        path.rLineTo(0,-h);
        path.close();
        RectF rect = new RectF(left,top,right,bottom);
        // A second rounded-rectangle contour with the same bounds and radii is added to the path.
        path.addRoundRect(rect,rx,ry, Path.Direction.CW);
    }

    public Rect getFrameRect() {
        // Returns a copy, so callers cannot move the frame.
        return new Rect(frame);
    }
}
