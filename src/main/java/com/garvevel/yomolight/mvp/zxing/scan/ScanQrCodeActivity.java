/*
 * Runs a camera QR scanner and turns an accepted code into a file name, and the presenter
 * downloads the shared lamp data stored under that name. Control moves through view callbacks:
 * onResultCallback starts the download, showData passes the text to importJson, showImportSuccess
 * posts refresh events and starts the upload, and showSyncResult closes the screen. The scanner
 * helper receives this activity's lifecycle and touch events.
 */
package com.garvevel.yomolight.mvp.zxing.scan;

import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.king.zxing.CaptureHelper;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.OnCaptureCallback;
import com.king.zxing.ViewfinderView;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseListenerActivity;
import com.garvevel.yomolight.bean.JsonBean;
import com.garvevel.yomolight.dialog.LoadingDialog;
import com.garvevel.yomolight.event.LampEvent;
import com.garvevel.yomolight.manager.JXManager;
import com.garvevel.yomolight.manager.UserManager;
import com.garvevel.yomolight.permission.PermissionEnum;
import com.garvevel.yomolight.utils.ToastUtils;

import me.jessyan.autosize.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:  二维码扫描界面
 */
public class ScanQrCodeActivity extends BaseListenerActivity<ScanQrCodeContract.View, ScanQrCodeContract.Presenter> implements ScanQrCodeContract.View, OnCaptureCallback {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.ll_title_bar)
    LinearLayout ll_title_bar;
    @BindView(R.id.surfaceView)
    SurfaceView surfaceView;
    @BindView(R.id.viewfinderView)
    ViewfinderView viewfinderView;

    /**
     * Assigned only in init, so the lifecycle and touch overrides that forward to it rely on init
     * having run before them.
     */
    private CaptureHelper mCaptureHelper;
    /**
     * Created when a code is accepted, just before the download starts, so showData and showFail,
     * which that download triggers, find it set.
     */
    private LoadingDialog dialog;


    @Override
    public ScanQrCodeContract.Presenter createPresenter() {
        return new ScanQrCodePresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_qr_code;
    }

    @Override
    public ScanQrCodeContract.View createView() {
        return this;
    }

    @Override
    protected void init() {
        immersionBar.titleBarMarginTop(ll_title_bar).transparentBar().init();
        tv_title.setText("二维码扫描");
        mCaptureHelper = new CaptureHelper(this, surfaceView, viewfinderView);
        mCaptureHelper.setOnCaptureCallback(this);
        mCaptureHelper.decodeFormats(DecodeFormatManager.QR_CODE_FORMATS);
        mCaptureHelper.playBeep(true);
        mCaptureHelper.onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so camera permission is checked again whenever the screen comes
        // back.
        checkPermisstion(PermissionEnum.CAMERA);
    }

    @OnClick({R.id.ll_back})
    public void onClick(View view) {
        if (view.getId() == R.id.ll_back) {
            finish();
        }
    }

    @Override
    public boolean onResultCallback(String result) {
        LogUtils.d("------扫描结果1---" + result);
        // A null result does nothing and still returns true; only a rejected code returns false.
        if (result != null) {
            //先检验 二维码是否可用
            String fileName = "";
            if (result.contains("left") && result.length() >= 10) {
                // A code is accepted when it contains "left" or "right" and is long enough, checked in that order.
                // The text must be at least 10 characters here; 5 are cut from the front and 5
                // from the end, so a 20-character result gives the 10 characters at index 5 to 14.
                fileName = result.substring(5, result.length() - 5);
            } else if (result.contains("right") && result.length() >= 11) {
                // A "right" code needs 11 characters and loses 6 from the end: a 20-character
                // result gives the 9 characters at index 5 to 13, and an 11-character one gives an
                // empty name.
                fileName = result.substring(5, result.length() - 6);
            } else {
                ToastUtils.showToast("当前二维码不可用!");
                return false;
            }
            //下载数据
            dialog = new LoadingDialog();
            dialog.setTips("同步数据...");
            dialog.show(getSupportFragmentManager(), "下载json");
            getPresenter().downLoadJsonData(fileName);
        }
        return true;
    }

    @Override
    public void showData(JsonBean bean) {
        // Shared text containing "ios-" is refused and the screen closes; anything else goes to
        // importJson, which parses it and asks the user to confirm.
        if (bean.getJsonStr().contains("ios-")) {
            //ios端分享的数据
            ToastUtils.showToast("暂时不支持同步苹果端数据!");
            finish();
        } else {
            //安卓端分享的数据
            getPresenter().importJson(bean.getJsonStr());
        }
        // Runs on both branches, so the loading dialog closes whether the data was refused or
        // passed on.
        dialog.dismiss();
    }

    @Override
    public void showFail() {
        // Called by the presenter on a bad return code, on missing data or on a network error; the
        // presenter shows its own toast.
        dialog.dismiss();
        finish();
    }

    /**
     * Called once replaceDate has swapped the mesh and saved the list. The listener removed there
     * is registered again, the refresh events go out, and the same JSON is uploaded; the screen
     * closes only in showSyncResult.
     */
    @Override
    public void showImportSuccess(String json) {
        //解析 成功统一将数据添加手机端来管理
        JXManager.getInstance().addJxListener(mContext);
        //通知首页刷新灯状态和列表
        EventBus.getDefault().post(new LampEvent.SyncEvent());
        EventBus.getDefault().post(new LampEvent.ReFreshLampEvent());
        //刷新组列表
        EventBus.getDefault().post(new LampEvent.RefreshGroupEvent());
        //刷新场景列表
        EventBus.getDefault().post(new LampEvent.RefreshSceneEvent());
        //保存数据到指定的用户
        getPresenter().syncCloud(UserManager.getUserId(), json);
    }

    @Override
    public void showImportFail() {
        ToastUtils.showToast("导入失败!");
        finish();
    }

    @Override
    public void showSyncResult() {
        // The presenter calls this on both upload success and upload error.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        mCaptureHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mCaptureHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCaptureHelper.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mCaptureHelper.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
