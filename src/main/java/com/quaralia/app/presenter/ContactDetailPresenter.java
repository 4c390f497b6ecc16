/*
 * Drives a contact detail page: a header of action buttons, a column of info rows, and the click
 * handling for both. Each button and row stores an action tag (copy -1, message 0, phone 1, IM 2,
 * mail 3) as its view tag, and onClick dispatches on that tag, with this presenter as the listener
 * for all of them. start first runs the model's logout call and, whatever its outcome, then
 * loadDetail runs login; bindItem fills the views from the model's getParams map. Starting a call
 * or SMS marks the page, so leaving it posts a MessageEvent through EventBus.
 */
package com.quaralia.app.presenter;

import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.c.HeaderView;
import com.quaralia.app.c.LoadView;
import com.quaralia.app.c.RemoteDataSource;
import com.quaralia.app.home.ContactDetailModel;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.image.AvatarLoader;
import com.quaralia.core.media.DensityUtil;
import com.quaralia.core.media.KeyboardUtil;
import com.quaralia.core.media.PermissionUtil;
import com.quaralia.core.support.AppSession;
import com.quaralia.core.support.ClipboardUtil;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.quaralia.ui.util.phone.PhoneCallUtil;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.popup.ActionSheet;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactDetailPresenter implements HeaderView, View.OnClickListener
{
    /**
     * Value carried in the MessageEvent that is posted on exit after a call or SMS.
     */
    public static int maxCount = 10;
    private PageControl control;
    private LoadView view;

    /**
     * Tag values set on views by createActionButton and addInfoRow and read back in onClick; they
     * must stay distinct from one another.
     */
    private int copyTag = -1;
    private int messageTag = 0;
    private int phoneTag = 1;
    private int imTag = 2;
    private int mailTag = 3;

    private RemoteDataSource dataModel;
    private ActionSheet actionSheet;
    /**
     * Set by launchPhoneAction and read when the page closes.
     */
    private boolean needRefresh = false;

    public ContactDetailPresenter(PageControl control, LoadView view) {
        this.control = control;
        this.view = view;

        // Both ids come from the intent that opened the page and are handed to the model, which
        // does the lookups.
        String userguid = control.getActivity().getIntent().getStringExtra("userguid");
        String sequenceid = control.getActivity().getIntent().getStringExtra("sequenceid");
        dataModel = new ContactDetailModel(control.getContext(), userguid, sequenceid);
        // One sheet is reused for every menu; each use resets its title, items and listener before
        // showing it.
        actionSheet = new ActionSheet(control.getActivity());
    }

    @Override
    public boolean isExpanded() {
        // Posts the refresh event only when a call or SMS was started from this page, then
        // finishes the activity and returns false in every case.
        if (needRefresh) {
            MessageEvent event = new MessageEvent(maxCount);
            EventBus.getDefault().post(event);
        }
        control.getActivity().finish();
        return false;
    }

    @Override
    public void onClick(View v) {
        // The tag is an int set by createActionButton or addInfoRow; a view without such a tag
        // would fail this cast.
        int id = (int) v.getTag();
        if (id == phoneTag || id == messageTag) {
            if (v instanceof TextView) {
                // When the permission is missing, the request is started and this tap ends here,
                // so the user must tap again after granting it.
                if (id == phoneTag && ! (PermissionUtil.hasPermission(control.getContext(), PermissionUtil.PERMISSION_PHONE))) {
                    PermissionUtil.requestPermission(control.getContext(), PermissionUtil.PERMISSION_PHONE, PermissionUtil.REQUEST_CODE_PHONE);
                    return;
                }
                if (id == messageTag && ! (PermissionUtil.hasPermission(control.getContext(), PermissionUtil.PERMISSION_SMS))) {
                    PermissionUtil.requestPermission(control.getContext(), PermissionUtil.PERMISSION_SMS, PermissionUtil.REQUEST_CODE_SMS);
                    return;
                }
                // Collects the mobile, office and home numbers in that order, skipping empty ones
                // and any containing '*', which are treated as masked.
                ArrayList<String> numList = new ArrayList<>();
                Map<String, String> params = dataModel.getParams();
                String mobile = params.get("mobile");
                String phoneOffice = params.get("telephoneoffice");
                String phoneHome = params.get("telephonehome");
                if (!TextUtils.isEmpty(mobile) && ! (mobile.contains("*"))) {
                    numList.add(mobile);
                }
                if (!TextUtils.isEmpty(phoneOffice) && ! (phoneOffice.contains("*"))) {
                    numList.add(phoneOffice);
                }
                if (!TextUtils.isEmpty(phoneHome) && ! (phoneHome.contains("*"))) {
                    numList.add(phoneHome);
                }
                final String[] numbers = numList.toArray(new String[numList.size()]);
                // Example: a masked mobile plus office and home numbers gives two entries, so a
                // picker sheet opens. A single number acts at once, and none does nothing.
                if (numbers.length > 1) {
                    actionSheet.setTitle(control.getContext().getString(R.string.contact_select_num));
                    actionSheet.showItems(numbers);
                    actionSheet.setItemClickListener(new ActionSheet.ItemClickListener() {
                        @Override
                        public void onItemClick(int index, View v) {
                            launchPhoneAction(id, numbers[index]);
                        }
                    });
                    actionSheet.showSheet();
                }
                else if (numbers.length == 1) {
                    launchPhoneAction(id, numbers[0]);
                }
            }
            else if (v instanceof LinearLayout) {
                // An info row acts on the trimmed number it displays and offers call, copy and
                // add-to-contacts; click indexes 0, 1 and 2 map to those three.
                String number = ((TextView) v.findViewById(R.id.tv_info)).getText().toString().trim();
                if (! (number.contains("*")) && !TextUtils.isEmpty(number)) {
                    actionSheet.setTitle(number);
                    actionSheet.showItems(control.getContext().getString(R.string.contact_call_phone), control.getContext().getString(R.string.copy),
                            control.getContext().getString(R.string.contact_add_contact));
                    actionSheet.setItemClickListener(new ActionSheet.ItemClickListener() {
                        @Override
                        public void onItemClick(int index, View v) {
                            if (index == 0) {
                                launchPhoneAction(id, number);
                            }
                            else if (index == 1) {
                                ClipboardUtil.copy(control.getContext(), number);
                                control.toast(control.getContext().getString(R.string.copy_success));
                            }
                            else if (index == 2) {
                                insertContact(dataModel.getParams().get("displayname"), number);
                            }
                        }
                    });
                    actionSheet.showSheet();
                }
            }
        }
        else if (id == imTag) {
            Map<String, String> params = dataModel.getParams();
            // Default message, replaced by a self-chat warning, or skipped entirely when a chat is
            // opened.
            String text = control.getContext().getString(R.string.status_data_error);
            if (params != null) {
                String sequenceid = params.get("sequenceid");
                if (!TextUtils.isEmpty(sequenceid)) {
                    // With the fastmsg token, opening a chat with the user's own sequenceid is
                    // refused with a warning instead.
                    if ("fastmsg".equals(dataModel.getToken()) && TextUtils.equals(sequenceid, AppSession.getInstance().getUserInfo().optString("sequenceid"))) {
                        text = control.getContext().getString(R.string.contact_chatto_self_warning);
                    }
                    else {
                        Map<String, String> param = new HashMap<>(16);
                        param.put("method", "goChatting");
                        param.put("sequenceid", sequenceid);
                        param.put("name", params.get("displayname"));
                        param.put("usertype", "1");
                        // usertype "1" marks a person chat; on success the detail page closes so
                        // that the chat replaces it.
                        PluginRouter.getInstance().callWithParams(control.getContext(), dataModel.getToken(), "provider", "openNewPage", param, new ResponseCallback<JsonObject>() {
                            @Override
                            public void onResponse(JsonObject jsonObject) {
                                control.getActivity().finish();
                            }

                            @Override
                            public void onFailure(int errCode, @Nullable String errDesc, @Nullable JsonObject extra) {
                                control.toast(errDesc);
                            }
                        });
                        // Skips the error toast below.
                        return;
                    }
                }
            }
            control.toast(text);
        }
        else if (id == mailTag) {
            // With no params at all the tap does nothing, unlike the IM case, which shows a toast.
            if (dataModel.getParams() != null) {
                String userguid = dataModel.getParams().get("userguid");
                String displayname = dataModel.getParams().get("displayname");
                if (!TextUtils.isEmpty(userguid) && !TextUtils.isEmpty(displayname)) {
                    String account = dataModel.getAccount();
                    // Joins the query with '?' or '&' depending on whether the account URL already
                    // has one. For example, "page" gives "page?touserguid=U&tousername=N", and
                    // "page?a=1" gives "page?a=1&touserguid=U&tousername=N".
                    String token = account + (account.contains("?") ? "&" : "?");
                    String touserguid = "touserguid=" + userguid + "&tousername=" + displayname;
                    String url = token + touserguid;
                    Map<String, String> param = new HashMap<>(16);
                    param.put("pageurl", url);
                    // The callback is null, so neither success nor failure is reported back.
                    PluginRouter.getInstance().callByName(control.getContext(), "ejs.provider.openNewPage", param, null);
                }
                else {
                    control.toast(control.getContext().getString(R.string.status_data_error));

                }
            }
        }
        else if (id == copyTag) {
            // The copy menu has one item, so only index 0 acts.
            TextView titleView = (TextView) v.findViewById(R.id.tv_info);
            String text = titleView.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                actionSheet.setTitle(text);
                actionSheet.showItems(control.getContext().getString(R.string.copy));
                actionSheet.setItemClickListener(new ActionSheet.ItemClickListener() {
                    @Override
                    public void onItemClick(int index, View v) {
                        if (index == 0) {
                            ClipboardUtil.copy(control.getContext(), text);
                            control.toast(control.getContext().getString(R.string.copy_success));
                        }
                    }
                });
                actionSheet.showSheet();
            }
        }
    }

    @Override
    public void start() {
        view.loadData();
        // Both outcomes fall through to loadDetail, so the detail request is made even when this
        // first call fails; a failure only adds a toast.
        dataModel.logout(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                view.cancelLoad();
                loadDetail();
            }

            @Override
            public void onFailure(int errCode, @Nullable String errDesc, @Nullable JsonObject extra) {
                control.toast(errDesc);
                view.cancelLoad();
                loadDetail();
            }
        });
    }

    @Override
    public void bindItem(DrawableText nameText, ImageView imageView, TextView error, LinearLayout layout) {
        // Nothing is bound while the model has no params.
        Map<String, String> info = dataModel.getParams();
        if (info != null) {
            String displayname = info.get("displayname");
            String sex = info.get("sex");
            String headurl = info.get("photourl");
            String ouname = info.get("ouname");
            String baseouname = info.get("baseouname");
            String mobile = info.get("mobile");
            String phonehome = info.get("telephonehome");
            String phoneoffice = info.get("telephoneoffice");
            String email = info.get("email");
            String title = info.get("title");

            nameText.setText(displayname);
            int iconSize = DensityUtil.dp2px(control.getContext(), 18f);
            // The sex value is compared with the localized man and woman strings; any other value
            // leaves the name without a tag icon.
            if (TextUtils.equals(control.getContext().getString(R.string.contact_man), sex)) {
                nameText.setDrawable(R.mipmap.img_boy_tag, 3, iconSize, iconSize);
            }
            else if (TextUtils.equals(control.getContext().getString(R.string.contact_woman), sex)) {
                nameText.setDrawable(R.mipmap.img_girl_tag, 3, iconSize, iconSize);
            }

            // Uses a placeholder name for the avatar when displayname is null.
            AvatarLoader.load(imageView, error, displayname == null ? control.getContext().getString(R.string.contact_no_net_username) : displayname, AppSession.getInstance().buildUrl(headurl));

            String dept = "";
            // Joins base unit and unit with a hyphen only when both are non-empty; "HQ" and
            // "Sales" give "HQ-Sales". Otherwise the non-null parts are concatenated, so "HQ" and
            // null give "HQ".
            if (TextUtils.isEmpty(baseouname) || TextUtils.isEmpty(ouname)) {
                dept = (baseouname == null ? "" : baseouname) + (ouname == null ? "" : ouname);
            }
            else {
                dept = baseouname + "-" + ouname;
            }

            // The first row uses type 1, which clears the layout, so binding again replaces the
            // rows instead of appending to them; the last row uses -1 to draw the closing line.
            addInfoRow(layout, 1, control.getContext().getString(R.string.contact_mobile_num), mobile, phoneTag);
            addInfoRow(layout, 0, control.getContext().getString(R.string.contact_office_num), phoneoffice, phoneTag);
            addInfoRow(layout, 0, control.getContext().getString(R.string.contact_home_num), phonehome, phoneTag);
            addInfoRow(layout, 0, control.getContext().getString(R.string.contact_mail_address), email, copyTag);
            addInfoRow(layout, 0, control.getContext().getString(R.string.contact_dept), dept, copyTag);
            // Each extra entry adds another department row that shows its secondouname.
            List<Map<String, String>> userList = dataModel.getUserList();
            if (userList != null && ! (userList.isEmpty())) {
                for (Map<String, String> item : userList) {
                    addInfoRow(layout, 0, control.getContext().getString(R.string.contact_dept), item.get("secondouname"), copyTag);
                }
            }
            addInfoRow(layout, - 1, control.getContext().getString(R.string.contact_duty), title, copyTag);
        }
    }

    /**
     * Any id other than phoneTag sends an SMS.
     */
    private void launchPhoneAction(int id, String phoneNum) {
        if (id == phoneTag) {
            PhoneCallUtil.call(control.getContext(), phoneNum);
        }
        else {
            KeyboardUtil.sendSms(control.getContext(), phoneNum);
        }
        // Because the flag is set here, the exit event is posted only after a call or SMS has
        // actually been started.
        dataModel.clearSession();
        needRefresh = true;
    }

    @Override
    public void setHeader(LinearLayout header) {
        header.addView(createActionButton(control.getContext().getString(R.string.contact_message), R.mipmap.img_note_address_btn, messageTag));
        header.addView(createActionButton(control.getContext().getString(R.string.contact_phone), R.mipmap.img_phone_address_btn, phoneTag));
        // The IM button needs a non-null token and the mail button a non-empty account; the
        // message and phone buttons are always added.
        if (dataModel.getToken() != null) {
            header.addView(createActionButton(control.getContext().getString(R.string.contact_im), R.mipmap.img_micro_msg_address_btn, imTag));
        }
        if (!TextUtils.isEmpty(dataModel.getAccount())) {
            header.addView(createActionButton(control.getContext().getString(R.string.contact_mail), R.mipmap.img_email_address_btn, mailTag));
        }
    }

    private void loadDetail() {
        control.showLoading();
        dataModel.login(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                control.hideLoading();
                // The loading view is cancelled only on success; a failure is reported just by the
                // toast.
                view.cancelLoad();
            }

            @Override
            public void onFailure(int errCode, @Nullable String errDesc, @Nullable JsonObject extra) {
                control.hideLoading();
                control.toast(TextUtils.isEmpty(errDesc) ? control.getContext().getString(R.string.status_server_error) : errDesc);
            }
        });
    }

    /**
     * Type 1 starts a fresh list and shows the middle divider, -1 shows the bottom divider for the
     * last row, and any other value shows the middle divider. layoutId becomes the click tag of
     * the row's button area.
     */
    private void addInfoRow(LinearLayout layout, int type, String title, String info, int layoutId) {
        View row = View.inflate(control.getContext(), R.layout.wpl_textinfo_adapter, null);
        View layoutButtonRow = row.findViewById(R.id.ll_btn);
        View layoutLineMiddleRow = row.findViewById(R.id.ll_line_middle);
        View layoutLineBottomRow = row.findViewById(R.id.ll_line_bottom);
        TextView titleView = (TextView) row.findViewById(R.id.tv_title);
        TextView infoView = (TextView) row.findViewById(R.id.tv_info);
        // A null title or info is shown as empty text.
        titleView.setText(title == null ? "" : title);
        infoView.setText(info == null ? "" : info);
        layoutButtonRow.setTag(layoutId);
        layoutButtonRow.setOnClickListener(this);

        if (type == 1) {
            layout.removeAllViews();
            layoutLineMiddleRow.setVisibility(View.VISIBLE);
            layoutLineBottomRow.setVisibility(View.GONE);
        }
        else if (type == - 1) {
            layoutLineMiddleRow.setVisibility(View.GONE);
            layoutLineBottomRow.setVisibility(View.VISIBLE);
        }
        else {
            layoutLineMiddleRow.setVisibility(View.VISIBLE);
            layoutLineBottomRow.setVisibility(View.GONE);
        }
        layout.addView(row);
    }

    private DrawableText createActionButton(String text, int icon, int id) {
        int iconLeft = DensityUtil.dp2px(control.getContext(), 40);
        // The icon is a 40dp square, and the text is 13sp with 10dp of vertical padding.
        final DrawableText button = new DrawableText(control.getContext(), text, icon, 1, iconLeft, iconLeft);
        int pad = DensityUtil.dp2px(control.getContext(), 10);
        button.setCompoundDrawablePadding(10);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        button.setTextColor(control.getContext().getResources().getColor(R.color.text_grey));
        button.setTag(id);
        button.setOnClickListener(this);
        button.setBackgroundResource(R.drawable.frm_click_listitem_bg);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, pad, 0, pad);
        return button;
    }

    /**
     * Opens the system insert-contact screen prefilled with the name and number; nothing is saved
     * until the user confirms there.
     */
    private void insertContact(String name, String phone) {
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        Intent intent = new Intent(Intent.ACTION_INSERT, uri);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        control.getContext().startActivity(intent);
    }
}
