/*
 * Lets the user pick a time of day, weekdays and an on or off action for a scene timer, and
 * returns them to the caller as JSON in the "alarm" extra. init() parses any incoming "alarm" JSON
 * with fastjson and fills the picker, switches and week grid from the first paramList entry. It
 * also wires listeners that keep hour, mminute, alarmStatus and the WeekUtils weekday state in
 * step with the UI. On save, onClick builds one param map from those values and
 * WeekUtils.getWeekData(), wraps it in paramList with extType MULTI, serialises it with Gson and
 * finishes with RESULT_OK. onDestroy calls WeekUtils.release() on the shared instance.
 */
package com.garvevel.yomolight.mvp.lampscene.settiming;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.telbevan.iot.api.AlarmAction;
import com.telbevan.iot.api.SchedulerType;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseActivity;
import com.garvevel.yomolight.bean.WeekInfo;
import com.garvevel.yomolight.utils.ToastUtils;
import com.garvevel.yomolight.utils.WeekUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * 设定时间
 */
public class SetTimingActivity extends BaseActivity<SetTimingContract.View, SetTimingContract.Presenter> implements SetTimingContract.View {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.ll_title_bar)
    LinearLayout ll_title_bar;
    @BindView(R.id.tv_save_timing)
    TextView btn_save;
    @BindView(R.id.recycler_week_list)
    RecyclerView recyclerView_week;
    @BindView(R.id.timepicker)
    TimePicker timePicker;
    @BindView(R.id.switch_open)
    TextView switch_open;
    @BindView(R.id.switch_close)
    TextView switch_close;
    /**
     * hour and mminute are read from the picker once in init and then updated by the time-changed
     * listener, so save stores the last time the picker reported.
     */
    private int hour;
    private int mminute;
    /**
     * status is set only when an existing alarm is loaded; for a new alarm it stays 0 and is saved
     * as 0.
     */
    private int status;
    /**
     * alarmStatus chooses the saved action: true gives the name of AlarmAction.ON, false the name
     * of OFF.
     */
    private boolean alarmStatus = false;
    /**
     * extParam holds the incoming alarm map and is reused as the result, so any keys other than
     * extType and paramList pass through unchanged.
     */
    private Map<String, Object> extParam = new HashMap<>();
    private Map<String, Object> param = new HashMap<>();

    @Override
    public SetTimingContract.Presenter createPresenter() {
        return new SetTimingPresenter(this);
    }

    @Override
    public SetTimingContract.View createView() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_timing;
    }

    @Override
    protected void init() {
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar.statusBarDarkFont(true).init();
        tv_title.setText("设定定时");
        btn_save.setText("保 存");

        // Hours show as 0–23, the same range written to "hour".
        timePicker.setIs24HourView(true);

        // A missing extra leaves the map null; the check below replaces it with an empty map,
        // which marks a new alarm.
        extParam = JSON.parseObject(getIntent().getStringExtra("alarm"));
        if (extParam == null) {
            extParam = new HashMap<>();
        }

        // Seven columns per row; adapter positions and WeekUtils indices refer to the same week
        // list.
        final WeekAdapter weekAdapter = new WeekAdapter(WeekUtils.getInstance().getWeek());
        recyclerView_week.setLayoutManager(new GridLayoutManager(mContext, 7, GridLayoutManager.VERTICAL, false));
        recyclerView_week.setAdapter(weekAdapter);
        weekAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // setItemSelected toggles the cell, so the check after it reads the new state and
                // copies it into WeekUtils at the same index.
                weekAdapter.setItemSelected(position);
                if (weekAdapter.isItemSelected(position)) {
                    WeekUtils.getInstance().changeWeek(position, true);
                } else {
                    WeekUtils.getInstance().changeWeek(position, false);
                }
            }
        });

        // Seeds the fields with the picker's current time, so saving without touching the picker
        // still stores a time.
        hour = timePicker.getCurrentHour();// 初时化当前时间
        mminute = timePicker.getCurrentMinute();

        // The listener's mminute parameter shadows the field, hence the SetTimingActivity.this
        // qualifier.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int mhour, int mminute) {
                hour = mhour;
                SetTimingActivity.this.mminute = mminute;
            }
        });

        // A non-empty map means an existing alarm is being edited; only its first paramList entry
        // is read. Numbers go through String.valueOf and Double.parseDouble so any parsed form
        // works, for example 8.0 or "8" both become 8.
        if (extParam != null && !extParam.isEmpty()) {
            List<Map<String, Object>> paramList = (List<Map<String, Object>>) extParam.get("paramList");
            int weekDay = (int) Double.parseDouble(String.valueOf(paramList.get(0).get("weekDay")));
            int hour = (int) Double.parseDouble(String.valueOf(paramList.get(0).get("hour")));
            int minute = (int) Double.parseDouble(String.valueOf(paramList.get(0).get("minute")));
            status = (int) Double.parseDouble(String.valueOf(paramList.get(0).get("status")));
            String alarmAction = (String) paramList.get(0).get("action");

            // The local hour and minute here shadow the fields of the same names.
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
            // The action "ON" selects the open switch; any other value selects close.
            if (alarmAction.equals("ON")) {
                alarmStatus = true;
                switch_open.setSelected(true);
                switch_close.setSelected(false);
            } else {
                alarmStatus = false;
                switch_open.setSelected(false);
                switch_close.setSelected(true);
            }

            // Each week name from getWeekStatus that matches a WeekInfo name selects that position
            // in both the adapter and WeekUtils.
            List<String> week_code = WeekUtils.getInstance().getWeekStatus(weekDay);
            List<WeekInfo> week = WeekUtils.getInstance().getWeek();
            for (int i = 0; i < week.size(); i++) {
                for (int j = 0; j < week_code.size(); j++) {
                    if (week_code.get(j).equals(week.get(i).getWeekName())) {
                        weekAdapter.setItemSelected(i);
                        WeekUtils.getInstance().changeWeek(i, true);
                    }
                }
            }
        }
    }


    /**
     * One handler for back, save and the two switches, chosen by view id.
     */
    @OnClick({R.id.ll_back, R.id.tv_save_timing, R.id.switch_open, R.id.switch_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_save_timing:
                // A getWeekData() of 0 means no day is chosen, so the save is refused with a toast
                // and the screen stays open.
                if (WeekUtils.getInstance().getWeekData() == 0) {
                    ToastUtils.showToast(mContext, "请选择场景定时日期!");
                    return;
                }
                // These keys match the ones read in init, so a saved result can be passed back in
                // and reloaded.
                param.put("weekDay", WeekUtils.getInstance().getWeekData());
                param.put("hour", hour);
                param.put("minute", mminute);
                param.put("status", status);
                param.put("action", alarmStatus ? AlarmAction.ON.name() : AlarmAction.OFF.name());

                List<Map<String, Object>> paramList = new ArrayList<>();
                paramList.add(param);
                // Only extType and paramList are overwritten; other keys of the incoming alarm are
                // kept.
                extParam.put("extType", SchedulerType.MULTI.name());
                extParam.put("paramList", paramList);

                String jsonStr = new Gson().toJson(extParam);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("alarm", jsonStr);
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
            // The two switches act as a pair: selecting one clears the other.
            case R.id.switch_open:
                switch_open.setSelected(true);
                switch_close.setSelected(false);
                alarmStatus = true;
                break;
            case R.id.switch_close:
                switch_open.setSelected(false);
                switch_close.setSelected(true);
                alarmStatus = false;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the shared week state when the screen goes away.
        WeekUtils.getInstance().release();
    }
}
