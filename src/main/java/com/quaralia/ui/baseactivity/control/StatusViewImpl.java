package com.quaralia.ui.baseactivity.control;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.ui.R;

/**
 * 状态视图（无网络、出错、空数据）：setRightItem显示图片和文字，clearItems隐藏，点击回调重试
 */
public class StatusViewImpl implements TitleBar {
    private View view;
    private ImageView statusImage;
    private TextView statusText;

    /**
     * Inflated without a parent, so the caller must add getView() to its own layout.
     */
    public StatusViewImpl(PageControl control) {
        view = LayoutInflater.from(control.getContext()).inflate(R.layout.frm_status, null);
        statusImage = (ImageView) view.findViewById(R.id.iv_status);
        statusText = (TextView) view.findViewById(R.id.tv_status);
    }

    @Override
    public View getView() {
        return view;
    }

    public void setStatusImage(int res) {
        statusImage.setImageResource(res);
    }

    public void setStatusText(String text) {
        statusText.setText(text);
    }

    /**
     * Reuses the TitleBar method to show the status picture and text, and makes the view visible
     * even if clearItems hid it.
     */
    @Override
    public void setRightItem(int res, String title) {
        setStatusImage(res);
        setStatusText(title);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 0 无网络，其他为服务出错
     */
    @Override
    public void setRightIcon(int status) {
        // Only 0 means no network; any other value, negative ones too, shows the server error.
        if (status == 0) {
            setRightItem(R.mipmap.img_net_none_bg, view.getContext().getString(R.string.status_network_error));
        } else {
            setRightItem(R.mipmap.img_server_wrong_bg, view.getContext().getString(R.string.status_server_error));
        }
    }

    @Override
    public void clearItems() {
        // GONE also frees the space the view took in its parent.
        view.setVisibility(View.GONE);
    }

    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        // The whole view takes the click, so tapping anywhere retries.
        view.setOnClickListener(clickListener);
    }
}
