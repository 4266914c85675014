/*
 * ScrollView that forwards scroll and over-scroll callbacks to optional listeners and shares a
 * drag with an outer ScrollView set through setParentScrollView. When its child is taller than
 * itself, a press stops the parent from intercepting. Each move hands the gesture back to the
 * parent once this view is at its top and dragged down, or at its bottom and dragged up, and
 * lifting the finger lets the parent intercept again. currentY links the two touch methods:
 * onInterceptTouchEvent seeds it on ACTION_DOWN and onTouchEvent advances it on each ACTION_MOVE.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可滚动scroview
 *
 */
public class ObservableScrollView extends ScrollView {

    /**
     * Y of the last handled touch, relative to this view. Each new ACTION_MOVE is compared with it
     * to tell the drag direction, and an equal value counts as neither direction.
     */
    private int currentY;

    /**
     * When false, the next onTouchEvent call is ignored, returns false and flips this back to
     * true, so setTouch(false) skips one event only.
     */
    private Boolean touch = true;

    private ScrollView parentScrollView;

    private ScrollChangedListener scrollChangedListener = null;

    private OverScrolledListener overScrolledListener = null;

    /**
     * Set in onInterceptTouchEvent once the child is taller than this view; nothing here sets it
     * back to false.
     */
    private boolean canScoll = false;

    public void setTouch(Boolean b) {
        touch = b;
    }

    public void setParentScrollView(ScrollView parent) {
        parentScrollView = parent;
    }

    public void setScrollViewListener(ScrollChangedListener scrollChangedListener) {
        this.scrollChangedListener = scrollChangedListener;
    }

    public void setOverScrolledListener(OverScrolledListener overScrolledListener) {
        this.overScrolledListener = overScrolledListener;
    }

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (overScrolledListener != null) {
            overScrolledListener.onOverScrolled(this, scrollX, scrollY, clampedX, clampedY);
        }
    }

    /**
     * who is this view; x, y, oldx and oldy are the new and previous scroll offsets passed to
     * onScrollChanged.
     */
    public static interface ScrollChangedListener {
        public void onScrollChanged(ObservableScrollView who, int x, int y, int oldx, int oldy);
    }

    public static interface OverScrolledListener {
        public void onOverScrolled(ObservableScrollView obser, int x, int y, boolean bol1, boolean bol2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touch) {
            //获取子View
            View child = getChildAt(0);
            //parentScrollView不为空和该view可以滚动的时候，以及是滑动事件
            if (parentScrollView != null && canScoll && ev.getAction() == MotionEvent.ACTION_MOVE) {
                //计算最大滚动距离
                int scrollHeight = child.getMeasuredHeight() - getMeasuredHeight();
                //计算当前滑动的高度
                int nowHeight = getScrollY();
                //获取当前的Y坐标
                int y = (int) ev.getY();
                // Example: a child 1500 px tall in a 600 px view gives scrollHeight 900, so
                // dragging up at scrollY 900 returns the gesture to the parent.
                if (currentY < y) {
                    //向下滑动
                    if (nowHeight <= 0) {
                        //如果滑动距离小于0表明已经滑到了顶端
                        setParentScrollAble(true);
                        // Not consuming the move, with the parent's intercept no longer blocked,
                        // lets the outer ScrollView take over the drag; currentY is left unchanged
                        // on this path.
                        return false;
                    }
                    else {
                        //否则还是让当前view拦截
                        setParentScrollAble(false);
                    }
                }
                else if (currentY > y) {
                    //向上滑动
                    if (nowHeight >= scrollHeight) {
                        //到了底端了
                        setParentScrollAble(true);
                        return false;
                    }
                    else {
                        //否则还是让当前view拦截
                        setParentScrollAble(false);
                    }
                }
                //currentY每次都要赋值
                currentY = y;
            }
            return super.onTouchEvent(ev);
        }
        else {
            touch = true;
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //获取scroview内是如何布置的
        View child = getChildAt(0);
        //只有子视图的高度大于当前视图的时候才可以滑动
        if (child != null && child.getHeight() > getHeight()) {
            canScoll = true;
        }
        //如果当前内容不够滚动，或者父ScrollView没有赋值，走正常流程
        if (parentScrollView != null && canScoll) {
            //按下的时候需要初始化
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                //当前的Y坐标
                currentY = (int) ev.getY();
                //当滚动时不让父ScrollView拦截事件
                setParentScrollAble(false);
                //正常流程
                return super.onInterceptTouchEvent(ev);
            }
            else if (ev.getAction() == MotionEvent.ACTION_UP) {
                //抬起时恢复父ScrollView的滑动
                setParentScrollAble(true);
            }
            else {
                //其他一些事件流程就不进行拦截
            }
            return super.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 设置父类ScrollView是否可滑动
     *
     * @param flag true表示可滑动，否则不可
     */
    private void setParentScrollAble(boolean flag) {
        // The argument is inverted because requestDisallowInterceptTouchEvent(true) forbids the
        // parent and its ancestors from intercepting; with no parent set the call does nothing.
        if (parentScrollView != null) {
            //这个方法设置是否拦截事件
            parentScrollView.requestDisallowInterceptTouchEvent(!flag);
        }
    }
}
