/*
 * Shows the user's profile: avatar, name, department, title, sex and a column of rows built by the
 * presenter. The user can replace the avatar from the camera or the gallery. The presenter fills
 * the screen through setValues and fill, and fillWithKey opens PersonalInfoEditActivity for a
 * result. Results return in onActivityResult: request code 0 is a camera capture, 1 a gallery pick
 * and 2 an edited field. The image helper's callback arrives in onResult and is passed to the
 * presenter's setTitle.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.c.ButtonGroupView;
import com.quaralia.app.c.FormDataView;
import com.quaralia.app.presenter.PersonalInfoPresenterImpl;
import com.quaralia.core.util.image.AvatarLoader;
import com.quaralia.core.media.ImageCaptureHelper;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.popup.ActionSheet;
import com.quaralia.ui.widget.toast.ToastUtil;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Map;

public class PersonalInfoActivity extends FrmBaseActivity implements FormDataView, ImageCaptureHelper.ImageCallback {

    RoundedImageView iv_head;
    TextView tv_head;
    TextView tv_name;
    TextView tv_dept;
    TextView tv_title;
    TextView tv_sex;
    LinearLayout
            llParent;
    /**
     * 逻辑处理器
     */
    private ButtonGroupView presenter;

    /**
     * Built on the first changeHeadPhoto call and reused after that.
     */
    private ActionSheet headPhotoDialog;
    private ImageCaptureHelper photoPicker;

    public static void go(Context context) {
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_personalinfo_activity);
        setTitle(getString(R.string.user_title));
        initView();
        // The presenter starts after initView, so the avatar tag and the picker exist when it
        // first calls back.
        presenter = new PersonalInfoPresenterImpl(pageControl, this);
        presenter.start();
    }

    public void initView() {
        // An empty tag means no avatar has loaded yet. setValues compares each incoming avatar
        // value against this tag, so the tag must be set before the presenter starts.
        iv_head.setTag("");
        photoPicker = new ImageCaptureHelper();
        photoPicker.setMaxSize(360);
    }

    @Override
    public void onResult(String userId) {
        presenter.setTitle(userId);
    }

    public void changeHeadPhoto() {
        if (headPhotoDialog == null) {
            headPhotoDialog = new ActionSheet(getActivity());
            headPhotoDialog.setTitle(getString(R.string.user_change_head));
            headPhotoDialog.showItems(getString(R.string.take_photo), getString(R.string.album));
            headPhotoDialog.setItemClickListener(new ActionSheet.ItemClickListener() {
                @Override
                public void onItemClick(int which, View v) {

                    // Item 0 is the camera and item 1 the gallery; the same numbers are the
                    // request codes checked in onActivityResult.
                    if (which == 0) {
                        photoPicker.takePhoto(pageControl.getActivity(), 0);
                    } else if (which == 1) {

                        // If the gallery cannot be launched, a toast is shown instead of letting
                        // the exception escape.
                        try {
                            photoPicker.pickPhoto(pageControl.getActivity(), 1);
                        } catch (Exception ex) {
                            ToastUtil.showShort(pageControl.getContext(), getString(R.string.toast_no_album));
                            return;
                        }


                    }
                }
            });
        }
        headPhotoDialog.showSheet();
    }

    public void logout() {
        presenter.refresh();
    }

    @Override
    public void setValues(String head, String name, String dept) {
        // Reloads the avatar only when the value is empty or has changed. For example, with tag
        // "a.png", a repeat "a.png" skips the reload, while "b.png" or null reloads and stores the
        // new tag (null is stored as "").
        if (TextUtils.isEmpty(head) || !TextUtils.equals(head, iv_head.getTag().toString())) {
            AvatarLoader.load(iv_head, tv_head, name, head);
            iv_head.setTag(head == null ? "" : head);
        }
        tv_name.setText(name);
        tv_dept.setText(dept);

        // the contact rows are built once; a header refresh keeps their values
        if (llParent.getChildCount() == 0) {
            presenter.addButtons(llParent, null);
        }
    }

    @Override
    public void fill(Map<String, String> map) {
        tv_title.setText(map.get("title"));
        tv_sex.setText(map.get("sex"));
        // fill passes the map so the rows get values; setValues passes null only when no rows
        // exist yet.
        presenter.addButtons(llParent, map);
    }

    @Override
    public void fillWithKey(Map<String, String> map, String key) {
        String title = map.get("KEY_TITLE");
        String value = map.get("KEY_TAG");
        // Request code 2 routes the edited result back to onActivityResult.
        PersonalInfoEditActivity.go(pageControl.getActivity(), title, value, key, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                // The camera result is compressed from the capture the helper started, so no
                // intent is needed. The gallery result needs the returned intent.
                photoPicker.compressCapture(this);
                showLoading();
            } else if (requestCode == 1) {
                photoPicker.compressFromIntent(pageControl.getContext(), data, this);
                showLoading();
            } else if (requestCode == 2) {
                // data is read without a null check, so a RESULT_OK for code 2 must carry an
                // intent.
                String key = data.getStringExtra("key");
                String value = data.getStringExtra("text");
                presenter.addButton(llParent, key, value);
            }
        }
    }
}
