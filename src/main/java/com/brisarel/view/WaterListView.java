package com.brisarel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class WaterListView  extends ListView {

    private Paint mPaint;

    private float mRevealRadius = 1;
    private float centerX;
    private float centerY;
    private Rect clipRect;
    //最大扩散距离,作为一个扩散结束的判断
    private float maxRadius;
    private int count = 1;
    private View itemView;
    private int itemPosition;
    private long itemID;
    private WhenClickCallback clickCallback;

    public WaterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mPaint = new Paint();
        mPaint.setColor(Color.argb(88, 73, 57, 220));
        mPaint.setAntiAlias(true);

        setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setWaterColor(int color) {
        mPaint.setColor(color);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            centerX = event.getX();
            centerY = event.getY();
            mRevealRadius = 1;
        }
        return super.onTouchEvent(event);
    }

    public WaterListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterListView(Context context) {
        this(context, null);
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        itemView = view;
        itemPosition = position;
        itemID = id;

        View item = getChildAt(position - getFirstVisiblePosition());
        clipRect = new Rect(item.getLeft(), item.getTop(),
                item.getLeft() + item.getWidth(), item.getTop() + item.getHeight());
        float xDistance = Math.max(centerX - item.getLeft(),
                item.getLeft() + item.getWidth() - centerX);
        float yDistance = Math.max(centerY - item.getTop(),
                item.getTop() + item.getHeight() - centerY);
        // 当前paint的最大半径
        maxRadius = (float) Math.sqrt(xDistance * xDistance + yDistance * yDistance);
        invalidate();
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (itemView == null) return;

        // 当前半径减去前一次半径的差值大于最远距离,扩散结束
        if (mRevealRadius - ((count - 1) * (count - 1)) > maxRadius) {
            if (count == 1) return;
            // 扩散结束后,重置状态，并调用真正的点击方法
            count = 1;
            mRevealRadius = 1;
            invalidate();
            // 进行真正的点击方法调用
            super.performItemClick(itemView, itemPosition, itemID);
            itemView = null;
            itemID = 0;
            return;
        }

        canvas.save();
        // 设置画布上部分范围
        canvas.clipRect(clipRect);
        // 绘制波纹
        canvas.drawCircle(centerX, centerY, mRevealRadius, mPaint);
        canvas.restore();

        // 波纹扩散放大
        mRevealRadius += count * count;
        count++;
        postInvalidateDelayed(20);
    }
}
