/*
 * Shows a list of device types and returns the one the user taps to the screen that launched it.
 * init reads an optional 1-based type code from the launching Intent, binds an empty adapter, and
 * asks the presenter for data. The presenter answers at once through showData, which swaps in the
 * list and highlights the preselected row. Tapping a row serializes that item with Gson and
 * finishes with RESULT_OK, while the back button finishes without setting a result.
 */
package com.garvevel.yomolight.mvp.helpfeedback.feedback.devicetype;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseActivity;
import com.garvevel.yomolight.bean.EquipmentInfo;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

public class EquipmentTypeActivity extends BaseActivity<EquipmentTypeContract.View, EquipmentTypeContract.Presenter>
        implements EquipmentTypeContract.View {
    @BindView(R.id.ll_title_bar)
    LinearLayout ll_title_bar;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.recycler_equipmenttype)
    RecyclerView recyclerView;
    private EquipmentTypeAdapter adapter;
    private List<EquipmentInfo> list;
    /**
     * Incoming 1-based type code, or -1 when the launching Intent carried none; showData turns it
     * into a 0-based row index by subtracting one.
     */
    private int equipmentType;

    @Override
    public EquipmentTypeContract.View createView() {
        return this;
    }

    @Override
    public EquipmentTypeContract.Presenter createPresenter() {
        return new EquipmentTypePresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_equipment_type;
    }

    @Override
    protected void init() {
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar.statusBarDarkFont(true).init();
        tv_title.setText("设备类型");
        Intent intent = this.getIntent();
        equipmentType = intent.getIntExtra("equipmentType", -1);
        list = new ArrayList<>();
        adapter = new EquipmentTypeAdapter(list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        // EquipmentTypePresenter builds its list and calls showData before this call returns.
        getPresenter().getData();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Reads the field that showData replaced, so index i is the row the adapter shows.
                // The caller gets a JSON string under the same key that arrived as an int.
                String str = new Gson().toJson(list.get(i));
                Intent intent = new Intent();
                intent.putExtra("equipmentType", str);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    @Override
    public void showData(List<EquipmentInfo> list) {
        this.list = list;
        adapter.setNewData(list);
        if(equipmentType != -1) {
            // Example: code 3 selects row 2, the third entry. This relies on the codes running 1
            // to 4 in the same order the presenter adds them.
            adapter.setSelected(equipmentType - 1);
        }
    }

    @OnClick(R.id.ll_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
