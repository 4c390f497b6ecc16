package com.quaralia.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaralia.app.view.AboutActivity;
import com.quaralia.app.view.ChangePwdActivity;
import com.quaralia.app.view.FileManageActivity;
import com.quaralia.app.view.LoginActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.PersonalInfoActivity;
import com.quaralia.app.view.PersonalInfoEditActivity;
import com.quaralia.app.view.PersonalFragment;
import com.quaralia.app.view.SecuritySettingActivity;
import com.quaralia.app.view.SettingActivity;
import com.quaralia.core.support.AppSession;
import com.quaralia.core.support.PathUtil;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import stubserver.StandInServer;

/** The mine tab and what it opens (personal info, a field's editor, change password), signed in as zhangsan. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(18686);
        AppFlow.signIn("zhangsan", "zhangsan123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The activity that activity started, built and shown. */
    private static <T extends Activity> T follow(Activity activity, Class<T> type) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The personal info row (title, value) whose title is title. */
    private static View infoRow(PersonalInfoActivity info, int titleId) {
        LinearLayout rows = info.findViewById(R.id.ll_parent);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (info.getString(titleId).equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_title)).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private static void save(PersonalInfoEditActivity edit, String value) {
        ((EditText) edit.findViewById(R.id.et)).setText(value);
        edit.getNbViewHolder().rightTexts[0].performClick();
    }

    @Test
    public void mineTabShowsTheUserAndItsMenuOpensThePages() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        LinearLayout tabs = main.findViewById(R.id.ll_tab);
        assertEquals(main.getString(R.string.tab_personal), ((TextView) tabs.getChildAt(tabs.getChildCount() - 1).findViewById(R.id.tv_tab)).getText().toString());
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        View mine = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            mine = fragment instanceof PersonalFragment ? fragment.getView() : mine;
        }
        assertEquals("张三", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("办公室", ((TextView) mine.findViewById(R.id.tv_dept)).getText().toString());

        int[] rows = {R.string.set_myfile, R.string.set_account_save, R.string.feedback_title, R.string.about_title, R.string.set_title};
        Class<?>[] pages = {FileManageActivity.class, SecuritySettingActivity.class, EJSWebLoader.class, AboutActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            ViewGroup menu = mine.findViewById(R.id.ll_menu);
            clickRow(menu, main.getString(rows[i]));
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(pages[i].getName(), next.getComponent().getClassName());
            if (pages[i] == EJSWebLoader.class) {
                assertEquals(server.url() + "h5/feedback?userid={userguid}", ((EJSBean) next.getSerializableExtra("bean")).pageUrl);
            }
        }
        mine.findViewById(R.id.rl_personal).performClick();
        assertEquals(PersonalInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static void clickRow(View view, String text) {
        if (view.getId() == R.id.rl_btn && text.equals(((TextView) view.findViewById(R.id.tv_text)).getText().toString())) {
            view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            clickRow(((ViewGroup) view).getChildAt(i), text);
        }
    }

    @Test
    public void myFilesGroupsByTypeAndAFilesMenuRenamesAndDeletes() throws Exception {
        File dir = new File(PathUtil.getDirPath(null));
        for (String name : new String[]{"年度报告.docx", "说明.txt", "合影.jpg", "资料.zip", "备忘"}) {
            Files.write(new File(dir, name).toPath(), name.getBytes("UTF-8"));
        }
        FileManageActivity files = Robolectric.setupActivity(FileManageActivity.class);
        int[] tabs = {R.id.tv_word, R.id.tv_media, R.id.tv_zip, R.id.tv_other};
        int[] counts = {2, 1, 1, 1};
        for (int i = 3; i >= 0; i--) {
            files.findViewById(tabs[i]).performClick();
            assertEquals(files.getString(R.string.myfile_count, counts[i] + ""), text(files, R.id.tv_tips));
        }

        rowOf(files.getWindow().getDecorView(), "年度报告.docx").performClick();
        ListView menu = AppFlow.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        String[] items = new String[menu.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(((java.util.Map<?, ?>) menu.getItemAtPosition(i)).get("text"));
        }
        assertArrayEquals(new String[]{files.getString(R.string.myfile_open), files.getString(R.string.send),
                files.getString(R.string.delete), files.getString(R.string.myfile_rename)}, items);
        menu.performItemClick(null, 3, 3);
        View rename = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) rename.findViewById(R.id.im_dialog_et)).setText("总结");
        rename.findViewById(R.id.btn_positive).performClick();
        assertTrue(new File(dir, "总结.docx").isFile());
        assertFalse(new File(dir, "年度报告.docx").exists());
        shadowOf(android.os.Looper.getMainLooper()).idle();

        rowOf(files.getWindow().getDecorView(), "总结.docx").performClick();
        AppFlow.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 2, 2);
        assertFalse(new File(dir, "总结.docx").exists());
        assertEquals(files.getString(R.string.myfile_count, "1"), text(files, R.id.tv_tips));

        // a name without an extension is renamed as a whole
        files.findViewById(R.id.tv_other).performClick();
        rowOf(files.getWindow().getDecorView(), "备忘").performClick();
        AppFlow.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 3, 3);
        rename = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("备忘", ((EditText) rename.findViewById(R.id.im_dialog_et)).getText().toString());
        ((EditText) rename.findViewById(R.id.im_dialog_et)).setText("便签");
        rename.findViewById(R.id.btn_positive).performClick();
        assertTrue(new File(dir, "便签").isFile());
    }

    /** The clickable root of the file row (a RecyclerView's child) that shows text. */
    private static View rowOf(View view, String text) {
        if (view.getParent() instanceof android.support.v7.widget.RecyclerView) {
            java.util.ArrayList<View> hits = new java.util.ArrayList<>();
            view.findViewsWithText(hits, text, View.FIND_VIEWS_WITH_TEXT);
            return hits.isEmpty() ? null : view.findViewById(R.id.rl_root);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = rowOf(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void editingTheMobileRefusesABadNumberAndSavesAGoodOneOnTheServer() throws Exception {
        PersonalInfoActivity info = Robolectric.setupActivity(PersonalInfoActivity.class);
        AppFlow.runUntil(() -> "主任".equals(text(info, R.id.tv_title)));
        assertEquals("男", text(info, R.id.tv_sex));
        TextView mobile = infoRow(info, R.string.contact_mobile_num).findViewById(R.id.tv_value);
        assertEquals("13800000001", mobile.getText().toString());

        infoRow(info, R.string.contact_mobile_num).performClick();
        PersonalInfoEditActivity edit = follow(info, PersonalInfoEditActivity.class);
        assertEquals("13800000001", ((EditText) edit.findViewById(R.id.et)).getText().toString());
        save(edit, "1380000");
        assertEquals(edit.getString(R.string.user_mobile_format_error), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        save(edit, "13912345678");
        AppFlow.runUntil(edit::isFinishing);
        assertEquals("13912345678", server.store.user("zhangsan").get("mobile").getAsString());

        shadowOf(info).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // the row is looked up again: the contact and detail replies each rebuild the rows
        assertEquals("13912345678", ((TextView) infoRow(info, R.string.contact_mobile_num).findViewById(R.id.tv_value)).getText().toString());
    }

    @Test
    public void aNewAvatarIsUploadedAndServed() throws Exception {
        PersonalInfoActivity info = Robolectric.setupActivity(PersonalInfoActivity.class);
        AppFlow.runUntil(() -> "主任".equals(text(info, R.id.tv_title)));
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        info.findViewById(R.id.rl_head).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickText(sheet.getContentView(), info.getString(R.string.album));
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        AppFlow.runUntil(() -> !AppSession.getInstance().getUserInfo().optString("photourl").isEmpty());
        String url = AppSession.getInstance().getUserInfo().optString("photourl");
        assertEquals(url, server.store.user("zhangsan").get("photourl").getAsString());
        assertEquals(info.getString(R.string.user_change_success), ShadowToast.getTextOfLatestToast());
        // the contact rows keep the user's values and open the editor
        View mobile = infoRow(info, R.string.contact_mobile_num);
        assertEquals("13800000001", ((TextView) mobile.findViewById(R.id.tv_value)).getText().toString());
        mobile.performClick();
        follow(info, PersonalInfoEditActivity.class);
        try (InputStream served = new URL(url).openStream()) {
            File sent = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "image").listFiles()[0];
            assertArrayEquals(Files.readAllBytes(sent.toPath()), served.readAllBytes());
        }
    }

    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            clickText(((ViewGroup) view).getChildAt(i), text);
        }
    }

    @Test
    public void changePasswordRefusesAWrongOldOneThenTheNewOneSignsIn() throws Exception {
        SecuritySettingActivity security = Robolectric.setupActivity(SecuritySettingActivity.class);
        security.findViewById(R.id.rl_changepwd).performClick();
        ChangePwdActivity change = follow(security, ChangePwdActivity.class);
        fill(change, "wrong", "new-pass1", "new-pass2");
        assertEquals(change.getString(R.string.pwd_notsame_error), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        fill(change, "wrong", "new-pass1", "new-pass1");
        AppFlow.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(com.quaralia.ui.R.id.iv_image) == null);

        fill(change, "zhangsan123", "new-pass1", "new-pass1");
        AppFlow.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(com.quaralia.ui.R.id.iv_image) != null);
        ShadowDialog.getLatestDialog().findViewById(com.quaralia.ui.R.id.btn_positive).performClick();
        assertFalse(AppSession.getInstance().isLogin());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        AppFlow.runUntil(() -> !server.store.isSignedIn("zhangsan"));

        AppFlow.signInOn(next, "zhangsan", "new-pass1");
        assertTrue(server.store.isSignedIn("zhangsan"));
    }

    private static void fill(ChangePwdActivity change, String old, String newPwd, String confirm) {
        ((EditText) change.findViewById(R.id.et_oldpwd)).setText(old);
        ((EditText) change.findViewById(R.id.et_newpwd)).setText(newPwd);
        ((EditText) change.findViewById(R.id.et_confirmnewpwd)).setText(confirm);
        change.getNbViewHolder().rightTexts[0].performClick();
    }
}
