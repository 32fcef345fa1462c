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
import com.tallanex.school.adapter.TeaSignInListAdapter;
import com.tallanex.school.api.BusApiClient;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.http.response.TeaSignInListResponse;
import com.tallanex.school.model.BaseModel;
import com.tallanex.school.model.TeaSignInModel;
import com.tallanex.school.ui.dialog.TeaSignInDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the driver and the bus teacher of one journey and submits both temperature sign-ins in one
 * request.
 */
public class TeaSignInActivity extends BaseActivity {
    public final static int defaultCode = 0x00;

    private Unbinder unbinder;
    @BindView(R.id.com_title_tv)
    TextView titleTv;
    @BindView(R.id.signin_tv)
    TextView signinTv;
    @BindView(R.id.activity_tea_signin_list_recyclerview)
    RecyclerView mRecyclerView;
    private TeaSignInListAdapter adapter;
    private String pageName = AppUtils.getString(R.string.activity_route_sign);
    private String journeyId;
    private List<TeaSignInModel> models = new ArrayList<>();

    /**
     * The "2" defaults mean that a click with no loaded rows only shows the sign-in prompt.
     */
    String teacherTemperatureFlag = "2";
    String teacherTemperature = "";
    String driverTemperatureFlag = "2";
    String driverTemperature = "";

    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle save){
        super.onCreate(save);
        setContentView(R.layout.activity_tea_signin_list);
        unbinder = ButterKnife.bind(this);
        // Read once. The same journey id goes to both the list request and the submit.
        journeyId = getIntent().getStringExtra("jourId");
        titleTv.setText(pageName);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new TeaSignInListAdapter(this, models);
        mRecyclerView.setAdapter(adapter);


        ErrorHandlingSubscriber<TeaSignInListResponse> subscriber = new ErrorHandlingSubscriber<TeaSignInListResponse>(this,true) {
            @Override
            protected void onSuccess(TeaSignInListResponse response){
                // A null response or result changes nothing, so the sign-in button keeps its
                // layout visibility.
                if(response != null && response.result != null){
                    // Refilled in place, because this list object was handed to the adapter.
                    models.clear();

                    // Row type "1" is the driver and "2" the teacher. onClick matches on these
                    // values.
                    TeaSignInModel model1 = new TeaSignInModel();
                    model1.typeStr = "司机";
                    model1.type = "1";
                    model1.name = response.result.driverName;
                    model1.imgUrl = response.result.driverImageUrl;
                    model1.temperatureFlag = response.result.driverTemperatureFlag;
                    model1.temperature = response.result.driverTemperature;
                    model1.submitFlag = response.result.submitFlag;
                    models.add(model1);
                    TeaSignInModel model2 = new TeaSignInModel();
                    model2.typeStr = "班车老师";
                    model2.type = "2";
                    model2.name = response.result.teacherName;
                    model2.imgUrl = response.result.teacherImageUrl;
                    model2.temperatureFlag = response.result.teacherTemperatureFlag;
                    model2.temperature = response.result.teacherTemperature;
                    model2.submitFlag = response.result.submitFlag;
                    models.add(model2);

                    adapter.notifyDataSetChanged();
                    // Both rows copy the same submitFlag, so the first row decides. "1" hides the
                    // button.
                    if("1".equals(model1.submitFlag)){
                        signinTv.setVisibility(View.GONE);
                    } else {
                        signinTv.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        subscriber.setSubscribeListener(disposables);
        BusApiClient.getInstance().getTeacherSignInList(subscriber, journeyId);
    }

    @OnClick({R.id.com_title_back_iv, R.id.signin_tv})
    public void onClick(View view){
        switch(view.getId()){
            case R.id.com_title_back_iv:{
                finish();
            }
            break;
            case R.id.signin_tv:{
                // Copies the current rows into the fields before every check. A type other than
                // "1" or "2" is ignored.
                for(TeaSignInModel model : models){

                    if("1".equals(model.type)){
                        driverTemperatureFlag = model.temperatureFlag;
                        driverTemperature = model.temperature;
                    } else if("2".equals(model.type)){
                        teacherTemperatureFlag = model.temperatureFlag;
                        teacherTemperature = model.temperature;
                    }
                }
                // "2" on either person blocks submission. It is checked before "0", so "2" wins
                // over "0".
                if("2".equals(teacherTemperatureFlag) || "2".equals(driverTemperatureFlag)){
                    AppUtils.showShortToast(this,"请先签到");
                } else if("0".equals(teacherTemperatureFlag) || "0".equals(driverTemperatureFlag)){
                    TeaSignInDialog dialog = new TeaSignInDialog(this, new TeaSignInDialog.DialogCallback() {
                        @Override
                        public void confirm(){
                            submitSignIn(teacherTemperatureFlag,teacherTemperature,driverTemperatureFlag,driverTemperature);
                        }

                        @Override
                        public void cancel(){

                        }
                    });
                    dialog.show();
                } else {
                    submitSignIn(teacherTemperatureFlag,teacherTemperature,driverTemperatureFlag,driverTemperature);
                }
            }
            break;
        }
    }

    /**
     * The parameters shadow the fields of the same names. Callers pass those fields.
     */
    private void submitSignIn(String teacherTemperatureFlag, String teacherTemperature, String driverTemperatureFlag, String driverTemperature){
        ErrorHandlingSubscriber<BaseModel> subscriber = new ErrorHandlingSubscriber<BaseModel>(this,true) {
            @Override
            protected void onSuccess(BaseModel model){
                AppUtils.showShortToast(TeaSignInActivity.this, "签到成功");
                // The screen closes only from onSuccess.
                finish();
            }
        };
        subscriber.setSubscribeListener(disposables);
        BusApiClient.getInstance().submitTemperature(subscriber, journeyId,
                teacherTemperatureFlag,teacherTemperature,driverTemperatureFlag,driverTemperature);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Both request subscribers were handed disposables through setSubscribeListener before
        // their requests started.
        disposables.dispose();
        // Null when onCreate stopped before binding.
        if(unbinder != null)
            unbinder.unbind();
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Paired with onPageBegin in onResume under the same pageName.
        TalkingDataSDK.onPageEnd(this,pageName);
    }
    @Override
    protected void onResume(){
        super.onResume();
        TalkingDataSDK.onPageBegin(this,pageName);
    }
}
