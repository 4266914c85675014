/*
 * Shows live log lines in a list, filters them by a keyword kept in preferences, and lets the user
 * copy or clear them. A Logcat reader is built with the nested Handler in onResume, then stopped
 * and dropped in onPause, so it only runs while the screen is in front. The Handler hands batches
 * to updateLogs on the main thread, trims the list or empties it. The keyword comes from the
 * search panel or from a grid of preset tags, and onNbSearch saves it and passes it to the reader.
 * A long press enters selection mode, which the cancel or copy bar ends.
 */
package com.quaralia.testtool.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.testtool.R;
import com.quaralia.testtool.adapter.EpointLogAdapter;
import com.quaralia.testtool.adapter.EpointLogTagAdapter;
import com.quaralia.testtool.logcat.Log;
import com.quaralia.testtool.logcat.Logcat;
import com.quaralia.testtool.util.PrefUtils;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.NbControl_Search;
import com.quaralia.ui.widget.NbTextView;
import com.quaralia.ui.widget.recyclerview.RvItemClick;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EpointTestLogActivity extends FrmBaseActivity implements View.OnClickListener
{

    /**
     * Cap used by the Handler's trim message: entries beyond it are removed from the front, where
     * the oldest lines sit.
     */
    public static final int MAX_LOG_ITEMS = 500;

    // 推荐关键字
    private String[] filters = new String[] {"OkHttp", "H5Log", "AppLog", "System.out",
            "com.quaralia.mqttshell.EpointMqttClientServiceImpl", "com.quaralia.im.mqtt"};
    // 输入的关键字
    private String keyword;

    /**
     * The visibility of llPrompt is the search-open state: while it is visible the log list is
     * hidden, and onBackPressed, showCommSearch and hideCommSearch all test it.
     */
    public LinearLayout llPrompt;
    public LinearLayout llModule;
    public RecyclerView rvModule;
    private EpointLogTagAdapter moduleAdapter;

    private EditText etKeyWord;

    /** tag 选中状态 **/
    private RelativeLayout rlSelect;
    private NbTextView ntvCancel;
    private NbTextView ntvCopy;

    /**
     * Recreated in onResume and set to null in onPause, so callers such as onNbSearch check it for
     * null first.
     */
    private Logcat mLogcat;
    /**
     * Shares the reader's lifecycle and holds only a weak reference to this activity.
     */
    private Handler mLogHandler;
    private RecyclerView mRecyclerView;
    private EpointLogAdapter mRecyclerAdapter;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_logs);
        initView();
        initCommSearch();
        initRecyclerView();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (mLogHandler == null)
        {
            mLogHandler = new Handler(this);
        }
        if (mLogcat == null)
        {
            // Level, format and buffer preferences are read only when a new reader is built, and
            // because onPause drops the reader, that happens on every resume.
            mLogcat = new Logcat(mLogHandler, PrefUtils.getLevel(this), PrefUtils.getFormat(this),
                    PrefUtils.getBuffer(this));
        }
        mLogcat.start();
        if (mLogcat != null)
        {
            // The stored keyword is applied again on each resume. getPreSearchFilter also saves
            // the first preset when nothing is stored.
            mLogcat.setSearchFilter(getPreSearchFilter());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        mLogHandler = null;
        if (mLogcat != null)
        {
            mLogcat.stop();
        }
        mLogcat = null;
    }

    /**
     * 填入文本后，输入搜索点击的回调
     * 
     * @param key
     */
    @Override
    public void onNbSearch(String key)
    {
        super.onNbSearch(key);
        keyword = key;
        // The keyword is saved so that getPreSearchFilter returns it on the next resume and the
        // filter survives leaving the screen.
        PrefUtils.setSearchFilter(EpointTestLogActivity.this, keyword);
        if (mLogcat != null)
        {
            mLogcat.setSearchFilter(keyword);
        }
        hideCommSearch();
    }

    @Override
    public void onClick(View v)
    {
        if (v == ntvCancel)
        {
            // Cancel clears every selected flag so that the next long press starts from an empty
            // selection.
            for (int i = 0; i < mRecyclerAdapter.getmLogList().size(); i++)
            {
                if (mRecyclerAdapter.getmLogList().get(i).isSelected())
                {
                    mRecyclerAdapter.getmLogList().get(i).setSelected(false);
                }
            }
            mRecyclerAdapter.setSelectState(false);
            mRecyclerAdapter.notifyDataSetChanged();
            rlSelect.setVisibility(View.GONE);
        }
        else if (v == ntvCopy)
        {
            StringBuffer sb = new StringBuffer();
            // Copy joins the selected messages in list order, one per line, and unselects them;
            // for example, selected entries "a" and "b" give "a\nb\n".
            for (int i = 0; i < mRecyclerAdapter.getmLogList().size(); i++)
            {
                if (mRecyclerAdapter.getmLogList().get(i).isSelected())
                {
                    sb.append(mRecyclerAdapter.getmLogList().get(i).getMessage() + "\n");
                    mRecyclerAdapter.getmLogList().get(i).setSelected(false);
                }
            }

            // When nothing is selected the string is empty, and copyLogsToClipboard then copies
            // nothing and shows no toast.
            copyLogsToClipboard(sb.toString());
            mRecyclerAdapter.setSelectState(false);
            mRecyclerAdapter.notifyDataSetChanged();
            rlSelect.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back closes an open search panel first, and only leaves the screen when the panel is
        // already hidden.
        if (llPrompt.getVisibility() != View.VISIBLE)
        {
            super.onBackPressed();
        }
        else
        {
            hideCommSearch();
        }
    }

    @Override
    public void onNbRight(View v, int ri)
    {
        super.onNbRight(v, ri);
        // Index 0 is the right-hand text of the nav bar, which initView relabels as clear.
        if (ri == 0)
        {
            clearLog();
        }
    }

    // 初始化控件
    private void initView()
    {
        pageControl.getNbBar().getViewHolder().nbRightTvs[0].setText(getResources().getString(R.string.clear));
        pageControl.getNbBar().getViewHolder().nbRightTvs[0].setVisibility(View.VISIBLE);
        // 搜索样式的导航栏把右侧文字当作"取消"（返回），这里改为清空
        pageControl.getNbBar().getViewHolder().nbRightTvs[0].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onNbRight(v, 0);
            }
        });
        keyword = getPreSearchFilter();
        // This cast requires the page's nav bar to be an NbControl_Search.
        etKeyWord = ((NbControl_Search)pageControl.getNbBar()).etKeyWord;
        // 不可输入，只能从搜索框添加
        etKeyWord.setText(keyword);
        etKeyWord.setFocusable(false);
        etKeyWord.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                showCommSearch();
            }
        });
        rvModule = (RecyclerView)findViewById(R.id.rv_module);
        llPrompt = (LinearLayout)findViewById(R.id.ll_prompt);
        llModule = (LinearLayout)findViewById(R.id.ll_module);
        mRecyclerView = (RecyclerView)findViewById(R.id.activity_main_recyclerview);
        rlSelect = (RelativeLayout)findViewById(R.id.rl_select);
        ntvCancel = (NbTextView)findViewById(R.id.btn_select_cancel);
        ntvCopy = (NbTextView)findViewById(R.id.btn_select_copy);
        ntvCancel.setOnClickListener(EpointTestLogActivity.this);
        ntvCopy.setOnClickListener(EpointTestLogActivity.this);
    }

    // 配置搜索关键字
    private void initCommSearch()
    {
        llModule.setVisibility(View.VISIBLE);
        moduleAdapter = new EpointLogTagAdapter(pageControl.getContext());
        moduleAdapter.setItemclickListener(new RvItemClick.OnRvItemClickListener()
        {

            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, int position)
            {
                if (!pageControl.getActivity().isFinishing())
                {
                    // The clicked position is used directly as an index into filters. The chosen
                    // keyword is shown with the cursor at its end, then applied through
                    // onNbSearch, which also closes the panel.
                    keyword = filters[position];

                    etKeyWord.setText(keyword);
                    etKeyWord.setSelection(keyword.length());
                    onNbSearch(keyword);
                    DeviceUtil.hideInputKeyboard(view);
                }
            }
        });
        // Lays out three tags per row.
        rvModule.setLayoutManager(new GridLayoutManager(pageControl.getContext(), 3));
        rvModule.setAdapter(moduleAdapter);
    }

    // 初始化recyclerview
    private void initRecyclerView()
    {
        LinearLayoutManager layout = new LinearLayoutManager(this);
        // Stacking from the end keeps the bottom of the list in view, which is where updateLogs
        // appends new entries.
        layout.setStackFromEnd(true);

        mRecyclerAdapter = new EpointLogAdapter();

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layout);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // 长按监听
        mRecyclerAdapter.setItemLongclickListener(new RvItemClick.OnRvItemLongClickListener()
        {

            @Override
            public void onItemLongClick(RecyclerView.Adapter adapter, View view, int position)
            {
                // Acts only while isCanSelect is false: it turns selection on, marks the pressed
                // row as the first selected item and shows the cancel/copy bar.
                if (!mRecyclerAdapter.isCanSelect())
                {
                    mRecyclerAdapter.setSelectState(true);
                    mRecyclerAdapter.getmLogList().get(position).setSelected(true);
                    mRecyclerAdapter.notifyDataSetChanged();
                    rlSelect.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // 获取搜索关键词
    private String getPreSearchFilter()
    {
        String filter = PrefUtils.getSearchFilter(this);
        // A missing or empty stored value falls back to the first preset, which is also written
        // back so that later reads find it.
        if (!TextUtils.isEmpty(filter))
        {
            return filter;
        }
        else
        {
            PrefUtils.setSearchFilter(this, filters[0]);
            return filters[0];
        }
    }

    // 复制到剪贴板
    private void copyLogsToClipboard(String logs)
    {
        ClipboardManager clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);

        // Nothing happens, not even the toast, when the clipboard service is unavailable or the
        // text is empty.
        if (clipboardManager != null && !TextUtils.isEmpty(logs))
        {
            ClipData clip = ClipData.newPlainText(getString(R.string.some_logs), logs);

            clipboardManager.setPrimaryClip(clip);

            Toast.makeText(this, R.string.logs_details_copied, Toast.LENGTH_SHORT).show();
        }
    }

    private void showCommSearch()
    {
        // The visibility check keeps repeated taps from reopening the panel; the clear text is
        // hidden while the panel is open.
        if (llPrompt.getVisibility() == View.GONE)
        {
            llPrompt.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            DeviceUtil.showInputKeyboard(etKeyWord);
            pageControl.getNbBar().getViewHolder().nbRightTvs[0].setVisibility(View.GONE);
        }
    }

    private void hideCommSearch()
    {
        if (llPrompt.getVisibility() == View.VISIBLE)
        {
            llPrompt.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // Keeps the keyword field non-editable, so tapping it opens the panel again instead of
            // editing the text.
            etKeyWord.setFocusable(false);
            pageControl.getNbBar().getViewHolder().nbRightTvs[0].setVisibility(View.VISIBLE);
        }
    }

    private void updateLogs(List<Log> logs)
    {
        // A batch is inserted at the current end; for example, with 10 items a batch of 3 fills
        // positions 10 to 12, and the list scrolls to 12.
        final int count = mRecyclerAdapter.getItemCount();
        mRecyclerAdapter.addAll(count, logs);
        mRecyclerView.smoothScrollToPosition(mRecyclerAdapter.getItemCount() - 1);
    }

    private void clearLog()
    {
        // The list is emptied at once on the main thread, while logcat -c clears the device buffer
        // on a background thread so that waitFor does not block the UI.
        mRecyclerAdapter.clear();
        //清空log日志
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                List<String> commandList = new ArrayList<>();

                commandList.add("logcat");
                commandList.add("-c");

                Process process = null;
                try
                {
                    process = Runtime.getRuntime().exec(commandList.toArray(new String[commandList.size()]));
                    // The process's input is closed before waiting, and waitFor then blocks this
                    // worker until the command ends.
                    process.getOutputStream().close();
                    process.waitFor();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                catch (InterruptedException e)
                {
                    // Restores the thread's interrupt flag instead of discarding it.
                    Thread.currentThread().interrupt();
                }
                finally
                {
                    // The finally block destroys the process whether exec, closing or waiting
                    // failed.
                    if (process != null)
                    {
                        process.destroy();
                    }
                }

                (getActivity()).runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The toast runs on the UI thread and appears whether or not the clear
                        // command succeeded.
                        toast("清除完成");
                    }
                });
            }
        }).start();

    }

    /**
     * Holds the activity weakly so that queued messages do not keep a finished activity alive;
     * messages that arrive after the activity is collected are ignored.
     */
    private static class Handler extends android.os.Handler
    {
        private final WeakReference<EpointTestLogActivity> mActivity;

        public Handler(EpointTestLogActivity activity)
        {
            mActivity = new WeakReference<EpointTestLogActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            final EpointTestLogActivity activity = mActivity.get();

            if (activity == null)
            {
                return;
            }

            switch (msg.what)
            {
                // For what 0, obj carries a List<Log> batch, which is appended through updateLogs.
                case 0:
                    final List<Log> logs = (List<Log>)msg.obj;

                    activity.updateLogs(logs);
                    break;
                case 2:
                    // Trims only while the list can still scroll up, meaning it is not at its top;
                    // for example, 620 items against a cap of 500 removes the first 120.
                    if (activity.mRecyclerView.canScrollVertically(-1))
                    {
                        if (activity.mRecyclerAdapter.getItemCount() > MAX_LOG_ITEMS)
                        {
                            activity.mRecyclerAdapter.removeFirstItems(activity.mRecyclerAdapter.getItemCount() -
                                    MAX_LOG_ITEMS);
                        }
                    }
                    break;
                case 3:
                    // For what 3, the list is emptied without touching the device log buffer.
                    activity.mRecyclerAdapter.clear();
                    break;
                // Other message codes are ignored.
                default:
                    break;
            }
        }
    }
}
