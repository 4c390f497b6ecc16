/*
 * Drives the personal info page. It shows the user's photo, name and unit from the session, loads
 * contact fields through the model, and builds one tappable row per contact field. start shows a
 * loading indicator, fills the header from the cached session right away, and fires two model
 * requests; only the second request's callbacks hide the loading indicator. addButtons builds rows
 * whose tag maps carry the field key, and addButton and the row click handler both rely on those
 * tags. setTitle submits a change through the model and refreshes the header on success, and
 * refresh asks for confirmation before logging the app out.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.c.ButtonGroupView;
import com.quaralia.app.c.FormDataView;
import com.quaralia.app.c.RemoteQueryDataSource;
import com.quaralia.app.home.PhotoUploader;
import com.quaralia.core.application.AppContextHolder;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.support.AppSession;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.dialog.DialogHelper;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PersonalInfoPresenterImpl implements ButtonGroupView {
    private PageControl page;
    private FormDataView view;
    private RemoteQueryDataSource model;

    public PersonalInfoPresenterImpl(PageControl page, FormDataView view) {
        this.page = page;
        this.view = view;
        // getParams on this model is what view.fill and the row click handler read once a request
        // has completed.
        model = new PhotoUploader(page.getContext());
    }

    @Override
    public void refresh() {
        // The null negative listener means cancelling only closes the dialog; the logout runs only
        // on confirm.
        DialogHelper.showSimpleDialog(page.getContext(), page.getContext().getString(R.string.prompt), page.getContext().getString(R.string.user_quit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppContextHolder.getInstance().logout(page.getContext());
            }
        }, null);
    }

    @Override
    public void start() {
        page.showLoading();
        // The header is painted from cached session data first, so it is not blank while the
        // requests run; it is painted again after the second request succeeds.
        refreshUserInfo();
        // This request's callbacks never hide the loading indicator. On success they fill the form
        // from model params, and on failure they only toast the message.
        model.logout(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                view.fill(model.getParams());
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                page.toast(errorMsg);
            }
        });
        model.login(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // This request owns the loading indicator: both of its outcomes hide it.
                page.hideLoading();
                refreshUserInfo();
                view.fill(model.getParams());
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                page.hideLoading();
                page.toast(errorMsg);
            }
        });
    }

    @Override
    public void addButtons(LinearLayout parent, Map<String, String> value) {
        // The add order sets the on-screen row order from top to bottom: mobile, office, short
        // number, home, email. Each key string is both looked up in value and stored as the row's
        // KEY_TAG.
        List<Map<String, String>> maps = new ArrayList<>();
        Map<String, String> mobileItemNum = buildItem(page.getContext().getString(R.string.contact_mobile_num), value, "mobile");
        Map<String, String> officeItemNum = buildItem(page.getContext().getString(R.string.contact_office_num), value, "telephoneoffice");
        Map<String, String> shortItemNum = buildItem(page.getContext().getString(R.string.contact_short_num), value, "shortmobile");
        Map<String, String> homeItemNum = buildItem(page.getContext().getString(R.string.contact_home_num), value, "telephonehome");
        Map<String, String> emailItemNum = buildItem(page.getContext().getString(R.string.contact_mail_address), value, "email");
        maps.add(mobileItemNum);
        maps.add(officeItemNum);
        maps.add(shortItemNum);
        maps.add(homeItemNum);
        maps.add(emailItemNum);
        // buildContactRows clears the parent first, so calling addButtons again replaces the rows
        // instead of appending to them.
        buildContactRows(parent, maps);
    }


    @Override
    public void setTitle(String title) {
        page.showLoading();
        // On success the header is re-read from the session. The contact rows are not rebuilt
        // here.
        model.requestQuery(title, new ResponseCallback() {
            @Override
            public void onResponse(Object data) {
                page.hideLoading();
                page.toast(page.getContext().getString(R.string.user_change_success));
                refreshUserInfo();
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                page.hideLoading();
                // A null or empty errorMsg falls back to the generic change-failed string; any
                // other message is shown as given.
                page.toast(TextUtils.isEmpty(errorMsg) ? page.getContext().getString(R.string.user_change_fail) : errorMsg);
            }
        });
    }

    @Override
    public void addButton(LinearLayout parent, String title, String item) {
        // title is matched against each row's KEY_TAG, such as "mobile", not against the displayed
        // title text.
        if (TextUtils.isEmpty(title) || parent == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            Object object = parent.getChildAt(i).getTag();
            // Children without a tag are skipped, so views not built by buildContactRows can sit
            // in the same parent.
            if (object == null) {
                continue;
            }
            Map<String, String> map = (Map<String, String>) object;
            // Only the first row whose tag matches gets its value text replaced. If no row
            // matches, nothing changes.
            if (TextUtils.equals(title, map.get("KEY_TAG"))) {
                TextView textView = (TextView) parent.getChildAt(i).findViewById(R.id.tv_value);
                textView.setText(item);
                return;
            }
        }
    }

    private void refreshUserInfo() {
        JSONObject infoObject = AppSession.getInstance().getUserInfo();
        // optString yields an empty string for a missing name or unit key, so a missing field
        // shows as blank.
        view.setValues(AppSession.getInstance().getUserPhotoUrl(),infoObject.optString("displayname"), infoObject.optString("ouname"));
    }

    private void buildContactRows(LinearLayout parent, List<Map<String, String>> maps) {
        // Existing rows are removed first so each call rebuilds the full list.
        parent.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(page.getContext());
        for (int i = 0; i < maps.size(); i++) {
            View convertView = layoutInflater.inflate(R.layout.wpl_textinfo_signline_adapter, null);
            View linLayoutTop = convertView.findViewById(R.id.toplien);
            View linLayoutMid = convertView.findViewById(R.id.middlelien);
            View linLayoutBottom = convertView.findViewById(R.id.bottomlien);
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            DrawableText tvValue = (DrawableText) convertView.findViewById(R.id.tv_value);
            //顶部
            if (i == 0) {
                linLayoutTop.setVisibility(View.VISIBLE);
            } else {
                linLayoutMid.setVisibility(View.VISIBLE);
            }
            //底部
            if (i == (maps.size() - 1)) {
                linLayoutBottom.setVisibility(View.VISIBLE);
            }
            String strTitle = maps.get(i).get("KEY_TITLE");
            String strValue = maps.get(i).get("KEY_INFO");
            // The whole item map becomes the row's tag; addButton reads KEY_TAG from it and the
            // click handler passes it to the view.
            convertView.setTag(maps.get(i));
            tvTitle.setText(strTitle);
            tvValue.setText(strValue);
            tvValue.setDrawable(R.mipmap.img_arrows_btn, 3, -1, -1);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing until the model has params, that is, until a load has filled
                    // them.
                    if (model.getParams() == null) {
                        return;
                    }
                    if (v.getTag() == null) {
                        return;
                    }
                    // The value is read from the row's text at tap time, so it reflects any later
                    // update made through addButton.
                    DrawableText tvValue = (DrawableText) v.findViewById(R.id.tv_value);
                    view.fillWithKey((Map<String, String>) v.getTag(), tvValue.getText().toString());
                }
            });
            parent.addView(convertView);
        }
    }

    private Map<String, String> buildItem(String title, Map<String, String> value, String key) {
        Map<String, String> item = new HashMap<>();
        item.put("KEY_TITLE", title);
        // With a null value map or key, the row gets an empty value and no KEY_TAG, so addButton
        // can never match it. A key that is absent from value stores a null KEY_INFO.
        if (value != null && key != null) {
            item.put("KEY_INFO", value.get(key));
            item.put("KEY_TAG", key);
        } else {
            item.put("KEY_INFO", "");
        }
        return item;
    }
}
