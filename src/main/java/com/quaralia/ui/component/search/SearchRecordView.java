/*
 * A view that lists search-history keywords for one search type as tappable chips, wrapped into
 * rows. Records are read from and written to SearchDbUtil, and an in-memory copy is kept in
 * recordList. showRecordView rebuilds the chip rows from that copy. Nothing happens until
 * searchType is set, either from the XML attribute or from setSearchType followed by
 * updateRecordList. Taps on a chip go to the registered SearchRecordListener.
 */
package com.quaralia.ui.component.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.db.SearchDbUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.ui.R;

import java.util.List;

public class SearchRecordView extends LinearLayout {

    /**
     * This is null until updateRecordList runs with a non-null type. addRecord keeps new keywords
     * at index 0.
     */
    public List<String> recordList;
    public LinearLayout recordContainer;
    public ImageView ivClear;
    public TextView tvTitle;

    public String searchType;
    /**
     * The screen width is the wrap limit for chip rows in showRecordView.
     */
    public int deviceWidth;
    public SearchRecordListener searchRecordListener;

    public SearchRecordView(Context context) {
        this(context, null);
    }

    public SearchRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchRecordView);
        // The type comes from the XML attribute. If it is absent, it is null and the
        // updateRecordList call below loads nothing.
        searchType = a.getString(R.styleable.SearchRecordView_searchType);
        a.recycle();
        deviceWidth = DeviceUtil.getPhoneWidth(getContext());
        updateRecordList();
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.frm_search_record_view, this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        recordContainer = (LinearLayout) findViewById(R.id.ll_container);
        ivClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAllRecord();
            }
        });
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public void setSearchRecordListener(SearchRecordListener searchRecordListener) {
        this.searchRecordListener = searchRecordListener;
    }

    /**
     * 更新记录列表
     */
    public void updateRecordList() {
        // Every public operation here returns early on a null type, so the database is never
        // queried without one.
        if (searchType == null) {
            return;
        }
        recordList = SearchDbUtil.getSearchRecordByType(searchType);
        showRecordView();
    }

    /**
     * 添加一条搜索记录
     * @param keyword
     */
    public void addRecord(String keyword) {
        if (searchType == null) {
            return;
        }
        // A keyword that is already first needs no database write. Otherwise any older copy is
        // removed and the keyword goes to the front, so there are no duplicates in memory. For
        // example, adding "a" to [b, a, c] gives [a, b, c]. The chips are not redrawn here.
        if (!recordList.isEmpty() && recordList.get(0).equals(keyword)) {
            return;
        }
        SearchDbUtil.addSearchRecord(keyword, searchType);
        recordList.remove(keyword);
        recordList.add(0, keyword);
    }

    /**
     * 清空历史数据
     */
    public void deleteAllRecord() {
        if (searchType == null) {
            return;
        }
        // The in-memory list is cleared only when the database reports rows deleted, but the view
        // is hidden either way.
        long result = SearchDbUtil.deleteSearchRecordByType(searchType);
        if (result > 0) {
            recordList.clear();
        }
        this.setVisibility(View.GONE);
    }

    /**
     * 删除一条记录
     * @param keyword
     */
    public void deleteRecord(String keyword) {
        if (searchType == null) {
            return;
        }
        // The keyword is removed from memory only when the database reports a deleted row.
        long result = SearchDbUtil.deleteSearchRecord(keyword, searchType);
        if (result > 0) {
            recordList.remove(keyword);
        }
    }

    /**
     * 显示搜索记录界面
     */
    public void showRecordView() {
        if (searchType == null) {
            return;
        }
        if (recordList == null || recordList.isEmpty()) {
            this.setVisibility(View.GONE);
            return;
        }
        // Chips are laid out as a flow: each row is a horizontal LinearLayout, and the current
        // last row is remeasured each time because it grows. If the new chip's natural width plus
        // the row's width exceeds deviceWidth - 40 px, a new row starts. For example, with a width
        // of 1080 the limit is 1040, so a 900-wide row plus a 200-wide chip (1100) wraps. A chip
        // wider than the limit still gets a row to itself.
        recordContainer.removeAllViews();
        // UNSPECIFIED lets each view report its natural width with no constraint.
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (String record : recordList) {
            LinearLayout line = null;
            if (recordContainer.getChildCount() > 0) {
                line = (LinearLayout) recordContainer.getChildAt(recordContainer.getChildCount() - 1);
                line.measure(spec, spec);
            }
            TextView tv = getTextView(record);
            tv.measure(spec, spec);
            if (line == null || tv.getMeasuredWidth() + line.getMeasuredWidth() > deviceWidth - 40) {
                line = new LinearLayout(getContext());
                line.setOrientation(HORIZONTAL);
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                line.setLayoutParams(params);
                recordContainer.addView(line);
            }
            line.addView(tv);
        }
        this.setVisibility(View.VISIBLE);
    }

    /**
     * 生成历史记录
     * @param content
     * @return
     */
    public TextView getTextView(String content) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The margins and padding are raw pixels, while setTextSize(16) is in sp.
        params.setMargins(0, 0, 10, 10);

        TextView tv = new TextView(getContext());
        tv.setBackgroundResource(R.drawable.frm_searchbar_bg);
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setText(content);
        tv.setTextColor(getContext().getResources().getColor(R.color.text_black));
        tv.setTextSize(16);
        tv.setPadding(15, 10, 15, 10);
        tv.setLayoutParams(params);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chip text is trimmed before it is handed to the listener.
                String keyword = ((TextView) v).getText().toString().trim();
                if (searchRecordListener != null) {
                    searchRecordListener.onSearchRecord(keyword);
                }
            }
        });
        return tv;
    }

    public interface SearchRecordListener {
        void onSearchRecord(String keyword);
    }
}
