/*
 * Robolectric tests driving the account screens against StubServer. State comes either from
 * clicking through the activities or from direct posts to the server's PHP paths, through the base
 * class helpers. Results are checked through the latest toast, view texts, the intent a screen
 * started, Constants.UserInfo and the stub's own records. Constants.UserInfo, the cached user,
 * stored login mode and the static dialog instances are process-wide, so @Before resets them and
 * most tests create a fresh account with a time-based name.
 */
package com.bratalix.plamreading;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bratalix.plamreading.activity.MainActivity;
import com.bratalix.plamreading.activity.personal.AccountSettingActivity;
import com.bratalix.plamreading.activity.personal.BindingActivity;
import com.bratalix.plamreading.activity.personal.ChangeNickNameActivity;
import com.bratalix.plamreading.activity.personal.ChangePswActivity;
import com.bratalix.plamreading.activity.personal.ForgetPswActivity;
import com.bratalix.plamreading.activity.personal.NewPswActivity;
import com.bratalix.plamreading.activity.personal.PersonalInfoActivity;
import com.bratalix.plamreading.activity.personal.PersonalLikeTypesActivity;
import com.bratalix.plamreading.activity.personal.RegisterActivity;
import com.bratalix.plamreading.activity.personal.WelfareActivity;
import com.bratalix.plamreading.activity.system.AccountsLoginActivity;
import com.bratalix.plamreading.activity.system.LoginActivity;
import com.bratalix.plamreading.activity.system.PerfectInformationActivity;
import com.bratalix.plamreading.activity.system.PhoneLoginActivity;
import com.bratalix.plamreading.activity.system.SettingActivity;
import com.bratalix.plamreading.custom_views.LoginInDialog;
import com.bratalix.plamreading.custom_views.ReLoginDialog;
import com.bratalix.plamreading.entity.TaskEntity;
import com.bratalix.plamreading.entity.UserInfoEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account: visitor, register, logins, passwords, binding, profile, logout and re-login.
 */
public class AccountTest extends AppTestCase {

    /** The server's answer to the form, as the account it holds. */
    private static UserInfoEntity user(String path, String... keysAndValues) {
        // Gson maps the raw answer body onto the same UserInfoEntity the app keeps in
        // Constants.UserInfo, so tests can read status and result fields.
        return new Gson().fromJson(post(path, keysAndValues), UserInfoEntity.class);
    }

    /** A new account on the server, logged in; returns its name. */
    private static String account(String password) throws Exception {
        // nanoTime modulo 10^8 gives up to eight digits. A remainder of 12345678 yields
        // "u12345678", which keeps repeated runs from hitting "already registered".
        String name = "u" + System.nanoTime() % 100000000;
        post("p/member_register.php", "username", name, "password", password);
        // Logging in through the server and setting Constants.UserInfo directly makes the screens
        // started next act as this account, without going through any login screen.
        Constants.UserInfo = user("p/member_login.php", "username", name, "password", password);
        return name;
    }

    private static String newPhone() {
        // An 11-digit number starting 138. A remainder of 12345678 gives 13812345678; callers
        // overwrite the first two digits to choose the prefix.
        return String.valueOf(13800000000L + System.nanoTime() % 100000000);
    }

