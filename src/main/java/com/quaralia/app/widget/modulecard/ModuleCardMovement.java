/*
 * Drag-to-reorder callback for ItemTouchHelper that edits one of two lists, chosen by whitch: 1
 * reorders the module list and 2 the card list. Swiping is disabled. Dragging is allowed only for
 * holders inside the chosen list, and only when that list has more than one entry, so positions
 * past its end, such as a trailing placeholder, cannot be picked up. Each move shifts the list one
 * swap at a time and then notifies the adapter; the dragged item is tinted grey while active, and
 * clearView restores a background that depends on the list.
 */
package com.quaralia.app.widget.modulecard;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.quaralia.app.bean.CardBean;
import com.quaralia.app.bean.ModuleBean;

import java.util.Collections;
import java.util.List;

public class ModuleCardMovement extends ItemTouchHelper.Callback {
    private List<ModuleBean> list;
    private List<CardBean> cardBeanList;
    private RecyclerView.Adapter adapter;
    /**
     * 1 selects list; any other value makes canDrag use cardBeanList, and onMove changes
     * cardBeanList only for 2.
     */
    private int whitch;

    public ModuleCardMovement(List<ModuleBean> list, List<CardBean> cardBeanList, RecyclerView.Adapter adapter, int whitch) {
        this.list = list;
        this.cardBeanList = cardBeanList;
        this.adapter = adapter;
        this.whitch = whitch;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        if (canDrag(viewHolder)) {
            // Grids allow all four drag directions; other layout managers allow vertical moves
            // only.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
        }
        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();

        if(whitch == 1) {
            // A drop onto a slot past the list end is pulled back to the last item: with size 5, a
            // move from 2 to 5 becomes 2 to 4. If the source is already the last item, nothing
            // moves and false is returned.
            if (toPosition >= list.size()) {
                if (fromPosition == list.size() - 1) {
                    return false;
                } else {
                    toPosition--;
                }
            }

            // Adjacent swaps keep the order of the items in between: moving 1 to 3 in [A,B,C,D]
            // gives [A,C,D,B].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(list, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(list, i, i - 1);
                }
            }
        } else if (whitch == 2) {
            if (toPosition >= cardBeanList.size()) {
                if (fromPosition == cardBeanList.size() - 1) {
                    return false;
                } else {
                    toPosition--;
                }
            }

            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(cardBeanList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(cardBeanList, i, i - 1);
                }
            }
        }
        // Uses the clamped target, so the adapter's view matches the list.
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
        // Highlights only when a drag starts on a holder that canDrag accepts.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (canDrag(viewHolder)) {
                viewHolder.itemView.setBackgroundColor(Color.parseColor("#e0e0e0"));
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (whitch == 1) {
            // #FAFAFA matches the background the module manage adapter sets when binding a tile.
            viewHolder.itemView.setBackgroundColor(Color.parseColor("#FAFAFA"));
        } else if (whitch == 2) {
            viewHolder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * A list of one item can never be dragged, and a position equal to or past the list size is
     * rejected.
     */
    private boolean canDrag(RecyclerView.ViewHolder viewHolder) {
        boolean canDrag = false;
        if(whitch == 1) {
            if (list.size() > 1 && viewHolder.getAdapterPosition() < list.size()) {
                canDrag = true;
            }
        } else {
            if (cardBeanList.size() > 1 && viewHolder.getAdapterPosition() < cardBeanList.size()) {
                canDrag = true;
            }
        }
        return canDrag;
    }

}
