/*
 * Builds a fixed menu of five entries, each pairing an icon resource with a label, and hands it to
 * the view in a single showMenu call.
 */
package com.garvevel.yomolight.mvp.main.fragment_mine;

import android.content.Context;

import com.garvevel.yomolight.R;
import com.garvevel.yomolight.bean.MineMenuInfo;

import java.util.ArrayList;
import java.util.List;

public class HomeMinePresenter extends HomeMineContract.Presenter {

    private Context context;

    public HomeMinePresenter(Context context) {
        this.context = context;
    }

    @Override
    public void getMenu() {
        // The fragment's click handler maps entries by their position in this list, so inserting
        // or reordering entries requires changing that switch as well.
        List<MineMenuInfo> let = new ArrayList<>();
        let.add(new MineMenuInfo(R.mipmap.icon_scan, "扫描"));
        let.add(new MineMenuInfo(R.mipmap.icon_share, "权限分享"));
        let.add(new MineMenuInfo(R.mipmap.icon_update,"固件升级"));
        let.add(new MineMenuInfo(R.mipmap.icon_voice,"语音服务"));
        let.add(new MineMenuInfo(R.mipmap.icon_set, "设置"));
        getView().showMenu(let);
    }

    @Override
    public void getJson() {

    }
}
