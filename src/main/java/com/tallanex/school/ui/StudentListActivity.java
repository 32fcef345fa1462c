package com.tallanex.school.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.school.R;
import com.tallanex.school.adapter.LoadMoreAdapter;
import com.tallanex.school.adapter.StuListAdapter;
import com.tallanex.school.http.response.StudentListResponse;
import com.tallanex.school.api.BusApiClient;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;

import app.util.AppUtils;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the students for the journey given by the "jourId" extra and opens the detail screen for a
 * tapped row.
 */
public class StudentListActivity extends BaseActivity {

    public static final int INIT_MARKER;

    static {
        INIT_MARKER = 0;
    }

    @BindView(R.id.com_title_tv)
    TextView titleTv;
    @BindView(R.id.activity_stu_list_recyclerview)
    RecyclerView mRecyclerView;

    private String pageTitle = AppUtils.getString(R.string.activity_stu_list);
    private Unbinder unbinder;
    public String jourId;
    private StuListAdapter adapter;
    /**
     * The adapter is built on this same list instance. Rows change only by mutating it in place
     * and then notifying. Assigning a new list would leave the adapter showing the old one.
     */
    private List<StudentListResponse.Student> students = new ArrayList<>();
    private CompositeDisposable disposables = new CompositeDisposable();

    @OnClick({R.id.com_title_back_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.com_title_back_iv:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list);
        unbinder = ButterKnife.bind(this);
        jourId = getIntent().getStringExtra("jourId");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new StuListAdapter(this, students);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new LoadMoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes this list. The id goes under "childId", the key
                // StudentDetailActivity reads.
                String childId = students.get(position).childId;
                int initMarker = StudentDetailActivity.INIT_MARKER;
                Intent intent = new Intent(StudentListActivity.this, StudentDetailActivity.class);
                intent.putExtra("childId", childId);
                startActivity(intent);
            }
        });

        ErrorHandlingSubscriber<StudentListResponse> subscriber = new ErrorHandlingSubscriber<StudentListResponse>(this, true) {
            @Override
            protected void onSuccess(StudentListResponse listResponse) {
                // A null response or null list leaves the rows and title unchanged.
                if (listResponse == null || listResponse.jourStudentVoList == null) return;
                // Entries are appended, not replaced. The title count is this response's size: 12
                // students give the title followed by "(12)".
                students.addAll(listResponse.jourStudentVoList);
                adapter.notifyDataSetChanged();
                titleTv.setText(pageTitle + "(" + listResponse.jourStudentVoList.size() + ")");
            }
        };
        subscriber.setSubscribeListener(disposables);
        BusApiClient.getInstance().getLineChildren(subscriber, jourId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TalkingDataSDK.onPageEnd(this, pageTitle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(this, pageTitle);
    }

}
