/*
 * Lists the departments held in ChooseUtil's shared selectedOuList, one row each with a name, a
 * user count and a delete button. The adapter keeps no list of its own: the item count, binding
 * and deletion all read the singleton directly. Changes made elsewhere therefore show after the
 * next notify call. When a delete removes the last entry, the adapter calls back into the owning
 * ChooseOrderActivity so it can reset its view.
 */
package com.quaralia.app.widget.chooseperson;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quaralia.app.R;

import java.util.Map;

/**
 * 已选部门adapter
 */
public class ChooseOrderOuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate rows. The delete handler casts it to ChooseOrderActivity, so it must be that
     * activity.
     */
    private Context context;

    public ChooseOrderOuAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_choose_selected_ou_adapter, parent, false);
        final OrderHolder holder = new OrderHolder(view);
        // The listener is set once per holder and reads the holder's position at click time. A
        // recycled row therefore deletes the entry it currently shows.
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the index-based remove, dropping the entry at the clicked row's position.
                ChooseUtil.getInstance().selectedOuList.remove(holder.getLayoutPosition());
                // Uses a full refresh because every row after the removed one shifts up by one.
                notifyDataSetChanged();
                if (ChooseUtil.getInstance().selectedOuList.size() <= 0) {
                    ((ChooseOrderActivity) context).resetView();
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each entry is a string map. The "ouname" key fills the name and "usercount" fills the
        // count, and an absent key sets null text.
        Map<String, String> map = ChooseUtil.getInstance().selectedOuList.get(position);
        OrderHolder mHolder = (OrderHolder) holder;
        mHolder.ouTv.setText(map.get("ouname"));
        mHolder.numberTv.setText(map.get("usercount"));
    }

    @Override
    public int getItemCount() {
        return ChooseUtil.getInstance().selectedOuList.size();
    }

    private class OrderHolder extends RecyclerView.ViewHolder {

        public TextView ouTv;
        public TextView numberTv;
        public Button deleteBtn;

        private OrderHolder(View itemView) {
            super(itemView);
            ouTv = itemView.findViewById(R.id.choose_ou_name_tv);
            numberTv = itemView.findViewById(R.id.choose_tv_count);
            deleteBtn = itemView.findViewById(R.id.choose_ou_delete_btn);
        }
    }
}
