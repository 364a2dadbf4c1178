/*
 * Collects a nickname for the current user, or lets the user skip, and then opens the main screen.
 * init styles the title bar and reads the user id from UserManager. Clicks reach onClick through
 * SetNickActivity_ViewBinding, and onClick checks the trimmed name before passing it and the id to
 * the presenter. Once the server accepts the name, the presenter calls back into showSuccess. That
 * path and the skip button leave the same way: start MainActivity, call ActivityUtils.removeAll()
 * and finish this screen.
 */
package com.garvevel.yomolight.mvp.login_register.setnickname;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseActivity;
import com.garvevel.yomolight.manager.UserManager;
import com.garvevel.yomolight.mvp.main.MainActivity;
import com.garvevel.yomolight.utils.ActivityUtils;
import com.garvevel.yomolight.utils.ToastUtils;

public class SetNickActivity extends BaseActivity<SetNickContract.View, SetNickContract.Presenter> implements SetNickContract.View {


    @BindView(R.id.ll_title_bar)
    LinearLayout ll_title_bar;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.et_set_nickname)
    EditText et_set_nickname;


    /**
     * Read once in init and sent with every nickname request; it stays null until init has run.
     */
    private String userId;

    @Override
    public SetNickContract.Presenter createPresenter() {
        return new SetNickPresenter(this);
    }

    @Override
    public SetNickContract.View createView() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_nick;
    }

    @Override
    protected void init() {
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar.statusBarDarkFont(true).init();
        tv_title.setText("设置昵称");
        tv_right.setText("跳过");
        userId = UserManager.getUserId();
    }

    @OnClick({R.id.ll_back, R.id.tv_right, R.id.tv_btn_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            // The skip button uses the same exit sequence as showSuccess, so skipping and a
            // successful save leave the screen in the same state.
            case R.id.tv_right:
                startActivity(new Intent(mContext, MainActivity.class));
                ActivityUtils.removeAll();
                this.finish();
                break;
            case R.id.tv_btn_confirm:
                // Trimming first means input made only of spaces counts as empty.
                String nickName = et_set_nickname.getText().toString().trim();
                // Checks run in order, and the first failure shows a toast and returns without a
                // request. For example, "   " fails as empty, a 9-character name fails the length
                // check, and an 8-character name passes.
                if (nickName.isEmpty()) {
                    ToastUtils.showToast(mContext, "昵称不能为空!");
                    return;
                } else if (nickName.length() > 8) {
                    ToastUtils.showToast(mContext, "长度不能超过8位!");
                    return;
                }
                // Reached only for a trimmed name of 1 to 8 chars; any reply is handled in the
                // presenter's callback.
                getPresenter().setNickName(userId, nickName);
                break;
        }
    }

    @Override
    public void showSuccess() {
        startActivity(new Intent(mContext, MainActivity.class));
        ActivityUtils.removeAll();
        this.finish();
    }
}
