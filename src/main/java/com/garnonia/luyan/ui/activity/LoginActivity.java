/*
 * Signs a user in either with a typed user name and password or through a QQ or WeChat account
 * authorized by ShareSDK, then stores the returned data and closes. The login button runs
 * chackInpt, which sends DataControl.user_login under the LOGIN request id; the social buttons run
 * authorize, which either goes straight to login or asks the platform for the user profile and
 * continues in onComplete. Both routes end in onDataOk, told apart by request id, which records
 * whether the session came from a third party and saves the NET_PARAMS map into shared
 * preferences. ShareSDK is started in initView and stopped in onDestroy.
 */
package com.garnonia.luyan.ui.activity;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.norbenia.projectframe.app.Conif;
import com.norbenia.projectframe.app.LibException;
import com.norbenia.projectframe.util.LogUtils;
import com.norbenia.projectframe.util.SharedPreferUtils;
import com.norbenia.projectframe.util.StringUtils;
import com.norbenia.projectframe.util.TostUtils;
import com.garnonia.luyan.R;
import com.garnonia.luyan.app.AppContext;
import com.garnonia.luyan.base.BaseActivity;
import com.garnonia.luyan.control.DataControl;
import com.garnonia.luyan.utils.DialogUtils;
import com.garnonia.luyan.utils.InputCheck;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements
        PlatformActionListener,TextWatcher,View.OnFocusChangeListener {
    private EditText userName;
    private EditText pwd;
    /**
     * Request ids passed to DataControl and matched again in onDataOk to tell a password login
     * from a social one, so the two values must stay different.
     */
    private String LOGIN = "user_login";
    private String THIRDPARTY_LOGIN = "thirdparty_login";
    private CheckBox checkBox;
    /**
     * Set by the WeChat button before authorizing; onResume reads it to close the loading dialog
     * when the user comes back to this screen, then clears it.
     */
    private boolean IS_WECHAT_LOGIN = false;

    @Override
    protected int setContent() {
        setIsImmerse(false);
        setFullScream();
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        // authorize reads platforms through ShareSDK, so the SDK is started here before any button
        // can be clicked.
        ShareSDK.initSDK(this);
        userName = (EditText) findViewById(R.id.et_login_user);
        pwd = (EditText) findViewById(R.id.et_login_pwd);
        viewUtils.setOnClickListener(R.id.ib_login_return, this);
        viewUtils.setOnClickListener(R.id.tv_login_loginAction, this);
        viewUtils.setOnClickListener(R.id.tv_login_register, this);
        viewUtils.setOnClickListener(R.id.tv_login_forget, this);
        viewUtils.setOnClickListener(R.id.rb_login_qq, this);
        viewUtils.setOnClickListener(R.id.rb_login_wechat, this);

        // One watcher and one focus listener serve both fields: afterTextChanged re-checks both
        // inputs whichever field changed, and onFocusChange picks the divider by view id.
        userName.addTextChangedListener(this);
        userName.setOnFocusChangeListener(this);
        pwd.addTextChangedListener(this);
        pwd.setOnFocusChangeListener(this);

        // The checkbox state is read in onClick to switch the password field between masked and
        // visible text.
        checkBox = (CheckBox) viewUtils.getView(R.id.cb_login_pwd_watch);
        viewUtils.setOnClickListener(R.id.cb_login_pwd_watch, this);
    }

    @Override
    protected void initAnimation() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDataOk(String id, Map<String, Object> result) {
        LogUtils.info(id + ":" + result);
        // Each branch stores is_third_login so a password session can be told from a social one,
        // then saves the server's NET_PARAMS map and closes; an id matching neither branch is only
        // logged.
        if (id.equals(LOGIN)) {
            SharedPreferUtils.getInstanse(AppContext.appContext).putBoolean("is_third_login", false);
            SharedPreferUtils.getInstanse(AppContext.appContext).saveMap((Map) result.get(Conif.NET_PARAMS));
            TostUtils.showOneToast("登陆成功");
            finish();
        }
        if (id.equals(THIRDPARTY_LOGIN)) {
            SharedPreferUtils.getInstanse(AppContext.appContext).putBoolean("is_third_login", true);
            SharedPreferUtils.getInstanse(AppContext.appContext).saveMap((Map) result.get(Conif.NET_PARAMS));
            TostUtils.showOneToast("登陆成功");
            finish();
        }
    }

    @Override
    protected void onDataError(String id) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cb_login_pwd_watch:
                if (checkBox.isChecked())
                    pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                else
                    pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case R.id.ib_login_return:
                // The soft keyboard is hidden through the user name field before the screen
                // closes.
                viewUtils.hideInput(userName);
                finish();
                break;
            case R.id.tv_login_register:
                viewUtils.intent(this, RegisterActivity.class);
                break;
            case R.id.tv_login_loginAction:
                chackInpt();
                break;
            case R.id.tv_login_forget:
                viewUtils.intent(this, ForgetPwdActivity.class);
                break;
            case R.id.rb_login_qq:
                authorize(QQ.NAME);
                break;
            case R.id.rb_login_wechat:
                // Set before authorize so the dialog it opens is closed in onResume after the
                // WeChat flow returns.
                IS_WECHAT_LOGIN = true;
                authorize(Wechat.NAME);
                break;
            default:
                break;
        }
    }

    /**
     * Checks the user name first and then the password, showing one toast for the first empty
     * field; only when both are filled does it open the loading dialog and send the request, whose
     * result comes back through onDataOk. If the request cannot be started, the LibException is
     * caught, a failure toast is shown and the dialog is closed again.
     */
    private void chackInpt() {
        String userNametext = userName.getText().toString();
        String pwdtext = pwd.getText().toString();
        if (StringUtils.isEmpty(userNametext))
            TostUtils.showOneToast("请输入正确的用户名");
        else if (StringUtils.isEmpty(pwdtext))
            TostUtils.showOneToast("请输入密码");
        else {
            DialogUtils.dialogLoding(this);
            try {
                DataControl.getInstance().user_login(LOGIN, userNametext, pwdtext, this);
            } catch (LibException e) {
                e.printStackTrace();
                TostUtils.showOneToast("登陆失败");
                DialogUtils.closeLoding();
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the WeChat flow closes the dialog opened in authorize, and clearing the
        // flag keeps later resumes from touching dialogs.
        if(IS_WECHAT_LOGIN){
            DialogUtils.closeLoding();
            IS_WECHAT_LOGIN = false;
        }
    }
    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    /**
     * With a valid stored authorization, login runs at once on the stored profile. Otherwise a
     * loading dialog opens, SSOSetting(false) is applied, this activity becomes the listener and
     * showUser(null) asks for the current user's profile, which arrives in onComplete with
     * ACTION_USER_INFOR.
     */
    private void authorize(String platform) {
        Platform plat = ShareSDK.getPlatform(platform);
        if (plat.isAuthValid())
            login(plat);
        else {
            DialogUtils.dialogLoding(this, "登陆中...");
            plat.SSOSetting(false);
            plat.setPlatformActionListener(this);
            plat.showUser(null);
        }
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> hashMap) {
        LogUtils.error("123" + hashMap);
        LogUtils.error("123" + platform.getName());
        LogUtils.error("123" + platform.getDb().getUserId());
        // Only the user-info action leads on to the server login; other actions are only logged.
        if (action == Platform.ACTION_USER_INFOR) {
            login(platform);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        if (action == Platform.ACTION_USER_INFOR) {
            // For a failed profile request the platform account is removed, the dialog closed and
            // a failure toast shown; the stack trace is printed for every action.
            platform.removeAccount(true);
            DialogUtils.closeLoding();
            TostUtils.showOneToast("登陆失败");
        }
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            DialogUtils.closeLoding();
            TostUtils.showOneToast("取消登录");
        }
    }

    /**
     * Maps the stored gender to the server code: "m" gives "1", "w" gives "2", anything else
     * leaves "0". For example a QQ profile with gender "m" sends its user id, "qq", user name,
     * "1", icon and "1". The branch is chosen by platform name, so only "Wechat" and "QQ" reach
     * the server; open_type is saved before the request, and a LibException ends in a failure
     * toast and a closed dialog.
     */
    private void login(Platform platform) {
        String sex = "0";
        if (platform.getDb().getUserGender().equals("m"))
            sex = "1";
        else if (platform.getDb().getUserGender().equals("w"))
            sex = "2";
        LogUtils.info(platform.getDb().getUserGender());
        if (platform.getName().equals("Wechat")) {
            try {
                SharedPreferUtils.getInstanse(AppContext.appContext).putString("open_type", "wechat");
                DataControl.getInstance().user_login_bythird(THIRDPARTY_LOGIN, platform.getDb().getUserId(), "wechat",
                        platform.getDb().getUserName(), sex, platform.getDb().getUserIcon(), "1", this);
            } catch (LibException e) {
                e.printStackTrace();
                TostUtils.showOneToast("登陆失败");
                DialogUtils.closeLoding();
            }

        } else if (platform.getName().equals("QQ")) {
            try {
                SharedPreferUtils.getInstanse(AppContext.appContext).putString("open_type", "qq");
                DataControl.getInstance().user_login_bythird(THIRDPARTY_LOGIN, platform.getDb().getUserId(), "qq",
                        platform.getDb().getUserName(), sex, platform.getDb().getUserIcon(), "1", this);
            } catch (LibException e) {
                e.printStackTrace();
                TostUtils.showOneToast("登陆失败");
                DialogUtils.closeLoding();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The login button is enabled only while InputCheck accepts the user name as a phone
        // number and the password as valid; every edit to either field re-runs this check.
        if (InputCheck.isPhone(userName) && InputCheck.isPwd(pwd))
            viewUtils.getView(R.id.tv_login_loginAction).setEnabled(true);
        else
            viewUtils.getView(R.id.tv_login_loginAction).setEnabled(false);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each field has its own divider, cut_line for the user name and cut_line2 for the
        // password, set to color1_70 while focused and color1_50 otherwise.
        if (v.getId() == R.id.et_login_user && hasFocus)
            viewUtils.getView(R.id.cut_line).setBackgroundResource(R.color.color1_70);
        else if (v.getId() == R.id.et_login_user && !hasFocus)
            viewUtils.getView(R.id.cut_line).setBackgroundResource(R.color.color1_50);
        if (v.getId() == R.id.et_login_pwd && hasFocus)
            viewUtils.getView(R.id.cut_line2).setBackgroundResource(R.color.color1_70);
        else if (v.getId() == R.id.et_login_pwd && !hasFocus)
            viewUtils.getView(R.id.cut_line2).setBackgroundResource(R.color.color1_50);

    }
}
