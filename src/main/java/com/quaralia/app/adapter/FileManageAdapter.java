/*
 * RecyclerView adapter listing files with name, last-modified time, size and a type icon, with an
 * edit mode for selecting several files. Outside edit mode, taps and long presses go to the
 * registered listeners. In edit mode, taps toggle a file in selectedList and each change is sent
 * to the handler as a message with what 0 and arg1 holding the change in count. Listeners are
 * created once per holder in onCreateViewHolder and read the row position from the tag that
 * onBindViewHolder stores on rlRoot.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.core.util.common.DateUtil;
import com.quaralia.core.util.io.FileUtil;
import com.quaralia.ui.widget.recyclerview.RvItemClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileManageAdapter extends RecyclerView.Adapter<FileManageAdapter.MsgViewHolder> {
    private Context context;
    private RvItemClick.OnRvItemClickListener listener;
    private RvItemClick.OnRvItemLongClickListener longClickListener;
    private List<File> dataList;
    private Handler handler;
    /**
     * Holds File objects taken from dataList; contains and remove rely on File.equals, which
     * compares pathnames.
     */
    private List<File> selectedList = new ArrayList<>();
    private boolean isEdit = false;
    /**
     * Set only through setAllSelected, and cleared whenever a single file is deselected.
     */
    private boolean isSelectAll = false;

    public FileManageAdapter(Context context, Handler handler, List<File> dataList) {
        this.context = context;
        this.dataList = dataList;
        this.handler = handler;
    }

    @Override
    public MsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.wpl_filemanage_adapter, parent, false);
        final MsgViewHolder holder = new MsgViewHolder(view);
        holder.rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the tag written at bind time, because this listener
                // lives as long as the holder and would otherwise keep a stale position.
                int position = (int) v.getTag();

                if (isEdit) {
                    if (selectedList.contains(dataList.get(position))) {
                        holder.ivCheck.setImageResource(R.mipmap.img_unchecked_btn);
                        selectedList.remove(dataList.get(position));
                        isSelectAll = false;
                        // A deselect reports a change of -1 and a select reports +1, so the
                        // receiver can keep a running count.
                        showSelectCount(-1);
                    } else {
                        holder.ivCheck.setImageResource(R.mipmap.img_checked_btn);
                        selectedList.add(dataList.get(position));
                        showSelectCount(1);
                    }
                } else {
                    if (listener != null) {
                        listener.onItemClick(FileManageAdapter.this, v, position);
                    }
                }
            }
        });
        holder.rlRoot.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isEdit) {
                    // Returning false in edit mode leaves the long press unconsumed.
                    return false;
                }
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(FileManageAdapter.this, v, (int) v.getTag());
                    return true;
                }
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(MsgViewHolder holder, int position) {
        holder.rlRoot.setTag(position);
        File f = dataList.get(position);
        holder.tvTitle.setText(f.getName());
        // Content reads as "time | size", with the time in the 24-hour date format.
        String time = DateUtil.convertDate(new Date(f.lastModified()), DateUtil.DateFormat_24);
        holder.tvContent.setText(time + " | " + FileUtil.formetFileSize(f.length()));
        int imgByFileName = FileUtil.getImgByFileName(context, f.getName());
        // A result of 0 means no icon matched the file name, so the default drawable is used.
        if (imgByFileName == 0) {
            imgByFileName = R.drawable.img_default;
        }
        holder.ivHead.setImageResource(imgByFileName);

        if (position == getItemCount() - 1) {
            holder.line.setVisibility(View.GONE);
            holder.lastline.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
            holder.lastline.setVisibility(View.GONE);
        }
        if (isEdit) {
            holder.ivCheck.setVisibility(View.VISIBLE);
            // Check icons are set on every bind so that recycled rows match the current selection.
            if (selectedList.contains(f)) {
                holder.ivCheck.setImageResource(R.mipmap.img_checked_btn);
            } else {
                holder.ivCheck.setImageResource(R.mipmap.img_unchecked_btn);
            }
        } else {
            holder.ivCheck.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setItemclickListener(RvItemClick.OnRvItemClickListener listener) {
        this.listener = listener;
    }

    public void setItemLongclickListener(RvItemClick.OnRvItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * Entering or leaving edit mode always starts from an empty selection, redraws all rows and
     * sends a message whose arg1 is 0.
     */
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
        selectedList.clear();
        isSelectAll = false;
        this.notifyDataSetChanged();
        showSelectCount(0);
    }

    public boolean getIsEdit() {
        return this.isEdit;
    }

    public boolean getIsSelectAll() {
        return this.isSelectAll;
    }

    /**
     * Adds the file and reports +1 without looking at edit mode or at whether the file is already
     * selected.
     */
    public void setSelected(int position) {
        File s = dataList.get(position);
        selectedList.add(s);
        notifyDataSetChanged();
        showSelectCount(1);
    }

    public void setAllSelected(boolean isSelectAll) {
        // An unchanged flag returns at once. Outside edit mode the flag is stored and the
        // selection is emptied without a redraw or a message.
        if (this.isSelectAll == isSelectAll) {
            return;
        }
        this.isSelectAll = isSelectAll;
        if (!isEdit) {
            selectedList.clear();
        } else {
            // These two returns keep the new flag but skip the redraw when the selection is
            // already full or already empty.
            if (isSelectAll && selectedList.size() == getItemCount()) {
                return;
            }
            if (!isSelectAll && selectedList.size() == 0) {
                return;
            }
            int before = selectedList.size();
            selectedList.clear();
            if (isSelectAll) {
                selectedList.addAll(dataList);
            }
            notifyDataSetChanged();
            // Reports the difference: with 2 of 5 files selected, selecting all gives 5 - 2 = +3,
            // and clearing 5 gives -5.
            showSelectCount(selectedList.size() - before);
        }
    }

    public List<File> getSelectedList() {
        return selectedList;
    }

    /**
     * Nothing is sent when no handler was given.
     */
    private void showSelectCount(int count) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.arg1 = count;
            handler.sendMessage(msg);
        }
    }

    /**
     * Caches the row views found in wpl_filemanage_adapter.
     */
    class MsgViewHolder extends RecyclerView.ViewHolder {
        LinearLayout line;
        LinearLayout lastline;
        RelativeLayout rlRoot;
        ImageView ivHead;
        ImageView ivCheck;
        TextView tvTitle;
        TextView tvContent;

        MsgViewHolder(View view) {
            super(view);
            line = view.findViewById(R.id.ll_line);
            lastline = view.findViewById(R.id.ll_lastline);
            rlRoot = view.findViewById(R.id.rl_root);
            ivHead = view.findViewById(R.id.iv_head);
            ivCheck = view.findViewById(R.id.iv_check);
            tvTitle = view.findViewById(R.id.tv_title);
            tvContent = view.findViewById(R.id.tv_content);
        }
    }
}
