/*
 * MVP activity base with the same setup and teardown as BaseActivity: layout, ActivityUtils,
 * ButterKnife, ImmersionBar, then presenter and view attachment before init. It adds checks that
 * Bluetooth is on and that a location provider is enabled. Its context field is static and
 * refreshed on create and resume, so it holds whichever subclass instance was most recently
 * created or resumed. Permission denial shows a dialog that opens the app's settings.
 */
package com.garvevel.yomolight.base;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.immersionbar.ImmersionBar;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.dialog.DeleteDialog;
import com.garvevel.yomolight.permission.PerUtils;
import com.garvevel.yomolight.permission.PerimissionsCallback;
import com.garvevel.yomolight.permission.PermissionEnum;
import com.garvevel.yomolight.permission.PermissionManager;
import com.garvevel.yomolight.utils.ActivityUtils;
import com.garvevel.yomolight.utils.ToastUtils;

import java.util.ArrayList;

/**
 * desc   : AppCompatActivity基类
 */
public abstract class BaseListenerActivity<V extends IBaseView, P extends BasePresenter<V>>
            extends RxAppCompatActivity {

        private P presenter;
        private V view;
        /**
         * The field is static, so one value is shared by every subclass and every instance; the
         * next onCreate or onResume overwrites it.
         */
        protected static Context mContext;
        public ImmersionBar immersionBar;

        private BluetoothAdapter bluetoothAdapter;
        private Unbinder mBinder;

        public P getPresenter() {
                return presenter;
        }

        /**
         * 初始化根布局
         *
         * @return 布局layout的id
         */
        public abstract int getLayoutId();

        /**
         * 初始化数据
         */
        protected abstract void init();

        public abstract P createPresenter();

        public abstract V createView();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(getLayoutId());
                // The static context is set here and again in onResume, so it tracks the most
                // recently active activity.
                mContext = this;
                ActivityUtils.add(this);
                mBinder = ButterKnife.bind(this);
                immersionBar=ImmersionBar.with(this);
                immersionBar.init();
                if (presenter == null) {
                        presenter = createPresenter();
                }
                if (view == null) {
                        view = createView();
                }
                // The presenter is attached only when both factories returned non-null.
                if (presenter != null && view != null) {
                        presenter.attachView(view);
                }
                // init runs after binding and attachment, so subclasses can use views and the
                // presenter at once.
                init();
                getWindow().setNavigationBarColor(getResources().getColor(R.color.white));

        }
        @Override
        protected void onSaveInstanceState(Bundle outState) {
                super.onSaveInstanceState(outState);
                // This runs after super has saved state, so null replaces the support library's
                // saved fragment state and fragments are not restored from it.
                outState.putParcelable("android:support:fragments", null);

        }

        protected boolean checkblueEnable() {
                // getDefaultAdapter returns null on devices without Bluetooth. The method returns
                // true only when an adapter exists and is enabled, and it shows no message
                // otherwise.
                bluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
                if(bluetoothAdapter!=null && bluetoothAdapter.isEnabled())return true;
                return false;
        }

        protected boolean checkGpsEnable() {
                // A toast asks the user to enable location services, and false is returned when no
                // provider is enabled.
                if(!isLocServiceEnable(this)){
                        ToastUtils.showToast("请开启定位服务!");
                        return false;
                }
                return true;
        }


        public static boolean isLocServiceEnable(Context context) {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // getting GPS status
                boolean gps = locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
                // getting network status
                boolean network = locationManager
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                // Either provider is enough; for example, GPS off with network location on still
                // returns true.
                return gps || network;
        }


        @Override
        protected void onResume() {
                super.onResume();
                // Reassigning here keeps the shared static context pointing at the activity now in
                // the foreground.
                mContext = this;
        }

        @Override
        protected void onDestroy() {
                super.onDestroy();
                if (presenter != null) {
                        presenter.detachView();
                }
                if (mBinder != null && mBinder != Unbinder.EMPTY) {
                        mBinder.unbind();
                        mBinder = null;
                }
        }


        public void checkPermisstion(PermissionEnum... permissionEnums) {
                // This passes the activity itself, not the static context, so the request always
                // belongs to this instance.
                PermissionManager.with(this)
                        .permission(permissionEnums)
                        .callback(new PerimissionsCallback() {
                                @Override
                                public void onGranted(ArrayList<PermissionEnum> permissionEnums) {

                                }

                                @Override
                                public void onDenied(ArrayList<PermissionEnum> denied) {
                                        PermissionDenied(denied);
                                }
                        })
                        .checkAsk();
        }

        /**
         * Joins the denied names with commas and no trailing comma; for example, names A, B and C
         * give "A,B,C". Nothing is shown when the static context is null.
         */
        private void PermissionDenied(ArrayList<PermissionEnum> denied) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < denied.size(); i++) {
                        if (i == denied.size() - 1) {
                                stringBuilder.append(denied.get(i).getName_cn());
                        } else {
                                stringBuilder.append(denied.get(i).getName_cn()+",");
                        }
                }
                if(mContext==null)return;
                DeleteDialog deleteDialog=new DeleteDialog();
                deleteDialog.setTitle(stringBuilder.toString());
                deleteDialog.setDesc("设备需要获取权限才能使用");
                deleteDialog.show(getSupportFragmentManager(),"获取权限");
                deleteDialog.setOnconfirmClickLitener(new DeleteDialog.OnconfirmClickLitener() {
                        @Override
                        public void setConfirmClick() {
                                // This instance, not the shared static context, opens the settings
                                // page for the app package.
                                PerUtils.openApplicationSettings(BaseListenerActivity.this,R.class.getPackage().getName());
                        }
                });
        }


        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                               int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                // PermissionManager needs this forwarded result to fire onDenied.
                PermissionManager.handleResult(requestCode, permissions, grantResults);
        }
}
