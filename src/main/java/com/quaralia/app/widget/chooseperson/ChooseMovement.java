/*
 * ItemTouchHelper callback that lets the user drag selected people into a new order, with swiping
 * turned off. Each move rewrites the given list in place and then notifies the adapter. Adapter
 * positions at or past the list's end can't be dragged, and a drop there is pulled back onto the
 * last entry.
 */
package com.quaralia.app.widget.chooseperson;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 已选人员拖动排序方法类
 */
public class ChooseMovement extends ItemTouchHelper.Callback {
    private List<Map<String, String>> list;
    private ChooserPersonOrderAdapter adapter;

    public ChooseMovement(List<Map<String, String>> list, ChooserPersonOrderAdapter adapter) {
        this.list = list;
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;//拖动
        int swipeFlags = 0;//滑动
        // Grid layouts allow dragging in all four directions and other layouts only up and down;
        // swipe flags stay zero.
        if (canDrag(viewHolder)) {
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                //GridLayoutManager
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else {
                //除GridLayoutManager之外的
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        int fromPosition = srcHolder.getAdapterPosition();
        int toPosition = targetHolder.getAdapterPosition();

        // A drop target past the list end is pulled back to the last index. If the dragged item is
        // already last, the move is refused.
        if (toPosition >= list.size()) {
            if (fromPosition == list.size() - 1) {
                return false;
            }
            toPosition--;
        }

        // Neighbours are swapped one step at a time. With from 0 and to 2, the swaps (0,1) then
        // (1,2) turn [A,B,C] into [B,C,A].
        if (fromPosition < toPosition) {
            //分别把中间所有的item的位置重新交换
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
        adapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return super.isLongPressDragEnabled();
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Highlights the row while it is being dragged; clearView sets the resting background when
        // the drag ends.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && canDrag(viewHolder)) {
            viewHolder.itemView.setBackgroundColor(Color.parseColor("#e0e0e0"));
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setBackgroundColor(Color.parseColor("#FAFAFA"));
    }

    private boolean canDrag(RecyclerView.ViewHolder viewHolder) {
        // Dragging needs at least two entries and a row that lies inside the list.
        return list.size() > 1 && viewHolder.getAdapterPosition() < list.size();
    }
}
