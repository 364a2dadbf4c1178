/*
 * Shows a QR code that shares the logged-in user's access, with two tabs that each pick one of two
 * payloads. When saved devices exist, init shows a loading dialog and asks the presenter to build
 * a JSON snapshot. The presenter hands the snapshot to showJson, which passes it straight back for
 * upload. The result arrives at showUploadSuccess, which draws the limited tab's code, or at
 * showUploadFail, which closes the screen. With no saved devices nothing is uploaded, and no code
 * appears until a tab is tapped.
 */
package com.garvevel.yomolight.mvp.zxing.qrcode;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.zxing.util.CodeUtils;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseActivity;
import com.garvevel.yomolight.dialog.LoadingDialog;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.manager.UserManager;

public class ShareActivity extends BaseActivity<ShareContract.View, ShareContract.Presenter> implements ShareContract.View {
    LinearLayout ll_title_bar;
    TextView tv_title;
    ImageView iv_build_qrcode;
    TextView tv_limited_qr_code;
    View view_limited_qr_code;
    TextView tv_temporary_qr_code;
    View view_temporary_qr_code;
    /**
     * Created only when an upload starts in init. The upload callbacks that dismiss it follow that
     * same path.
     */
    private LoadingDialog dialog;
    /**
     * Holds the most recently drawn QR image. It is replaced on every tab switch or successful
     * upload.
     */
    private Bitmap bitmap;


    @Override
    public ShareContract.Presenter createPresenter() {
        return new SharePresenter(this);
    }

    @Override
    public ShareContract.View createView() {
        return this;
    }



    @Override
    protected void init() {
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar.statusBarDarkFont(false).init();
        tv_title.setText("权限分享");
        // The snapshot is uploaded only when the saved device list is non-null and has at least
        // one entry. The list is read twice in this test.
        if (DeviceManager.getInstance().getSaveDeviceList(mContext)!=null&&DeviceManager.getInstance().getSaveDeviceList(mContext).size()>0){
            dialog=new LoadingDialog();
            dialog.setTips("同步数据...");
            // Shown before the presenter call so the dialog covers both the export and the upload.
            dialog.show(getSupportFragmentManager(),"上传本地数据");
            getPresenter().makeJsonData();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_limited_qr_code:
                // The payload is "YOMO:" plus the user id plus "+left". For example, user id 42
                // gives "YOMO:42+left", drawn 500 pixels high with no logo.
                bitmap = CodeUtils.createQRCode("YOMO:" + UserManager.getUserId() +"+left", 500, null);
                iv_build_qrcode.setImageBitmap(bitmap);
                // The chosen tab gets green bold text and a visible indicator. The other tab gets
                // grey normal text and an INVISIBLE indicator, which keeps its space so the row
                // does not shift.
                tv_limited_qr_code.setTextColor(getResources().getColor(R.color.green_p));
                tv_limited_qr_code.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_temporary_qr_code.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_temporary_qr_code.setTextColor(getResources().getColor(R.color.black_99));
                view_limited_qr_code.setVisibility(View.VISIBLE);
                view_temporary_qr_code.setVisibility(View.INVISIBLE);
                break;
            case R.id.ll_temporary_qr_code:
                // Same steps as the limited tab, but the payload ends in "+right" and the
                // highlight styling goes to the temporary tab.
                bitmap = CodeUtils.createQRCode("YOMO:" + UserManager.getUserId() +"+right", 500, null);
                iv_build_qrcode.setImageBitmap(bitmap);
                tv_temporary_qr_code.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_limited_qr_code.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_temporary_qr_code.setTextColor(getResources().getColor(R.color.green_p));
                tv_limited_qr_code.setTextColor(getResources().getColor(R.color.black_99));
                view_limited_qr_code.setVisibility(View.INVISIBLE);
                view_temporary_qr_code.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void showJson(String json) {
        // Called by the presenter with the built snapshot. It sends the snapshot back, unchanged,
        // for upload under the current user id.
        getPresenter().UploadJson(UserManager.getUserId(),json);
    }

    @Override
    public void showUploadSuccess() {
        // After a successful upload it draws the "+left" code and selects the limited tab,
        // matching what a tap on that tab does.
        dialog.dismiss();
        bitmap = CodeUtils.createQRCode("YOMO:" + UserManager.getUserId() +"+left", 500, null);
        iv_build_qrcode.setImageBitmap(bitmap);
        tv_limited_qr_code.setTextColor(getResources().getColor(R.color.green_p));
        tv_limited_qr_code.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv_temporary_qr_code.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_temporary_qr_code.setTextColor(getResources().getColor(R.color.black_99));
        view_limited_qr_code.setVisibility(View.VISIBLE);
        view_temporary_qr_code.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showUploadFail() {
        // On failure the screen closes, so no code is shown for data the server did not accept.
        dialog.dismiss();
        finish();
    }
}
