/*
 * Drives the mine tab and every screen it leads to on a Robolectric host. The host is started with
 * camera permission before each test, and after each test the mesh is released and the host
 * stopped. Helpers find views by id name or by shown text through AppHost, failing with a dump of
 * the screen. inFront polls until an activity of a class is in front, and back finishes one and
 * idles. Each test signs up, taps through the screens, then checks toasts, the screen in front and
 * the server side through HttpManager's API or AppHost.server().
 */
package com.garvevel.yomolight.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garvevel.yomolight.AppHost;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.bean.FeedbackInfo;
import com.garvevel.yomolight.bean.LoginInfo;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.manager.HttpManager;
import com.garvevel.yomolight.manager.JXManager;
import com.garvevel.yomolight.manager.PersistentCookieStore;
import com.garvevel.yomolight.manager.UserManager;
import com.garvevel.yomolight.mvp.aboutus.AboutActivity;
import com.garvevel.yomolight.mvp.firmware.FirmwareActivity;
import com.garvevel.yomolight.mvp.helpfeedback.HelpFeedBackActivity;
import com.garvevel.yomolight.mvp.helpfeedback.feedback.devicetype.EquipmentTypeActivity;
import com.garvevel.yomolight.mvp.helpfeedback.feedback.questiontype.QuestionTypeActivity;
import com.garvevel.yomolight.mvp.helpfeedback.feedbacklist.FeedBackListActivity;
import com.garvevel.yomolight.mvp.helpfeedback.help.HelpActivity;
import com.garvevel.yomolight.mvp.helpfeedback.helpdetail.HelpDetailActivity;
import com.garvevel.yomolight.mvp.login_register.quicklogin.QuickLoginActivity;
import com.garvevel.yomolight.mvp.login_register.resetpwd.EmailResetPwdActivity;
import com.garvevel.yomolight.mvp.login_register.resetpwd.PhoneResetPwdActivity;
import com.garvevel.yomolight.mvp.main.MainActivity;
import com.garvevel.yomolight.mvp.set.SetActivity;
import com.garvevel.yomolight.mvp.set.agreement.AgreementActivity;
import com.garvevel.yomolight.mvp.user.UserInfoActivity;
import com.garvevel.yomolight.mvp.voiceservice.VoiceServiceActivity;
import com.garvevel.yomolight.mvp.web.WebViewActivity;
import com.garvevel.yomolight.mvp.zxing.qrcode.ShareActivity;
import com.garvevel.yomolight.mvp.zxing.scan.ScanQrCodeActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.telbevan.iot.ext.sigmesh.MeshHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The mine tab and the screens it leads to: settings, agreement, about, help and feedback, user info, voice. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    private AppHost host;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        host = AppHost.start("503,505");
        // Granted up front so the scanner screen can open without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        JXManager.getInstance().release();
        host.stop();
    }

    /**
     * Takes the id as a resource name string. When nothing matches, the failure message carries
     * the whole current screen.
     */
    private static View view(String id) {
        View view = AppHost.find(id);
        assertNotNull("no view " + id + " shown:\n" + AppHost.screen(), view);
        return view;
    }

    private static void tap(String id) {
        AppHost.click(view(id));
    }

    /**
     * Looks a view up by its shown text rather than its id, for rows that are told apart only by
     * their label.
     */
    private static void tapText(String text) {
        View view = AppHost.findText(text);
        assertNotNull("no text " + text + " shown:\n" + AppHost.screen(), view);
        AppHost.click(view);
    }

    private static String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Sets the text directly, without key events, so input filters or watchers that act on typing
     * may not run.
     */
    private static void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private Activity screen() {
        // Idles the main looper first so that pending starts and finishes are applied before the
        // front activity is read.
        MeshHost.idle();
        return host.current();
    }

    /** Waits for the screen of that class to be in front. */
    private <T extends Activity> T inFront(Class<T> screen) {
        // Each poll goes through screen(), which idles, so a start that is still queued gets its
        // chance to run.
        MeshHost.waitUntil(screen.getSimpleName() + " in front", () -> screen.isInstance(screen()));
        return screen.cast(screen());
    }

    private static void back(Activity screen) {
        // Finishing and then idling lets the screen underneath resume before the next step.
        screen.finish();
        MeshHost.idle();
    }

    private static List<?> items(Activity screen, int recycler) {
        // Counts the adapter's data, not the laid-out rows, and assumes the list uses a
        // BaseQuickAdapter; another adapter type would make the cast throw.
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) screen.findViewById(recycler)).getAdapter()).getData();
    }

    private static View row(Activity screen, int recycler, int position) {
        // Returns null for a row that is not laid out yet.
        return ((RecyclerView) screen.findViewById(recycler)).getLayoutManager().findViewByPosition(position);
    }

    private MainActivity mineTab() {
        MainActivity main = host.launch(MainActivity.class, new Intent());
        // Waits for the sync flag to clear first, so the tab tap is not lost while the main screen
        // is still syncing.
        MeshHost.waitUntil("main screen synced", () -> !UserManager.getNotSync());
        tapText("我的");
        return main;
    }

    @Test
    public void mineTabShowsTheNicknameAndLeadsToEachScreen() {
        LoginInfo user = AppHost.signUp("abc12345");
        MainActivity main = mineTab();
        // The nickname shown is the name the signup returned.
        assertEquals(user.getName(), text("tv_mine_nickname"));

        tapText("扫描");
        back(inFront(ScanQrCodeActivity.class));
        // With no device saved, a share tap only shows a toast and leaves main in front. The same
        // tap at the end of this test opens the share screen once a lamp record exists.
        tapText("权限分享");
        assertEquals("当前手机未绑定任何设备!", ShadowToast.getTextOfLatestToast());
        assertEquals(main, screen());
        tapText("固件升级");
        back(inFront(FirmwareActivity.class));
        tapText("语音服务");
        VoiceServiceActivity voice = inFront(VoiceServiceActivity.class);
        // The voice screen lists three entries, and row 1 gives the toast seen for features not
        // offered.
        assertEquals(3, items(voice, R.id.recycler_voice_service).size());
        AppHost.click(row(voice, R.id.recycler_voice_service, 1));
        assertEquals("敬请期待!", ShadowToast.getTextOfLatestToast());
        back(voice);
        tapText("设置");
        back(inFront(SetActivity.class));
        tap("iv_head");
        back(inFront(UserInfoActivity.class));

        // One LIGHT record parsed from JSON is enough for the share row to open the share screen.
        DeviceManager.getInstance().saveData(app, new com.google.gson.Gson().fromJson(
                "{\"deviceId\":\"a4c1380000aa\",\"type\":\"LIGHT\",\"name\":{\"nickname\":\"灯\"}}", DeviceListBean.class));
        tapText("权限分享");
        assertNotNull(inFront(ShareActivity.class));
    }

    @Test
    public void settingsOpenTheAgreementPagesAndAboutAndAnswerTheOtherRows() {
        AppHost.signUp("abc12345");
        SetActivity set = host.launch(SetActivity.class, new Intent());
        tapText("用户协议");
        AgreementActivity agreement = inFront(AgreementActivity.class);
        tap("ll_agreement_privacy");
        WebViewActivity privacy = inFront(WebViewActivity.class);
        assertEquals("隐私政策", text("tv_title"));
        assertTrue(privacy.getIntent().getStringExtra("url").endsWith("/隐私.html"));
        // The web view loads exactly the url extra the agreement page put in the intent.
        assertEquals(privacy.getIntent().getStringExtra("url"), ((org.robolectric.shadows.ShadowWebView) org.robolectric.shadow.api.Shadow.extract(privacy.findViewById(R.id.webview))).getLastLoadedUrl());
        // ll_back is the in-page back button, and it returns to the agreement page.
        tap("ll_back");
        assertEquals(agreement, screen());
        tap("ll_agreement_serve");
        WebViewActivity serve = inFront(WebViewActivity.class);
        assertEquals("服务协议", text("tv_title"));
        assertTrue(serve.getIntent().getStringExtra("url").endsWith("/协议.html"));
        back(serve);
        back(agreement);

        tapText("语言");
        assertEquals("敬请期待!", ShadowToast.getTextOfLatestToast());
        // Language and update checks only toast and keep the settings screen in front.
        tapText("检查更新");
        assertEquals("已是最新版本!", ShadowToast.getTextOfLatestToast());
        assertEquals(set, screen());
        tapText("关于我们");
        AboutActivity about = inFront(AboutActivity.class);
        // The about rows arrive asynchronously, so the asserts wait until all five are present.
        MeshHost.waitUntil("about data", () -> items(about, R.id.recycler_about).size() == 5);
        assertEquals("service@light.example", text("tv_about_content"));
        assertEquals("邮箱", text("tv_about_title"));
    }

    @Test
    public void aHelpQuestionOpensItsAnswer() {
        AppHost.signUp("abc12345");
        host.launch(HelpFeedBackActivity.class, new Intent());
        tap("ll_help");
        HelpActivity help = inFront(HelpActivity.class);
        // Waits for more than one question so that row 1 exists.
        MeshHost.waitUntil("questions", () -> items(help, R.id.recycler_help).size() > 1);
        String question = ((TextView) row(help, R.id.recycler_help, 1).findViewById(R.id.tv_help_name)).getText().toString();
        AppHost.click(row(help, R.id.recycler_help, 1));
        inFront(HelpDetailActivity.class);
        // The answer loads after the screen opens, so the poll waits for the prefixed text. The
        // question is shown with its own prefix added to the tapped row's text.
        MeshHost.waitUntil("answer", () -> text("tv_help_answer").startsWith("答:"));
        assertEquals("问:" + question, text("tv_help_question"));
        assertEquals("答:请确认灯具已通电并处于待配网状态（可按“重置设备”说明重置灯具），手机蓝牙已打开，并靠近灯具后重新搜索。",
                text("tv_help_answer"));
    }

    @Test
    public void feedbackSentWithBothTypesShowsInTheRecordsAndIsMarkedSolved() {
        LoginInfo user = AppHost.signUp("abc12345");
        HelpFeedBackActivity hub = host.launch(HelpFeedBackActivity.class, new Intent());
        tap("ll_equipment_type");
        EquipmentTypeActivity equipment = inFront(EquipmentTypeActivity.class);
        // Picking closes the picker and returns to the form with the pick filled in.
        AppHost.click(row(equipment, R.id.recycler_equipmenttype, 1));
        assertEquals(hub, screen());
        assertEquals("台灯", text("tv_equipment_type"));
        tap("ll_question_type");
        QuestionTypeActivity question = inFront(QuestionTypeActivity.class);
        // Question row 2 is stored on the server as question type 3, one more than the row
        // position.
        AppHost.click(row(question, R.id.recycler_questiontype, 2));
        assertEquals(hub, screen());
        assertEquals("设备控制", text("tv_question_type"));
        type("et_feedback_description", "台灯连不上");
        type("et_feedback_contact", "13912345678");
        tap("tv_btn_submit_feedback");
        MeshHost.waitUntil("sent", () -> "提交成功,感谢您的反馈!".equals(ShadowToast.getTextOfLatestToast()));
        // A successful submit clears the form.
        assertEquals("", text("tv_equipment_type"));
        assertEquals("", text("et_feedback_description"));

        FeedbackInfo sent = HttpManager.getCommonApi().getFeedBackList(user.getId(), 1, 10).blockingFirst().getResult();
        assertEquals(1, sent.getTotal());
        assertEquals(3, sent.getRows().get(0).getQuestionType());
        // There is no unread hint before the server replies.
        assertNull(AppHost.find("tv_feedback_unread"));
        // The server replies with HTML, and the list later shows it with the tags removed.
        assertTrue(AppHost.server().reply(sent.getRows().get(0).getId(), "<p>请重置台灯后重新添加</p>"));
        // Returning to the hub makes it check again, and the unread hint then appears.
        host.returnTo(hub);
        MeshHost.waitUntil("unread reply hinted", () -> AppHost.find("tv_feedback_unread") != null);
        tap("ll_feedback_list");
        FeedBackListActivity list = inFront(FeedBackListActivity.class);
        MeshHost.waitUntil("records", () -> items(list, R.id.recycler_feedback).size() == 1);
        assertEquals("请重置台灯后重新添加", text("tv_feedback_question_reply").trim());
        assertTrue(text("tv_feedback_question").contains("设备控制"));
        assertNull(AppHost.find("tv_question_solved_status"));
        tap("tv_question_solved");
        // Marking solved shows the status on the row and sets solve to 1 on the server.
        MeshHost.waitUntil("marked solved", () -> AppHost.find("tv_question_solved_status") != null);
        assertEquals("已解决", text("tv_question_solved_status"));
        assertEquals(1, HttpManager.getCommonApi().getFeedBackList(user.getId(), 1, 10).blockingFirst()
                .getResult().getRows().get(0).getSolve());
        back(list);
        // Idling applies the list's finish before returnTo, and the unread hint is then gone.
        screen();
        host.returnTo(hub);
        MeshHost.waitUntil("no unread reply", () -> AppHost.find("tv_feedback_unread") == null);
    }

    /** A finger pulling the list up at its end: the refresh layout calls its load-more listener. */
    private static void pullUp(SmartRefreshLayout refresh) {
        ((com.scwang.smart.refresh.layout.listener.OnLoadMoreListener) ReflectionHelpers
                .getField(refresh, "mLoadMoreListener")).onLoadMore(refresh);
        // The listener was read from the layout's private field by reflection, so a renamed field
        // in the library breaks this helper. Idling lets the page request's result be posted.
        MeshHost.idle();
    }

    /** A finger pulling the list down at its top: the refresh layout calls its refresh listener. */
    private static void pullDown(SmartRefreshLayout refresh) {
        ((com.scwang.smart.refresh.layout.listener.OnRefreshListener) ReflectionHelpers
                .getField(refresh, "mRefreshListener")).onRefresh(refresh);
        // Same reflection as pullUp, on the refresh listener field, and it calls for the first
        // page again.
        MeshHost.idle();
    }

    @Test
    public void feedbackRecordsLoadTwoAtATimeAndAreMarkedUnsolved() {
        LoginInfo user = AppHost.signUp("abc12345");
        for (int i = 1; i <= 3; i++) {
            // Three records, with question types 1, 2 and 3.
            HttpManager.getCommonApi().uploadFeedBack(user.getId(), "问题" + i, i, 1, "13912345678").blockingFirst();
        }
        FeedBackListActivity list = host.launch(FeedBackListActivity.class, new Intent());
        SmartRefreshLayout refresh = list.findViewById(R.id.refresh_feedback_list);
        // Pages of two: the first load shows 2, pulling up adds the third, and a second pull-up
        // finds nothing, so the layout sets its no-more flag.
        MeshHost.waitUntil("first page", () -> items(list, R.id.recycler_feedback).size() == 2);
        pullUp(refresh);
        MeshHost.waitUntil("second page", () -> items(list, R.id.recycler_feedback).size() == 3);
        pullUp(refresh);
        MeshHost.waitUntil("no more", () -> ReflectionHelpers.<Boolean>getField(refresh, "mFooterNoMoreData"));
        assertEquals(3, items(list, R.id.recycler_feedback).size());
        pullDown(refresh);
        // Refreshing reloads only the first page, so the list drops back to 2 rows.
        MeshHost.waitUntil("refreshed", () -> items(list, R.id.recycler_feedback).size() == 2);

        AppHost.click(row(list, R.id.recycler_feedback, 1).findViewById(R.id.tv_question_not_solved));
        MeshHost.waitUntil("marked", () -> row(list, R.id.recycler_feedback, 1).findViewById(R.id.ll_question_solved_status).getVisibility() == View.VISIBLE);
        assertEquals("没有解决", ((TextView) row(list, R.id.recycler_feedback, 1).findViewById(R.id.tv_question_solved_status)).getText().toString());
        // Asks for page 1 with size 2, so index 1 is the record shown in row 1, assuming the list
        // and this call use the same order.
        FeedbackInfo.RowsBean second = HttpManager.getCommonApi().getFeedBackList(user.getId(), 1, 2).blockingFirst().getResult().getRows().get(1);
        // Marking a record not solved stores 2, against 1 for solved.
        assertEquals(2, second.getSolve());
    }

    @Test
    public void thePickersMarkTheCurrentPickAndTheFormChecksItsFields() {
        AppHost.signUp("abc12345");
        host.launch(HelpFeedBackActivity.class, new Intent());
        // The form checks its fields in a fixed order, with one toast per missing field: equipment
        // type, question type, description, contact, then the contact's format.
        tap("tv_btn_submit_feedback");
        assertEquals("请选择设备类型!", ShadowToast.getTextOfLatestToast());
        tap("ll_equipment_type");
        EquipmentTypeActivity equipment = inFront(EquipmentTypeActivity.class);
        AppHost.click(row(equipment, R.id.recycler_equipmenttype, 3));
        screen();
        tap("tv_btn_submit_feedback");
        assertEquals("请选择问题类型!", ShadowToast.getTextOfLatestToast());
        tap("ll_question_type");
        QuestionTypeActivity question = inFront(QuestionTypeActivity.class);
        AppHost.click(row(question, R.id.recycler_questiontype, 4));
        screen();
        assertEquals("其他", text("tv_question_type"));
        tap("tv_btn_submit_feedback");
        assertEquals("请描述您遇到的问题!", ShadowToast.getTextOfLatestToast());
        type("et_feedback_description", "其他问题");
        tap("tv_btn_submit_feedback");
        assertEquals("请输入联系方式!", ShadowToast.getTextOfLatestToast());
        // "12345" is rejected as neither a phone number nor an email.
        type("et_feedback_contact", "12345");
        tap("tv_btn_submit_feedback");
        assertEquals("请输入正确的手机号或邮箱!", ShadowToast.getTextOfLatestToast());

        tap("ll_question_type");
        QuestionTypeActivity again = inFront(QuestionTypeActivity.class);
        // Reopening a picker marks the current pick (question row 4, equipment row 3) and leaves
        // the other rows unmarked.
        assertTrue(row(again, R.id.recycler_questiontype, 4).isSelected());
        assertFalse(row(again, R.id.recycler_questiontype, 0).isSelected());
        back(again);
        tap("ll_equipment_type");
        EquipmentTypeActivity againEquipment = inFront(EquipmentTypeActivity.class);
        assertTrue(row(againEquipment, R.id.recycler_equipmenttype, 3).isSelected());
        back(againEquipment);
        screen();
        assertEquals("吊灯", text("tv_equipment_type"));
        assertEquals("其他", text("tv_question_type"));
    }

    @Test
    public void theNicknameChangedInUserInfoShowsOnTheMineTab() {
        LoginInfo user = AppHost.signUp("abc12345");
        MainActivity main = mineTab();
        tap("iv_head");
        inFront(UserInfoActivity.class);
        tap("ll_reset_nickname");
        // Nine characters trip the length toast, and the dialog stays open for a second try.
        type("et_dialog_input", "一二三四五六七八九");
        tap("tv_dialog_confirm");
        assertEquals("长度不得超过8位!", ShadowToast.getTextOfLatestToast());
        type("et_dialog_input", "小灯");
        tap("tv_dialog_confirm");
        MeshHost.waitUntil("renamed", () -> "小灯".equals(text("tv_user_nickname")));
        // Once the rename is accepted, the dialog closes.
        assertNull(AppHost.find("et_dialog_input"));
        back(screen());
        host.returnTo(main);
        assertEquals("小灯", text("tv_mine_nickname"));
        // Logging in again returns the new name, so the rename reached the server.
        assertEquals("小灯", HttpManager.getCommonApi().login(1, user.getPhone(), "abc12345", null, null, null)
                .blockingFirst().getResult().getName());
    }

    @Test
    public void resetPasswordOpensTheResetOfTheLoginType() {
        AppHost.signUp("abc12345");
        UserInfoActivity info = host.launch(UserInfoActivity.class, new Intent());
        // After signup the reset opens the phone screen. The login type stored as the fourth
        // argument picks the screen: "email" opens the email screen, and "wx" gives a toast and
        // stays on user info.
        tap("ll_reset_pwd");
        back(inFront(PhoneResetPwdActivity.class));
        UserManager.saveUserInfo(UserManager.getUserId(), "", "小灯", "email");
        tap("ll_reset_pwd");
        back(inFront(EmailResetPwdActivity.class));
        UserManager.saveUserInfo(UserManager.getUserId(), "", "小灯", "wx");
        tap("ll_reset_pwd");
        assertEquals("当前登录方式无法重置密码!", ShadowToast.getTextOfLatestToast());
        assertEquals(info, screen());
    }

    @Test
    public void logOutAndDeletingTheAccountClearTheUserAndReturnToQuickLogin() {
        // The same scenario runs once for log out and once for account deletion. Each run signs up
        // again because the run before it cleared the user.
        for (String row : new String[] {"tv_login_out", "ll_unsubscribe"}) {
            AppHost.signUp("abc12345");
            DeviceManager.getInstance().saveData(app, new com.google.gson.Gson().fromJson(
                    "{\"deviceId\":\"a4c1380000aa\",\"type\":\"LIGHT\"}", DeviceListBean.class));
            DeviceManager.getInstance().saveSigmeshBean("{\"netKey\":\"00\"}");
            // The cookie is stored for the cloud URL read from the system property, so the
            // emptiness check after the action tests the same URL.
            okhttp3.HttpUrl cloud = okhttp3.HttpUrl.get(System.getProperty(HttpManager.CLOUD_URL_PROPERTY));
            PersistentCookieStore.getInstance().saveFromResponse(cloud, java.util.Collections.singletonList(
                    okhttp3.Cookie.parse(cloud, "SESSION=abc; Path=/")));
            assertFalse(PersistentCookieStore.getInstance().loadForRequest(cloud).isEmpty());
            UserInfoActivity info = host.launch(UserInfoActivity.class, new Intent());
            tap(row);
            tap("tv_dialog_confirm");
            // Confirming finishes user info and opens quick login. It clears the login, the name,
            // the stored network, every record and the cookies, but keeps the agreement flag set.
            assertTrue(info.isFinishing());
            inFront(QuickLoginActivity.class);
            assertFalse(UserManager.getisLogin());
            assertEquals("", UserManager.getUserId());
            assertEquals("", UserManager.getName());
            assertEquals("", DeviceManager.getInstance().getSigmeshBean());
            assertTrue(DeviceManager.getInstance().getSaveDataList(app).isEmpty());
            assertTrue(PersistentCookieStore.getInstance().loadForRequest(cloud).isEmpty());
            assertTrue(UserManager.getisAgree());
            // Closing quick login leaves the next run to start from an empty screen stack.
            back(screen());
        }
    }
}
