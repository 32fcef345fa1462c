/*
 * Shows one of two paged message lists, chosen by the intent extra "type": 0 selects the assistant
 * notices shown by XbHelpAdapter and 1 selects the system notices shown by SysMessageAdapter. Both
 * adapters share the single messages list, and only the one matching type is created, so every use
 * of an adapter branches on type the same way onCreate does. onResume sets page to 1 and calls
 * loadMessages, and the load-more listener increments page before calling it again. The reply
 * replaces messages on page 1 and appends on later pages, and page is stepped back when a later
 * page fails or comes back empty.
 */
package com.tallanex.school.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import io.reactivex.disposables.CompositeDisposable;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.school.R;
import com.tallanex.school.adapter.LoadMoreAdapter;
import com.tallanex.school.adapter.SysMessageAdapter;
import com.tallanex.school.adapter.XbHelpAdapter;
import com.tallanex.school.api.BusApiClient;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.http.response.MessageResponse;
import com.tallanex.school.ui.dialog.RingTipsDialog;

import java.util.ArrayList;
import java.util.List;

public class InformActivity extends BaseActivity {
    private Unbinder unbinder;
    @BindView(R.id.com_title_tv)
    TextView titleTv;
    @BindView(R.id.com_title_right_iv)
    ImageView rightIv;
    @BindView(R.id.inform_list_recyclerview)
    RecyclerView recyclerView;

    /**
     * Value of the "type" extra that selects the assistant list; the system list is selected by
     * the literal 1 wherever type is compared.
     */
    public final static int XB_HELP_TYPE = 0;
    private int type = 0;
    private String pageName = "";
    private SysMessageAdapter sysMessageAdapter;
    private XbHelpAdapter xbHelpAdapter;
    /**
     * page starts at 1 and is raised by the load-more listener before the request goes out, so a
     * failed or empty reply must lower it again; pageSize is sent with each request and also used
     * to detect the last page.
     */
    private int page = 1, pageSize = 20;
    /**
     * Backing list handed to whichever adapter onCreate builds; it is changed in place here, and
     * the adapter is told through notifyDataSetChanged.
     */
    private List<MessageResponse.Message> messages = new ArrayList<MessageResponse.Message>();
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The subscriber reads the fields page and type when the reply arrives, not when the request
     * is sent, because it reads the activity's fields and takes no copies.
     */
    private void loadMessages(){
        final ErrorHandlingSubscriber<MessageResponse> subscriber = new ErrorHandlingSubscriber<MessageResponse>(this,true) {
            @Override
            protected void onSuccess(MessageResponse response) {
                if (response!=null){
                    if (type==XB_HELP_TYPE){
                        List<MessageResponse.Message> mList = response.messageAssistantVoList;
                        if (mList!=null && mList.size()>0) {
                            // Page 1 replaces the list, which is how the reload in onResume drops
                            // what was shown before; later pages only clear the adapter's loading
                            // state before appending.
                            if (page == 1){
                                messages.clear();
                            } else {
                                xbHelpAdapter.setLoading(false);
                            }
                            messages.addAll(response.messageAssistantVoList);
                            xbHelpAdapter.notifyDataSetChanged();
                            // A short page ends paging: 13 items with pageSize 20 turns load-more
                            // off, while a full page of 20 leaves it on.
                            if (response.messageAssistantVoList.size() < pageSize) {
                                xbHelpAdapter.setLoadMoreEnabled(false);
                            }
                        }else {
                            xbHelpAdapter.setLoading(false);
                            // An empty later page undoes the increment made by the load-more
                            // listener, so the next scroll asks for the same page again; page
                            // never drops below 1.
                            if (page>1) {
                                page--;
                            }
                        }
                    } else if (type==1){
                        List<MessageResponse.Message> mList = response.messageSystemVoList;
                        if (mList!=null && mList.size()>0) {
                            if (page == 1){
                                messages.clear();
                            } else {
                                sysMessageAdapter.setLoading(false);
                            }
                            messages.addAll(response.messageSystemVoList);
                            sysMessageAdapter.notifyDataSetChanged();
                            if (response.messageSystemVoList.size() < pageSize) {
                                sysMessageAdapter.setLoadMoreEnabled(false);
                            }
                        }else {
                            sysMessageAdapter.setLoading(false);
                            if (page>1) {
                                page--;
                            }
                        }
                    }
                }
            }

            // Any failure clears the loading state of the active adapter and, as with an empty
            // page, returns page to the last page that loaded.
            @Override
            public void handleError(Throwable e) {
                (type == XB_HELP_TYPE ? xbHelpAdapter : sysMessageAdapter).setLoading(false);
                if (page>1) {
                    page--;
                }
            }
        };
        // Hands the same container to the subscriber that onDestroy disposes.
        subscriber.setSubscribeListener(disposables);
        // A type other than 0 or 1 sends no request at all.
        if (type == XB_HELP_TYPE){
            BusApiClient.getInstance().getAssistantNotices(subscriber,page,pageSize);
        } else if (type == 1){
            BusApiClient.getInstance().getSystemNotices(subscriber,page,pageSize);
        }
    }

    @OnClick({R.id.com_title_back_iv,R.id.com_title_right_iv})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.com_title_back_iv://返回
                finish();
                break;
            // Only flips the selected state of the ring icon and shows a tip. The tip uses the
            // open text if the icon was selected before the tap and the close text otherwise;
            // nothing is stored.
            case R.id.com_title_right_iv://switch
                String msg = "";
                if (rightIv.isSelected()) {
                    msg = getString(R.string.activity_chat_rong_open);
                } else {
                    msg = getString(R.string.activity_chat_rong_close);
                }
                RingTipsDialog dialog = new RingTipsDialog(this,msg);
                dialog.show();
                rightIv.setSelected(!rightIv.isSelected());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inform_list);
        unbinder = ButterKnife.bind(this);
        // Falls back to the assistant list when the extra is absent.
        type = getIntent().getIntExtra("type",XB_HELP_TYPE);

        rightIv.setVisibility(View.VISIBLE);
        rightIv.setImageResource(R.drawable.activity_inform_ring_img);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // After this branch only the adapter for this type exists; the other adapter field stays
        // null.
        if (type == XB_HELP_TYPE){
            pageName = getString(R.string.activity_chat_list_xb_help);
            xbHelpAdapter = new XbHelpAdapter(this,messages);
            xbHelpAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore(int pos) {
                    page++;
                    loadMessages();
                }
            });
            recyclerView.setAdapter(xbHelpAdapter);
        } else if (type == 1){
            pageName = getString(R.string.activity_chat_list_sys_message);
            sysMessageAdapter = new SysMessageAdapter(this,messages);
            sysMessageAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore(int pos) {
                    page++;
                    loadMessages();
                }
            });
            recyclerView.setAdapter(sysMessageAdapter);
        }
        // pageName is also the page label sent to the analytics SDK in onResume and onPause, and
        // it is set here before either of them runs.
        titleTv.setText(pageName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
        if (unbinder!=null){
            unbinder.unbind();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TalkingDataSDK.onPageEnd(this,pageName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(this,pageName);
        // Every return to the screen reloads from the first page, which replaces the list.
        page = 1;
        loadMessages();
    }
}