    private static String toast() {
        // Only the newest toast is returned. A test expecting the same text twice must call
        // ShadowToast.reset first, or an older toast would satisfy the check.
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String mineName(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.home_tab_layout)).getChildAt(4).performClick();
        // Clicks the fifth child of the tab bar first, so the name is read from that tab's header.
        return ((TextView) main.findViewById(R.id.user_name)).getText().toString();
    }

    /** Asks for an SMS code on the screen, waits for it and returns it. */
    private static String smsCode(Activity screen, String phone) {
        type(screen, R.id.phone, phone);
        screen.findViewById(R.id.identifying_code).performClick();
        // The countdown text shows the request was sent, so the stub already holds a code for this
        // phone.
        assertTrue(waitUntil(() -> screenText(screen).contains("秒后重新发送")));
        return StubServer.smsCode(phone);
    }

    private static boolean logsIn(String name, String password) throws Exception {
        // Only status "200" counts as a successful login.
        return user("p/member_login.php", "username", name, "password", password).getStatus().equals("200");
    }

    /** A first launch with nobody logged in: the static state left by other tests is cleared. */
    @Before
    public void firstLaunch() throws Exception {
        // Several screens read Constants.UserInfo at start, so one test's login would otherwise
        // leak into the next.
        Constants.UserInfo = null;
        Constants.sUserInfoLocalACache.remove(StaticKey.ACacheKey.USER_INFO);
        // Mode 0 here. The visitor test overrides it with 5 to trigger the visitor login at start.
        SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.USER_ACCOUNTS_LOGIN_MODE, 0);
        SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.OPEN_TIME, 1);
        // The static dialog references are cleared, so dialogs shown in earlier tests do not carry
        // over.
        LoginInDialog.sLoginInDialog = null;
        // sReLoginDialog is private, unlike LoginInDialog's field, so it is reset through
        // reflection.
        Field relogin = ReLoginDialog.class.getDeclaredField("sReLoginDialog");
        relogin.setAccessible(true);
        relogin.set(null, null);
    }

    private static MainActivity freshMain() {
        Constants.UserInfo = null;
        // Clearing the user again right before start makes MainActivity begin from stored state
        // only.
        return start(MainActivity.class, new Intent());
    }

    /** The dialog fragment shown under this tag, once it is on screen. */
    private static DialogFragment dialog(Activity activity, String tag) {
        // The fragment can be registered before its Dialog exists, so both must be present before
        // its views are touched.
        assertTrue(waitUntil(() -> activity.getFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog() != null));
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void visitorAutoLoginShowsOnMineTab() {
        // a device whose last login was the visitor's (mode 5) gets its visitor account at start
        SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.USER_ACCOUNTS_LOGIN_MODE, 5);
        MainActivity main = freshMain();
        // The visitor login is asynchronous, so the test waits for it before reading the user.
        assertTrue(waitUntil(Constants::isLogin));
        assertEquals("0", Constants.UserInfo.getResult().getExus());
        String visitor = Constants.UserInfo.getResult().getContact();
        assertTrue(visitor.startsWith("游客"));
        assertEquals(visitor, mineName(main));
    }

    @Test
    public void registerChecksOnDeviceThenAccountLogsIn() {
        String name = "r" + System.nanoTime() % 100000000;
        RegisterActivity register = start(RegisterActivity.class, new Intent());
        register.findViewById(R.id.register_tv).performClick();
        // The checks run in order name, password, confirmation. Each click fills one more field
        // and gets the next message.
        assertEquals("请填写用户名", toast());
        type(register, R.id.name_et, name);
        type(register, R.id.psw_et, "secret1");
        register.findViewById(R.id.register_tv).performClick();
        assertEquals("请填写密码", toast());
        type(register, R.id.copy_psw_et, "secret2");
        register.findViewById(R.id.register_tv).performClick();
        assertEquals("密码不一致", toast());
        type(register, R.id.copy_psw_et, "secret1");
        register.findViewById(R.id.register_tv).performClick();
        // On success the register screen closes itself, and the toast is checked afterwards.
        assertTrue(waitUntil(register::isFinishing));
        assertEquals("注册成功", toast());

        RegisterActivity again = start(RegisterActivity.class, new Intent());
        type(again, R.id.name_et, name);
        type(again, R.id.psw_et, "other12");
        type(again, R.id.copy_psw_et, "other12");
        again.findViewById(R.id.register_tv).performClick();
        // Registering the same name again is refused by the server, and the screen stays open.
        assertTrue(waitUntil(() -> "该用户名已被注册".equals(toast())));
        assertFalse(again.isFinishing());

        AccountsLoginActivity login = start(AccountsLoginActivity.class, new Intent());
        type(login, R.id.name_et, name);
        type(login, R.id.psw_et, "secret1");
        login.findViewById(R.id.login_tv).performClick();
        // The new account's contact equals the registered name.
        assertTrue(waitUntil(() -> Constants.isLogin() && name.equals(Constants.UserInfo.getResult().getContact())));
    }

    @Test
    public void accountLoginFromMineTab() throws Exception {
        String name = account("secret1");
        MainActivity main = freshMain();
        // With nobody logged in, the header shows "登录" and opens the login screen.
        assertEquals("登录", mineName(main));
        main.findViewById(R.id.user_name).performClick();
        LoginActivity loginScreen = next(main, LoginActivity.class);
        loginScreen.findViewById(R.id.accounts_login).performClick();
        AccountsLoginActivity login = next(loginScreen, AccountsLoginActivity.class);
        type(login, R.id.name_et, name);
        login.findViewById(R.id.login_tv).performClick();
        assertEquals("请填写密码", toast());
        type(login, R.id.psw_et, "wrong99");
        login.findViewById(R.id.login_tv).performClick();
        // A wrong password leaves nobody logged in.
        assertTrue(waitUntil(() -> "账号或密码错误".equals(toast())));
        assertFalse(Constants.isLogin());
        type(login, R.id.psw_et, "secret1");
        login.findViewById(R.id.login_tv).performClick();
        assertTrue(waitUntil(() -> "登录成功".equals(toast())));
        // After success, the login screen's last started intent goes to MainActivity.
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        // The still-open main screen picks up the new name.
        assertTrue(waitUntil(() -> name.equals(((TextView) main.findViewById(R.id.user_name)).getText().toString())));
        // the password is not kept on the device; the next start logs in again from the saved user
        assertEquals("", SharedPreferencesUtil.getLocalInstance().getString(StaticKey.SharedPreferencesPKey.USER_PSW, ""));
        freshMain();
        // The new MainActivity logs in by itself from what was stored, not from a password.
        assertTrue(waitUntil(() -> Constants.isLogin() && name.equals(Constants.UserInfo.getResult().getContact())));
    }

    @Test
    public void phoneLoginWithSmsCode() {
        LoginActivity loginScreen = start(LoginActivity.class, new Intent());
        loginScreen.findViewById(R.id.phone_login).performClick();
        PhoneLoginActivity phoneLogin = next(loginScreen, PhoneLoginActivity.class);
        // A fresh number with prefix 16, so it has no earlier account.
        String phone = "16" + newPhone().substring(2);
        // The SMS request's answer must not carry the code itself; the code is only read from the
        // stub.
        assertFalse(post("p/member_sms_verify.php", "phone", phone).contains(StubServer.smsCode(phone)));
        String code = smsCode(phoneLogin, phone);
        // Drops the first digit and appends 9, or 0 if that digit was 9. For "4821" this gives
        // "8219". The result always has the same length yet differs from the code.
        type(phoneLogin, R.id.identifying_code_et, code.substring(1) + (code.charAt(0) == '9' ? "0" : "9"));
        phoneLogin.findViewById(R.id.login).performClick();
        assertTrue(waitUntil(() -> "验证码错误".equals(toast())));
        assertFalse(Constants.isLogin());
        type(phoneLogin, R.id.identifying_code_et, code);
        phoneLogin.findViewById(R.id.login).performClick();
        // The phone login sets a user whose phone is the one entered, then closes the screen.
        assertTrue(waitUntil(() -> Constants.isLogin() && phone.equals(Constants.UserInfo.getResult().getPhone())));
        assertTrue(phoneLogin.isFinishing());
    }

    @Test
    public void qqAndWechatReportNoAccountAndScreensStayUsable() throws Exception {
        LoginActivity loginScreen = start(LoginActivity.class, new Intent());
        // Each provider's sign-in fails here with "授权失败". The reset makes each loop pass wait for
        // its own toast.
        for (int id : new int[]{R.id.qq_login_ly, R.id.wx_login_ly}) {
            ShadowToast.reset();
            loginScreen.findViewById(id).performClick();
            assertTrue(waitUntil(() -> "授权失败".equals(toast())));
        }
        assertFalse(Constants.isLogin());
        loginScreen.findViewById(R.id.accounts_login).performClick();
        // After both failures the screen still responds, opening the account login.
        assertEquals(AccountsLoginActivity.class.getName(), started(loginScreen).getComponent().getClassName());

        // the first launch's prompt in MainActivity
        MainActivity main = freshMain();
        // The prompt shown to a logged-out first launch carries its own WeChat button.
        DialogFragment prompt = dialog(main, "login_in_dialog");
        ShadowToast.reset();
        prompt.getDialog().findViewById(R.id.wx_login_ly).performClick();
        assertTrue(waitUntil(() -> "授权失败".equals(toast())));
        // The progress dialog must be gone after the failure, or it would block the screen.
        assertFalse(main.progressDialog.isShowing());
        assertEquals("登录", mineName(main));

        // binding QQ in the account settings goes through the same sign-in
        loginVisitor();
        AccountSettingActivity settings = start(AccountSettingActivity.class, new Intent());
        ShadowToast.reset();
        settings.findViewById(R.id.user_QQ).performClick();
        assertTrue(waitUntil(() -> "授权失败".equals(toast())));
        assertFalse(settings.progressDialog.isShowing());
        // The QQ row still reads "未绑定", since nothing was bound.
        assertEquals("未绑定", ((TextView) settings.findViewById(R.id.user_QQ).findViewById(R.id.item_right_text)).getText().toString());
    }

    @Test
    public void forgottenAndChangedPassword() throws Exception {
        String name = account("oldpass1");
        String phone = "19" + newPhone().substring(2);
        post("p/member_sms_verify.php", "phone", phone);
        // The phone is bound to the account, so the forgotten-password flow can find it.
        postAsUser("p/member_bind_phone.php", "phone", phone, "code", StubServer.smsCode(phone));
        post("p/member_sms_verify.php", "phone", phone);
        // A reset request without a code is refused even after a code was sent.
        assertTrue(post("p/member_findpsw.php", "phone", phone, "pass", "newpass1").contains("验证码错误"));
        // Nobody is logged in for the forgotten-password flow.
        Constants.UserInfo = null;

        AccountsLoginActivity login = start(AccountsLoginActivity.class, new Intent());
        login.findViewById(R.id.forget_psw).performClick();
        ForgetPswActivity forget = next(login, ForgetPswActivity.class);
        String code = smsCode(forget, phone);
        type(forget, R.id.identifying_code_et, code);
        forget.findViewById(R.id.binding).performClick();
        NewPswActivity newPsw = next(forget, NewPswActivity.class);
        type(newPsw, R.id.psw_et, "new1");
        newPsw.findViewById(R.id.login_tv).performClick();
        // "new1" is four characters, under the six-character minimum.
        assertEquals("密码长度6-15", toast());
        type(newPsw, R.id.psw_et, "newpass1");
        newPsw.findViewById(R.id.login_tv).performClick();
        assertTrue(waitUntil(() -> "修改成功".equals(toast())));
        // A successful reset leads to the account login screen.
        AccountsLoginActivity again = next(newPsw, AccountsLoginActivity.class);
        // The old password no longer logs in on the server.
        assertFalse(logsIn(name, "oldpass1"));
        type(again, R.id.name_et, name);
        type(again, R.id.psw_et, "newpass1");
        again.findViewById(R.id.login_tv).performClick();
        assertTrue(waitUntil(Constants::isLogin));

        AccountSettingActivity settings = start(AccountSettingActivity.class, new Intent());
        settings.findViewById(R.id.user_change_psw).performClick();
        ChangePswActivity change = next(settings, ChangePswActivity.class);
        type(change, R.id.old_psw_et, "oldpass1");
        change.findViewById(R.id.change).performClick();
        // A filled old password and an empty new one give the new-password prompt first.
        assertEquals("请输入新密码", toast());
        type(change, R.id.new_psw_et, "third333");
        change.findViewById(R.id.change).performClick();
        // The old password, now outdated, is rejected by the server.
        assertTrue(waitUntil(() -> "原密码错误".equals(toast())));
        type(change, R.id.old_psw_et, "newpass1");
        change.findViewById(R.id.change).performClick();
        assertTrue(waitUntil(change::isFinishing));
        assertEquals("修改成功", toast());
        // After a change the password is still not stored on the device.
        assertEquals("", SharedPreferencesUtil.getLocalInstance().getString(StaticKey.SharedPreferencesPKey.USER_PSW, ""));
        assertTrue(logsIn(name, "third333"));
        assertFalse(logsIn(name, "newpass1"));
    }

    @Test
    public void bindPhoneAvatarAndNicknameAreSaved() throws Exception {
        account("secret1");
        String id = Constants.UserInfo.getResult().getId();
        AccountSettingActivity settings = start(AccountSettingActivity.class, new Intent());
        TextView phoneTv = settings.findViewById(R.id.user_phone).findViewById(R.id.item_right_text);
        assertEquals("未绑定", phoneTv.getText().toString());
        settings.findViewById(R.id.user_phone).performClick();
        BindingActivity binding = next(settings, BindingActivity.class);
        String phone = "19" + newPhone().substring(2);
        String code = smsCode(binding, phone);
        // Binding without the code is refused for this account.
        assertTrue(postAsUser("p/member_bind_phone.php", "phone", phone).contains("验证码错误"));
        // The "x" prefix makes a code that cannot match.
        type(binding, R.id.identifying_code_et, "x" + code);
        binding.findViewById(R.id.binding).performClick();
        assertTrue(waitUntil(() -> "验证码错误".equals(toast())));
        type(binding, R.id.identifying_code_et, code);
        binding.findViewById(R.id.binding).performClick();
        assertTrue(waitUntil(() -> "绑定成功".equals(toast())));
        // The settings row now shows the bound number.
        assertEquals(phone, phoneTv.getText().toString());
        // The test expects status 1005 for a phone login with vsign "x" on the newly bound number.
        assertTrue(user("p/member_login_phone.php", "phone", phone, "vsign", "x").getStatus().equals("1005"));

        // avatar: picked in the gallery, cropped, uploaded
        settings.findViewById(R.id.user_avatar).performClick();
        DialogFragment photo = dialog(settings, "choice photo");
        photo.getDialog().findViewById(R.id.choice_photo).performClick();
        Intent pick = started(settings);
        // Choosing a photo first opens the gallery pick.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = started(settings);
        // The picked picture's result leads straight to the system crop screen.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(settings).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
        assertTrue(waitUntil(() -> "上传成功".equals(toast())));
        // The new picture address contains "avatar_", the user id and an underscore.
        assertTrue(Constants.UserInfo.getResult().getPic().contains("avatar_" + id + "_"));

        // nickname, shown again in settings and on the personal page the server fills
        settings.findViewById(R.id.user_nike_name).performClick();
        ChangeNickNameActivity nick = next(settings, ChangeNickNameActivity.class);
        type(nick, R.id.nick_name, "小明");
        nick.findViewById(R.id.change).performClick();
        // A two-character nickname is under the four-character minimum.
        assertEquals("用户名长度4-20", toast());
        String nickname = "读书的小明" + id;
        type(nick, R.id.nick_name, nickname);
        nick.findViewById(R.id.change).performClick();
        assertTrue(waitUntil(() -> "修改成功".equals(toast())));
        // The settings screen, still open, shows the new nickname.
        assertTrue(screenText(settings).contains(nickname));
        PersonalInfoActivity info = start(PersonalInfoActivity.class, mapIntent("u_id", id));
        assertTrue(waitUntil(() -> nickname.equals(((TextView) info.findViewById(R.id.user_name)).getText().toString())));
        info.findViewById(R.id.setting).performClick();
        assertEquals(AccountSettingActivity.class.getName(), started(info).getComponent().getClassName());
    }

    @Test
    public void likedTypesAndCompletedProfileAreSaved() throws Exception {
        String name = account("secret1");
        PersonalLikeTypesActivity likes = start(PersonalLikeTypesActivity.class, new Intent());
        GridView grid = likes.findViewById(R.id.man_gv);
        // The grid is filled from the server, so the test waits for items before clicking.
        assertTrue(waitUntil(() -> grid.getChildCount() > 0));
        grid.getChildAt(0).performClick();
        likes.findViewById(R.id.right_tv).performClick();
        assertTrue(waitUntil(likes::isFinishing));
        assertEquals("定制成功", toast());
        String ltype = Constants.UserInfo.getResult().getLtype();
        // Logging in again fetches the account from the server, proving the liked types were
        // stored there and not only locally.
        Constants.UserInfo = user("p/member_login.php", "username", name, "password", "secret1");
        assertEquals(ltype, Constants.UserInfo.getResult().getLtype());
        PersonalLikeTypesActivity shown = start(PersonalLikeTypesActivity.class, new Intent());
        GridView grid2 = shown.findViewById(R.id.man_gv);
        assertTrue(waitUntil(() -> grid2.getChildCount() > 0));
        // Reopening the screen shows the saved choice as selected.
        assertTrue(grid2.getChildAt(0).findViewById(R.id.type_name).isSelected());

        // the newcomer task 完善资料 opens the profile form; finishing it pays the reward once
        int before = StubServer.coins(name);
        WelfareActivity welfare = start(WelfareActivity.class, new Intent());
        ListView tasks = welfare.findViewById(R.id.welfare_lv_1);
        assertTrue(waitUntil(() -> screenText(welfare).contains("完善资料")));
        int position = 0;
        while (((TaskEntity.ResultBean.MissionBean.TaskBean) tasks.getAdapter().getItem(position)).getId() != 2) position++;
        tasks.performItemClick(null, position, 0);
        PerfectInformationActivity profile = next(welfare, PerfectInformationActivity.class);
        profile.findViewById(R.id.perfect_submit_tv).performClick();
        assertEquals("请选择性别", toast());
        ((RadioButton) profile.findViewById(R.id.perfect_female_rb)).setChecked(true);
        profile.findViewById(R.id.perfect_submit_tv).performClick();
        assertEquals("请选择所在城市", toast());
        profile.findViewById(R.id.perfect_city_tv).performClick();
        DialogFragment picker = dialog(profile, "city_picker");
        clickText((ViewGroup) picker.getDialog().getWindow().getDecorView(), "确定");
        String city = ((TextView) profile.findViewById(R.id.perfect_city_tv)).getText().toString();
        // The picker fills the city as three space-separated parts.
        assertTrue(city.split(" ").length == 3);
        // the nickname row: the current name, edited on its own screen, sent with the form
        TextView nickTv = profile.findViewById(R.id.perfect_nick_tv);
        nickTv.performClick();
        Intent ask = started(profile);
        // Fully qualified, because an activity of the same simple name from another package is
        // already imported.
        com.bratalix.plamreading.activity.system.ChangeNickNameActivity nick =
                start(com.bratalix.plamreading.activity.system.ChangeNickNameActivity.class, ask);
        // The nickname screen opens with the current name.
        assertEquals(name, ((EditText) nick.findViewById(R.id.nike_name_et)).getText().toString());
        type(nick, R.id.nike_name_et, "晚风" + name);
        nick.findViewById(R.id.save).performClick();
        // Hands the nickname screen's result code and intent back to the profile, as its
        // onActivityResult would get them.
        shadowOf(profile).receiveResult(ask, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertEquals("晚风" + name, nickTv.getText().toString());
        MainActivity main = start(MainActivity.class, new Intent());
        // Before submitting, the main screen's tab still shows the old name.
        assertEquals(name, mineName(main));
        profile.findViewById(R.id.perfect_submit_tv).performClick();
        assertTrue(waitUntil(profile::isFinishing));
        assertEquals("资料已完善，获得30书币", toast());
        // the mine tab's header shows the new name at once
        assertTrue(waitUntil(() -> ("晚风" + name).equals(((TextView) main.findViewById(R.id.user_name)).getText().toString())));
        Constants.UserInfo = user("p/member_login.php", "username", name, "password", "secret1");
        assertEquals("晚风" + name, Constants.UserInfo.getResult().getContact());
        // The server pays exactly 30 coins, once.
        assertEquals(before + 30, StubServer.coins(name));
        WelfareActivity after = start(WelfareActivity.class, new Intent());
        assertTrue(waitUntil(() -> screenText(after).contains("新手第1天礼包")));
        // The finished task is gone from the welfare list, and "新手第1天礼包" appears.
        assertFalse(screenText(after).contains("完善资料"));
    }

    /**
     * Depth-first search over the view tree. The first TextView whose text matches ends the search
     * and returns performClick's result. A match with no click listener therefore returns false
     * without trying later views.
     */
    private static boolean clickText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child.performClick();
            }
            if (child instanceof ViewGroup && clickText((ViewGroup) child, text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void logoutFromSettings() throws Exception {
        account("secret1");
        SettingActivity settings = start(SettingActivity.class, new Intent());
        settings.findViewById(R.id.login_out).performClick();
        // The exit confirmation is found by its tag "123".
        dialog(settings, "123").getDialog().findViewById(R.id.exit).performClick();
        assertFalse(Constants.isLogin());
        // Logging out leads to MainActivity, with the tab showing "登录".
        MainActivity main = next(settings, MainActivity.class);
        assertEquals("登录", mineName(main));
        SettingActivity later = start(SettingActivity.class, new Intent());
        // Once logged out, the logout row is hidden.
        assertFalse(later.findViewById(R.id.login_out).isShown());
    }

    @Test
    public void expiredTokenAsksToLogInAgain() throws Exception {
        String name = account("secret1");
        // The stub now rejects this account's token, so the next authenticated request fails.
        StubServer.expireToken(name);
        ChangeNickNameActivity nick = start(ChangeNickNameActivity.class, new Intent());
        type(nick, R.id.nick_name, "新的笔名" + name);
        nick.findViewById(R.id.change).performClick();
        DialogFragment relogin = dialog(nick, "re_login");
        // The failed request must leave no progress dialog behind the re-login prompt.
        assertFalse(nick.progressDialog.isShowing());
        relogin.getDialog().findViewById(R.id.re_login).performClick();
        // Choosing re-login clears the user before the login screen opens.
        assertFalse(Constants.isLogin());
        LoginActivity loginScreen = next(nick, LoginActivity.class);
        loginScreen.findViewById(R.id.accounts_login).performClick();
        AccountsLoginActivity login = next(loginScreen, AccountsLoginActivity.class);
        type(login, R.id.name_et, name);
        type(login, R.id.psw_et, "secret1");
        login.findViewById(R.id.login_tv).performClick();
        // This time the login screen closes back to the nickname screen instead of opening
        // MainActivity.
        assertTrue(waitUntil(login::isFinishing));
        assertTrue(Constants.isLogin());
        // The same nickname screen, still holding the typed name, succeeds on retry with the new
        // login.
        nick.findViewById(R.id.change).performClick();
        assertTrue(waitUntil(() -> "修改成功".equals(toast())));
    }
}
