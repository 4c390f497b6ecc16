package com.quaralia.testtool.floatview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaralia.core.support.ClipboardUtil;
import com.quaralia.testtool.R;
import com.quaralia.testtool.adapter.LogAdapter;
import com.quaralia.testtool.adapter.SearchModuleAdapter;
import com.quaralia.testtool.log.LogBuffer;
import com.quaralia.testtool.log.LogCollector;
import com.quaralia.testtool.log.LogEntry;
import com.quaralia.testtool.log.LogFilter;
import com.quaralia.testtool.log.LogLevel;
import com.quaralia.ui.widget.recycler.ItemClickListener;
import com.quaralia.ui.widget.recycler.ItemLongClickListener;

import java.util.List;

/**
 * 测试工具悬浮窗：LogCollector 收集本应用的 logcat 日志，LogAdapter 按等级着色列出；
 * 可按模块（SearchModuleAdapter 的日志标签，再点一次取消）和最低等级过滤，长按日志行进入多选，复制选中的行，关闭即收起窗口
 */
public class TestToolFloatView extends LinearLayout {
    /**
     * Cap on kept rows. When a batch pushes past it the oldest go, e.g. 480 kept plus 40 new drops
     * the first 20.
     */
    private static final int MAX_LINES = 500;

    private final LogAdapter logAdapter = new LogAdapter();
    private final LogCollector collector;
    private final RecyclerView logList;
    private final RecyclerView moduleList;
    private final TextView moduleText;
    private final TextView levelText;
    private String module;
    private LogLevel level = LogLevel.V;

    /**
     * Runs on the main looper, so the adapter is only changed on the UI thread. what 3 clears the
     * list for a new filter, what 0 carries a List<LogEntry> batch, and other values are ignored.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                // 按新的过滤重新收集
                logAdapter.clear();
            } else if (msg.what == 0) {
                logAdapter.addLogs(logAdapter.getItemCount(), (List<LogEntry>) msg.obj);
                if (logAdapter.getItemCount() > MAX_LINES) {
                    logAdapter.removeOldest(logAdapter.getItemCount() - MAX_LINES);
                }
                // In select mode the list stays where it is, so rows being picked don't scroll
                // away.
                if (!logAdapter.isSelectMode()) {
                    logList.scrollToPosition(logAdapter.getItemCount() - 1);
                }
            }
        }
    };

    public TestToolFloatView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.testtool_float_view, this);
        moduleText = findViewById(R.id.tv_module);
        levelText = findViewById(R.id.tv_level);
        logList = findViewById(R.id.rv_log);
        logList.setLayoutManager(new LinearLayoutManager(context));
        logList.setAdapter(logAdapter);
        logAdapter.setOnItemLongClickListener(new ItemLongClickListener() {
            @Override
            public void onItemLongClick(RecyclerView.Adapter adapter, View view, int position) {
                logAdapter.setSelectMode(true);
            }
        });
        moduleList = findViewById(R.id.rv_module);
        moduleList.setLayoutManager(new GridLayoutManager(context, 3));
        SearchModuleAdapter moduleAdapter = new SearchModuleAdapter(context);
        moduleAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
                String name = ((TextView) view).getText().toString();
                // Tapping the chosen module again clears it back to all tags.
                module = name.equals(module) ? null : name;
                moduleList.setVisibility(GONE);
                refilter();
            }
        });
        moduleList.setAdapter(moduleAdapter);
        moduleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moduleList.setVisibility(moduleList.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        levelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles V, D, I, W, E and back to V, so A and U are never chosen. E.g. E has
                // ordinal 4 and (4 + 1) % 5 = 0 gives V.
                level = LogLevel.values()[(level.ordinal() + 1) % (LogLevel.E.ordinal() + 1)];
                refilter();
            }
        });
        findViewById(R.id.tv_copy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                copySelected();
            }
        });
        findViewById(R.id.tv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatWindow.dismiss(getContext(), TestToolFloatView.class);
            }
        });
        // Created with level V. refilter then sets the tag filter before collection starts on
        // attach.
        collector = new LogCollector(handler, level, LogFilter.BRIEF, LogBuffer.MAIN);
        refilter();
    }

    /**
     * logcat -s 的过滤：选中模块的标签（未选为全部）在所选等级及以上
     */
    private void refilter() {
        moduleText.setText(getContext().getString(R.string.testtool_module, module == null ? getContext().getString(R.string.testtool_all) : module));
        levelText.setText(getContext().getString(R.string.testtool_level, level.name()));
        // E.g. no module and level W give "*:W", and module "Net" with level D gives "Net:D".
        collector.setFilter((module == null ? "*" : module) + ":" + level.name());
    }

    private void copySelected() {
        StringBuilder text = new StringBuilder();
        int count = 0;
        // Selection is cleared as rows are copied. With none selected nothing is copied and select
        // mode stays on.
        for (LogEntry entry : logAdapter.getLogs()) {
            if (entry.isSelected()) {
                text.append(entry.getText()).append('\n');
                entry.setSelected(false);
                count++;
            }
        }
        if (count == 0) {
            Toast.makeText(getContext(), R.string.testtool_select_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        ClipboardUtil.copyText(getContext(), text.toString());
        logAdapter.setSelectMode(false);
        Toast.makeText(getContext(), getContext().getString(R.string.testtool_copied, count), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        collector.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the collector first, then drops queued batches so none are applied after detach.
        collector.stop();
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
