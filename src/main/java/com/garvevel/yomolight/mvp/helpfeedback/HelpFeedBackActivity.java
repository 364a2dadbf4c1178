/*
 * Feedback screen: shows whether replies are unread, opens the help and the feedback records, lets
 * the user pick a device type and a question type on picker screens, and sends the form through
 * the presenter. Picks come back through onActivityResult as JSON and are kept as ids; submit
 * checks them and the two text fields in order before uploading. The presenter answers through
 * showUnread and uploadSuccess, and uploadSuccess resets the form.
 */
package com.garvevel.yomolight.mvp.helpfeedback;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseActivity;
import com.garvevel.yomolight.bean.EquipmentInfo;
import com.garvevel.yomolight.bean.QuestionTypeInfo;
import com.garvevel.yomolight.manager.UserManager;
import com.garvevel.yomolight.mvp.helpfeedback.feedback.devicetype.EquipmentTypeActivity;
import com.garvevel.yomolight.mvp.helpfeedback.feedback.questiontype.QuestionTypeActivity;
import com.garvevel.yomolight.mvp.helpfeedback.feedbacklist.FeedBackListActivity;
import com.garvevel.yomolight.mvp.helpfeedback.help.HelpActivity;
import com.garvevel.yomolight.utils.EmailUtils;
import com.garvevel.yomolight.utils.PhoneUtils;
import com.garvevel.yomolight.utils.ToastUtils;

/**
 * @description 帮助与反馈: opens the help and the feedback records, and sends a new feedback (device
 * type, question type, description and contact).
 */
public class HelpFeedBackActivity extends BaseActivity<HelpFeedBackContract.View, HelpFeedBackContract.Presenter>
        implements HelpFeedBackContract.View {

    /**
     * The request codes tell the two picker results apart in onActivityResult.
     */
    private static final int REQUESTCODE_EQUIPMENT = 1;
    private static final int REQUESTCODE_QUESTION = 2;

    /**
     * Filled in by HelpFeedBackActivity_ViewBinding.
     */
    LinearLayout ll_title_bar;
    TextView tv_title;
    TextView tv_feedback_unread;
    TextView tv_equipment_type;
    TextView tv_question_type;
    EditText et_feedback_description;
    EditText et_feedback_contact;

    /**
     * The picked type ids (1-based, as the pickers list them); -1 while none is picked.
     */
    private int equipmentType = -1;
    private int questionType = -1;

    @Override
    public HelpFeedBackContract.Presenter createPresenter() {
        return new HelpFeedBackPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_help_feed_back;
    }

    @Override
    public HelpFeedBackContract.View createView() {
        return this;
    }

    @Override
    protected void init() {
        // The title bar is pushed below the status bar, and the status bar gets dark icons.
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar.statusBarDarkFont(true).init();
        tv_title.setText("帮助与反馈");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asked again on each return, since the records screen may have answered the replies.
        getPresenter().getUnreadState(UserManager.getUserId());
    }

    /**
     * Bound by the view binding to ll_back, the help and record rows, the two type rows and the
     * submit button.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_help:
                startActivity(new Intent(mContext, HelpActivity.class));
                break;
            case R.id.ll_feedback_list:
                startActivity(new Intent(mContext, FeedBackListActivity.class));
                break;
            case R.id.ll_equipment_type:
                // The current choice goes along so the picker can mark it.
                startActivityForResult(new Intent(mContext, EquipmentTypeActivity.class)
                        .putExtra("equipmentType", equipmentType), REQUESTCODE_EQUIPMENT);
                break;
            case R.id.ll_question_type:
                startActivityForResult(new Intent(mContext, QuestionTypeActivity.class)
                        .putExtra("questionType", questionType), REQUESTCODE_QUESTION);
                break;
            case R.id.tv_btn_submit_feedback:
                submit();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: device type, question type,
     * description, contact, then its format, which must be a Chinese phone number or an email. For
     * example, with both types and a description set, the contact "abc" fails only at the last
     * check.
     */
    private void submit() {
        String description = et_feedback_description.getText().toString().trim();
        String contact = et_feedback_contact.getText().toString().trim();
        if (equipmentType == -1) {
            ToastUtils.showToast(mContext, "请选择设备类型!");
            return;
        }
        if (questionType == -1) {
            ToastUtils.showToast(mContext, "请选择问题类型!");
            return;
        }
        if (description.isEmpty()) {
            ToastUtils.showToast(mContext, "请描述您遇到的问题!");
            return;
        }
        if (contact.isEmpty()) {
            ToastUtils.showToast(mContext, "请输入联系方式!");
            return;
        }
        if (!PhoneUtils.isChinaPhoneLegal(contact) && !EmailUtils.isEmail(contact)) {
            ToastUtils.showToast(mContext, "请输入正确的手机号或邮箱!");
            return;
        }
        // Argument order is user id, description, question type, device type, contact.
        getPresenter().uploadFeedBack(UserManager.getUserId(), description, questionType, equipmentType, contact);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no data, leaves the current choice as it is.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // Both pickers return the picked entry as JSON: the device type under "equipmentType",
        // the question type under "questionType".
        if (requestCode == REQUESTCODE_EQUIPMENT) {
            String json = data.getStringExtra("equipmentType");
            if (json != null) {
                EquipmentInfo info = new Gson().fromJson(json, EquipmentInfo.class);
                // Only a non-null extra changes the stored id and its label.
                equipmentType = info.getId();
                tv_equipment_type.setText(info.getName());
            }
        } else if (requestCode == REQUESTCODE_QUESTION) {
            String json = data.getStringExtra("questionType");
            if (json != null) {
                QuestionTypeInfo info = new Gson().fromJson(json, QuestionTypeInfo.class);
                questionType = info.getId();
                tv_question_type.setText(info.getName());
            }
        }
    }

    @Override
    public void uploadSuccess() {
        // Cleared for the next feedback; the sent one is in the records.
        equipmentType = -1;
        questionType = -1;
        tv_equipment_type.setText("");
        tv_question_type.setText("");
        et_feedback_description.setText("");
        et_feedback_contact.setText("");
    }

    @Override
    public void showUnread(int count) {
        // Any positive count shows the unread mark; zero or less hides it and frees its space.
        tv_feedback_unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
