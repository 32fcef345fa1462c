/*
 * Lists the teachers of one journey. onCreate takes the journey id from the "jourId" extra, binds
 * the title and list views from the student-list layout, and requests the teacher list. The
 * success callback replaces the rows only when the response carries at least one teacher. The back
 * icon finishes the activity. The CompositeDisposable given to the request subscriber is disposed
 * in onDestroy before the views are unbound, and TalkingData page events bracket each resume and
 * pause.
 */
package com.tallanex.school.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.util.AppUtils;
import io.reactivex.disposables.CompositeDisposable;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.school.R;
import com.tallanex.school.adapter.TeaListAdapter;
import com.tallanex.school.api.BusApiClient;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.http.response.TeaListResponse;

import java.util.ArrayList;
import java.util.List;

public class TeacherListActivity extends BaseActivity {
    public final static int defaultCode = 0x00;

    private Unbinder unbinder;
    @BindView(R.id.com_title_tv)
    TextView titleTv;
    @BindView(R.id.activity_stu_list_recyclerview)
    RecyclerView mRecyclerView;
    private TeaListAdapter adapter;
    private String pageName = AppUtils.getString(R.string.activity_tea_list);
    private String journeyId;
    private List<TeaListResponse.Teacher> teachers = new ArrayList<>();

    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle save){
        super.onCreate(save);
        // Reuses the student-list layout, so the bound list view uses that layout's id,
        // activity_stu_list_recyclerview.
        setContentView(R.layout.activity_student_list);
        unbinder = ButterKnife.bind(this);
        journeyId = getIntent().getStringExtra("jourId");
        titleTv.setText(pageName);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new TeaListAdapter(this, teachers);
        mRecyclerView.setAdapter(adapter);

        ErrorHandlingSubscriber<TeaListResponse> subscriber = new ErrorHandlingSubscriber<TeaListResponse>(this,true) {
            @Override
            protected void onSuccess(TeaListResponse response){
                // A null or empty teacher list keeps whatever rows were shown before instead of
                // clearing them.
                if(response != null && response.teacherInfoVoList != null && response.teacherInfoVoList.size() > 0){
                    // Clearing before addAll makes the rows match the latest response rather than
                    // pile up.
                    teachers.clear();
                    teachers.addAll(response.teacherInfoVoList);
                    adapter.notifyDataSetChanged();

                }
            }
        };
        subscriber.setSubscribeListener(disposables);
        BusApiClient.getInstance().getTeacherList(subscriber, journeyId);
    }

    /**
     * Only the back icon is routed here, and it simply closes the screen.
     */
    @OnClick({R.id.com_title_back_iv})
    public void onClick(View view){
        switch(view.getId()){
            case R.id.com_title_back_iv:{
                finish();
            }
            break;
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Disposes the composite passed to the subscriber before the views are cleared by unbind.
        disposables.dispose();
        // unbind throws if it runs a second time, and this is its only call.
        if(unbinder != null)
            unbinder.unbind();
    }

    @Override
    protected void onPause(){
        super.onPause();
        TalkingDataSDK.onPageEnd(this,pageName);
    }
    @Override
    protected void onResume(){
        super.onResume();
        TalkingDataSDK.onPageBegin(this,pageName);
    }
}
