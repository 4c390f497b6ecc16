package com.quaralia.app.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.c.SectionView;
import com.quaralia.app.c.TextGroupView;
import com.quaralia.app.presenter.PersonalPresenter;
import com.quaralia.core.util.image.AvatarLoader;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.Map;

/**
 * 我的：头部（头像、姓名、部门，点击进入个人信息）和菜单（我的文件、账号与安全、意见反馈、关于、设置）；
 * 回到本页时按会话中的用户信息重新显示.
 */
public class PersonalFragment extends FrmBaseFragment implements TextGroupView {
    private SectionView presenter;
    private LinearLayout llMenu;

    public static PersonalFragment newInstance() {
        PersonalFragment fragment = new PersonalFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageStyle", -1);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.wpl_personal_fragment);
        llMenu = (LinearLayout) findViewById(R.id.ll_menu);
        findViewById(R.id.rl_personal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalInfoActivity.go(getContext());
            }
        });
        presenter = new PersonalPresenter(pageControl, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Started on every resume rather than once, so the header and menus reflect the session's
        // current user.
        presenter.start();
    }

    @Override
    public void showText(String name, String dept, String photo) {
        // The avatar loader receives both the image view and the text view, with the name and
        // photo.
        AvatarLoader.load((RoundedImageView) findViewById(R.id.iv_head), (TextView) findViewById(R.id.tv_head), name, photo);
        ((TextView) findViewById(R.id.tv_name)).setText(name);
        ((TextView) findViewById(R.id.tv_dept)).setText(dept);
    }

    @Override
    public void showGroups(List<List<Map<String, String>>> groups) {
        // Cleared first so that repeated resumes do not stack duplicate menu groups.
        llMenu.removeAllViews();
        presenter.showSections(llMenu, groups);
    }
}
