/*
 * Shows a sorting bar of three radio buttons above a vertical list of six fixed rows, where the
 * bottom row gets its own background; tapping any row opens ExperienceImmediatelyActivity.
 * initView must run before initData, because initData attaches listeners and the adapter to the
 * views found in initView.
 */
package com.talvilia.newmate.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talvilia.newmate.R;
import com.talvilia.newmate.adapter.SeeMoreAdapter;
import com.talvilia.newmate.clickread.nobuylist.ExperienceImmediatelyActivity;
import com.talvilia.newmate.model.SeeMoreModel;

import java.util.ArrayList;
import java.util.List;

public class SeeMoreActivity extends BaseActivity implements  BaseQuickAdapter.OnItemClickListener{

    private SeeMoreAdapter mAdapter;

    /**
     * setData appends rows here and never clears them, so each call adds six more entries.
     */
    private List<SeeMoreModel> mList=new ArrayList<>();

    /**
     * Scratch reference reused for each row built in setData; afterwards it points at the sixth
     * row.
     */
    private SeeMoreModel bean;

    private RecyclerView rv;

    private RadioButton timeRb,timesRb,lengthRb;

    @Override
    protected void initView() {
        timeRb=findViewById(R.id.according_to_time_cb);
        timesRb=findViewById(R.id.according_to_times_cb);
        lengthRb=findViewById(R.id.according_to_the_length_cb);
        rv=findViewById(R.id.see_more_rv);
    }

    @Override
    protected void initData() {
        cbChecked();
        setData();
    }

    private void setData() {
        mAdapter=new SeeMoreAdapter(R.layout.see_more_adapter_item);
        // Builds rows 0 to 5; only i == 5 takes final_item_bg, so the last row differs from the
        // five above it.
        for (int i=0;i<6;i++){
            bean=new SeeMoreModel();
            if(i==5){
                bean.setBg(R.mipmap.final_item_bg);
            }else {
                bean.setBg(R.mipmap.item_bg);
            }
            mList.add(bean);
        }
        mAdapter.setNewData(mList);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        rv.setLayoutManager(manager);
        rv.setAdapter(mAdapter);
        rv.setItemViewCacheSize(100);
        mAdapter.setOnItemClickListener(this);
    }

    /**
     * The buttons are not treated as one group here, so each listener unchecks the other two when
     * its own button turns on. Example: checking timesRb calls timeRb.setChecked(false), whose
     * listener sees b == false and does nothing, so no loop follows.
     */
    private void cbChecked() {
        timeRb.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b){
                timesRb.setChecked(false);
                lengthRb.setChecked(false);
            }
        });
        timesRb.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b){
                timeRb.setChecked(false);
                lengthRb.setChecked(false);
            }
        });
        lengthRb.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b){
                timeRb.setChecked(false);
                timesRb.setChecked(false);
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View v, int i) {
        startActivity(new Intent(this,ExperienceImmediatelyActivity.class));
    }

    @Override
    public int setLayout() {
        return R.layout.activity_seemore;
    }
}
