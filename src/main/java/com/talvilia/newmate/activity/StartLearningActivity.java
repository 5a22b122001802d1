/*
 * Lists two fixed course rows, each with a title and a description, and sends a tap on any row, or
 * on the start_learn view, to OpenBTActivity. initView must run before initData, which attaches
 * the adapter to the list found there.
 */
package com.talvilia.newmate.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talvilia.newmate.R;
import com.talvilia.newmate.adapter.StartLearningAdapter;
import com.talvilia.newmate.model.StartLearningModel;

import java.util.ArrayList;
import java.util.List;

public class StartLearningActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener,View.OnClickListener{

    private StartLearningAdapter mAdapter;

    /**
     * Filled by setData and never cleared, so another setData call would add two more rows.
     */
    private List<StartLearningModel> mList=new ArrayList<>();

    private StartLearningModel bean;

    private RecyclerView rv;

    @Override
    protected void initView() {
        rv=findViewById(R.id.rv);
        findViewById(R.id.start_learn).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setData();
    }

    private void setData() {
        mAdapter=new StartLearningAdapter(R.layout.start_learning_adapter_item);
        // i == 0 becomes the first course and i == 1 the second; titles and descriptions are
        // literal text.
        for(int i=0;i<2;i++){
            bean=new StartLearningModel();
            if(i==0){
                bean.setTitle("课程一");
                bean.setDes("英文自然拼读启蒙课");
            }else {
                bean.setTitle("课程二");
                bean.setDes("英文认知图典启蒙课");
            }
            mList.add(bean);
        }
        mAdapter.setNewData(mList);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        rv.setLayoutManager(manager);
        rv.setAdapter(mAdapter);
        // Far larger than the two rows, so both row views stay cached.
        rv.setItemViewCacheSize(100);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View v, int i) {
        startActivity(new Intent(this,OpenBTActivity.class));
    }

    @Override
    public int setLayout() {
        return R.layout.activity_startlearning;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.start_learn:
                startActivity(new Intent(this, OpenBTActivity.class));
                break;
        }
    }
}
