/*
 * Shows one file download and mirrors its progress on screen, using the file's details and the
 * Start, Stop and Open controls. The screen has four states: initial, downloading, stopped and
 * completed. FileDownloadPresenter receives this activity as its ProgressView and is driven by the
 * three button handlers set up in initView. Progress also arrives as EventBus MessageEvents, which
 * onReceiveMsg filters by type and by the "url" extra that go() put in the launching Intent. Each
 * event is then routed to one of the show* methods.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaralia.app.c.MediaView;
import com.quaralia.app.c.ProgressView;
import com.quaralia.app.presenter.FileDownloadPresenter;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.support.ValueUtils;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadActivity extends FrmBaseActivity implements ProgressView {

    /**
     * View fields are package-private so DownloadActivity_ViewBinding, in the same package, can
     * assign and later null them.
     */
    TextView tvFileName;
    TextView tvFileSize;
    TextView tvDownloadStatus;
    TextView tvDownloadPercent;
    ImageView ivFileType;
    ProgressBar pb;
    NbImageView nivStop;
    Button ntvStart;
    Button ntvOpen;

    private MediaView presenter;

    /**
     * Packs every argument into Intent extras under fixed keys. onReceiveMsg later reads "url"
     * back from the Intent to match events, so the key names must stay in step with their readers.
     */
    public static void go(Context context, String url, String filename, String type, boolean needRedownload, boolean needOpen, boolean startDownload) {
        Intent it = new Intent(context, DownloadActivity.class);
        it.putExtra("url", url);
        it.putExtra("filename", filename);
        it.putExtra("type", type);
        it.putExtra("reDownloaded", needRedownload);
        it.putExtra("openAfterComplete", needOpen);
        it.putExtra("defaultStart", startDownload);
        context.startActivity(it);
    }

    @Override
    public void showFileInfo(String filename, String filesize) {
        // An empty filename falls back to the generic download title and an "unknown" label. The
        // empty name is still passed to getFileIcon below.
        if (TextUtils.isEmpty(filename)) {
            setTitle(getString(R.string.download_title));
            tvFileName.setText(getString(R.string.unknown));
        } else {
            setTitle(filename);
            tvFileName.setText(filename);
        }
        // An empty size leaves the previous size text unchanged rather than clearing it.
        if (!TextUtils.isEmpty(filesize)) {
            tvFileSize.setText(filesize);
        }
        int fileImg = FileUtil.getFileIcon(this, filename);
        // A zero result means FileUtil found no icon for the name, so the default drawable is
        // used.
        if (fileImg == 0) {
            fileImg = R.drawable.img_default;
        }
        ivFileType.setImageResource(fileImg);
    }

    @Override
    public void showDownloading() {
        // Only the Stop control is visible while downloading, so Start and Open cannot be tapped
        // mid-transfer.
        tvDownloadStatus.setText(getString(R.string.download_downloading));
        pb.setVisibility(View.VISIBLE);
        nivStop.setVisibility(View.VISIBLE);
        ntvOpen.setVisibility(View.GONE);
        ntvStart.setVisibility(View.GONE);
    }

    @Override
    public void showStopped() {
        // Progress text is cleared but the bar position and the Start label keep their last
        // values. Start therefore shows the "continue" text that updateProgress last set.
        tvDownloadStatus.setText("");
        tvDownloadPercent.setText("");
        pb.setVisibility(View.GONE);
        nivStop.setVisibility(View.GONE);
        ntvOpen.setVisibility(View.GONE);
        ntvStart.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCompleted() {
        // The bar is filled to its maximum before it is hidden, so it reads full if a later state
        // shows it again.
        pb.setProgress(pb.getMax());
        tvDownloadStatus.setText(getString(R.string.download_openremind));
        tvDownloadPercent.setText("");
        pb.setVisibility(View.GONE);
        nivStop.setVisibility(View.GONE);
        ntvOpen.setVisibility(View.VISIBLE);
        ntvStart.setVisibility(View.GONE);
    }

    /**
     * Buttons start with only Start visible; the click handlers call presenter.startDownload,
     * cancelDownload and openFile, so labels and actions must stay in step with the presenter.
     */
    public void initView() {
        // The Start label is reset here because updateProgress later rewrites it with the percent
        // text.
        tvDownloadStatus.setText("");
        pb.setVisibility(View.GONE);
        nivStop.setVisibility(View.GONE);
        ntvOpen.setVisibility(View.GONE);
        ntvStart.setVisibility(View.VISIBLE);
        ntvStart.setText(getString(R.string.download_start));
        ntvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handlers read the presenter field when clicked, not when created. Installing
                // them before onCreate assigns the presenter is therefore fine, as long as no
                // click arrives first.
                presenter.startDownload();
            }
        });

        nivStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.cancelDownload();
            }
        });

        ntvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openFile();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_download_activity);
        // Registers before the presenter starts, so events sent while the download begins are not
        // missed. onDestroy must unregister, or EventBus would keep delivering to a destroyed
        // activity.
        EventBus.getDefault().register(this);

        // initView uses the view fields, so they must already be set by this point.
        initView();
        presenter = new FileDownloadPresenter(pageControl, this);
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent msg) {
        // Events for other downloads are dropped by comparing the event's url with this screen's
        // url. A missing url becomes "" and only matches an Intent whose url is empty or absent.
        if (4101 == msg.type) {
            Object urlObj = msg.data.get("url");
            String url = urlObj == null ? "" : msg.data.get("url").toString();
            if (TextUtils.equals(getIntent().getStringExtra("url"), url)) {
                // state 1: downloading, 3: finished, 0 or 2: stopped
                int status = ValueUtils.toIntOrDefault(msg.data.get("state"), -1);
                if (status == 1) {
                    int sofar = ValueUtils.toIntOrDefault(msg.data.get("sofar"), 0);
                    // A missing total defaults to 1, so the ratio in updateProgress is never
                    // divided by a missing value.
                    int total = ValueUtils.toIntOrDefault(msg.data.get("total"), 1);
                    Object obj = msg.data.get("speed");
                    String speed = obj == null ? "" : obj.toString();
                    // showDownloading runs on every progress event, which also restores the
                    // downloading layout after an earlier stop.
                    showDownloading();
                    updateProgress(sofar, total, speed);
                } else if (status == 3) {
                    showCompleted();
                } else if (status == 2 || status == 0) {
                    showStopped();
                }
            }
        }
    }

    @Override
    public void updateProgress(long finish, long total, String speed) {
        // The ratio is computed in float and scaled to the bar's max. For example, finish 50,
        // total 200 and max 100 give 0.25 × 100 = 25.
        pb.setProgress((int) ((float) finish / total * pb.getMax()));
        tvFileSize.setText(FileUtil.formatSize(total));
        String percent = "(" + FileUtil.formatSize(finish) + "/" + FileUtil.formatSize(total) + ")";
        tvDownloadPercent.setText(percent);
        // The Start label embeds the "(done/total)" text, so after a stop the button shows how
        // much is already fetched.
        ntvStart.setText(String.format(getString(R.string.download_continue), percent));
    }
}
