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

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.school.MyApplication;
import com.tallanex.school.R;
import com.tallanex.school.adapter.HisJourAdapter;
import com.tallanex.school.adapter.LoadMoreAdapter;
import com.tallanex.school.api.BusApiClient;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.http.response.CalJourResponse;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史行程管理
 *
 */

public class HistoryJourActivity extends BaseActivity {

    @BindView(R.id.com_title_tv)
    TextView titleTv;
    @BindView(R.id.activity_his_jour_recyclerview)
    RecyclerView mRecyclerView;

    private Unbinder unbinder;

    private HisJourAdapter adapter;

    private String title = AppUtils.getString(R.string.history_jour);
    private List<CalJourResponse.CalJour> historyList = new ArrayList<>();
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private int pageNum = 1;
    private int pageSize = 10;

    @OnClick({R.id.com_title_back_iv})
    public void onClick(View view) {
        if (view.getId() == R.id.com_title_back_iv) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_jour);
        unbinder = ButterKnife.bind(this);
        // Only parents and teachers get a title here; any other role keeps the layout's text.
        if (MyApplication.instance.isParent()) {
            titleTv.setText(getString(R.string.riding_record));
        } else if (MyApplication.instance.isTeacher()) {
            titleTv.setText(title);
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        adapter = new HisJourAdapter(this, historyList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int i) {
                // Advance first so loadHistory asks for the new page; onSuccess and handleError
                // step back if nothing arrives.
                pageNum += 1;
                loadHistory();
            }
        });

        loadHistory();
    }

    private void loadHistory() {
        ErrorHandlingSubscriber<CalJourResponse> subscriber = new ErrorHandlingSubscriber<CalJourResponse>(this, true) {

            @Override
            protected void onSuccess(CalJourResponse calJourResponse) {
                if (MyApplication.instance.isTeacher()) {
                    if (calJourResponse != null && calJourResponse.teacherHistoryJourVOList != null
                            && calJourResponse.teacherHistoryJourVOList.size() > 0) {
                        // Page 1 replaces the list, so a reload starts fresh. Later pages append
                        // after the loading footer is cleared.
                        if (pageNum == 1) {
                            historyList.clear();
                        } else {
                            adapter.setLoading(false);
                        }
                        historyList.addAll(calJourResponse.teacherHistoryJourVOList);
                        adapter.notifyDataSetChanged();

                        // A short page means there is no more data. For example, 7 rows with
                        // pageSize 10 turns load-more off for good.
                        if (calJourResponse.teacherHistoryJourVOList.size() < pageSize) {
                            // 禁止加载更多
                            adapter.setLoadMoreEnabled(false);
                        }
                    } else {
                        // An empty result steps back so the next load-more asks for the same page
                        // again.
                        if (pageNum > 1) {
                            pageNum -= 1;
                            adapter.setLoading(false);
                        }
                    }
                } else if (MyApplication.instance.isParent()) {
                    if (calJourResponse != null && calJourResponse.userHistoryJourVOList != null
                            && calJourResponse.userHistoryJourVOList.size() > 0) {
                        if (pageNum == 1) {
                            historyList.clear();
                        } else {
                            adapter.setLoading(false);
                        }
                        historyList.addAll(calJourResponse.userHistoryJourVOList);
                        adapter.notifyDataSetChanged();

                        if (calJourResponse.userHistoryJourVOList.size() < pageSize) {
                            // 禁止加载更多
                            adapter.setLoadMoreEnabled(false);
                        }
                    } else {
                        if (pageNum > 1) {
                            pageNum -= 1;
                            adapter.setLoading(false);
                        }
                    }
                }
            }

            @Override
            public void handleError(Throwable e) {
                // Same rollback as an empty page; a failure on the first page leaves pageNum at 1.
                if (pageNum > 1) {
                    pageNum -= 1;
                    adapter.setLoading(false);
                }
            }
        };

        subscriber.setSubscribeListener(disposables);

        // For any other role no request is sent, and the list stays empty.
        if (MyApplication.instance.isTeacher()) {
            BusApiClient.getInstance().getTeacherHistoryJours(subscriber, pageNum, pageSize);
        } else if (MyApplication.instance.isParent()) {
            BusApiClient.getInstance().getUserHistoryJours(subscriber, pageNum, pageSize);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Subscribers here register with disposables, and disposing them comes before unbinding
        // the views their callbacks touch.
        disposables.dispose();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The same title string goes to onPageBegin and onPageEnd so the two calls pair up, even
        // when the visible title is the parent one.
        TalkingDataSDK.onPageEnd(HistoryJourActivity.this, title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(HistoryJourActivity.this, title);
    }
}
