package com.tallanex.school.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.util.AppUtils;
import io.reactivex.disposables.CompositeDisposable;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.school.MyApplication;
import com.tallanex.school.R;
import com.tallanex.school.adapter.CalenJourAdapter;
import com.tallanex.school.adapter.CalenJourPrAdapter;
import com.tallanex.school.adapter.JourCalenAdapter;
import com.tallanex.school.adapter.JourCalenPrAdapter;
import com.tallanex.school.adapter.LoadMoreAdapter;
import com.tallanex.school.api.BusApiClient;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.http.response.CalJourResponse;
import com.tallanex.school.http.response.JourCalResponse;
import com.tallanex.school.model.BaseModel;
import com.tallanex.school.model.JourCalenModel;
import com.tallanex.school.util.LanguageUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Month calendar with the journeys of a selected day. The user's role (teacher or parent) decides
 * the adapters, the list shown and the endpoints. If the user has neither role, no adapter is
 * created.
 */
public class JourCalendarActivity extends BaseActivity {
    @BindView(R.id.com_title_back_iv)
    ImageView backIv;
    @BindView(R.id.com_title_tv)
    TextView titleTv;
    @BindView(R.id.com_title_right_iv)
    ImageView rightIv;
    @BindView(R.id.activity_jour_calen_date_tv)
    TextView dateTv;
    @BindView(R.id.calen_recyclerview)
    RecyclerView mCalenRecyclerView;
    @BindView(R.id.jour_recyclerview)
    RecyclerView mJourRecyclerView;
    @BindView(R.id.tea_jour_recyclerview)
    RecyclerView teaJourRecyclerView;

    private Unbinder unbinder;
    private String pageName = AppUtils.getString(R.string.activity_jour_cal);
    private List<JourCalenModel> calendarDays = new ArrayList<>();
    private JourCalenAdapter calenAdapter;
    private JourCalenPrAdapter calenPrAdapter;
    private CalenJourAdapter jourAdapter;
    private CalenJourPrAdapter jourPrAdapter;
    private CompositeDisposable disposables = new CompositeDisposable();
    private List<CalJourResponse.CalJour> calJourList = new ArrayList<>();
    /**
     * Placeholders only; onCreate overwrites them with today. month is 1-12, unlike
     * Calendar.MONTH.
     */
    private int year = 2018, month = 10;
    private List<JourCalResponse.JourCal> schoolCalendarList = new ArrayList<>();
    /**
     * Header text in the form "yyyy.MM", e.g. "2018.03".
     */
    String currentDate = "";

    /**
     * Loads the journeys for one day; bizDate is "yyyy-MM-dd". The server message is toasted when
     * the day has no journeys.
     */
    private void loadDayJour(String bizDate){
        final ErrorHandlingSubscriber<CalJourResponse> subscriber = new ErrorHandlingSubscriber(this,false) {
            @Override
            protected void onSuccess(Object t) {
                CalJourResponse response = (CalJourResponse) t;
                // Cleared before the response is checked, so a day without journeys never shows
                // the previous day's list.
                calJourList.clear();
                if (MyApplication.instance.isTeacher()){
                    if (response!=null && response.teacherDateJourVoList!=null && response.teacherDateJourVoList.size()>0){
                        calJourList.addAll(response.teacherDateJourVoList);
                    } else {
                        if (LanguageUtils.isChinese()){
                            if (AppUtils.isNotEmptyString(response.data.errorMsg)) {
                                AppUtils.showShortToast(JourCalendarActivity.this,response.data.errorMsg);
                            }
                        } else {
                            if (AppUtils.isNotEmptyString(response.data.enErrorMessage)) {
                                AppUtils.showShortToast(JourCalendarActivity.this,response.data.enErrorMessage);
                            }

                        }
                    }
                    // Notified in both branches so the cleared list is shown too.
                    jourAdapter.notifyDataSetChanged();
                } else if (MyApplication.instance.isParent()){
                    if (response!=null && response.userDateJourVoList!=null && response.userDateJourVoList.size()>0){
                        calJourList.addAll(response.userDateJourVoList);
                    } else {
                        if (LanguageUtils.isChinese()){
                            if (AppUtils.isNotEmptyString(response.data.errorMsg)) {
                                AppUtils.showShortToast(JourCalendarActivity.this,response.data.errorMsg);
                            }
                        } else {
                            if (AppUtils.isNotEmptyString(response.data.enErrorMessage)) {
                                AppUtils.showShortToast(JourCalendarActivity.this,response.data.enErrorMessage);
                            }
                        }
                    }
                    jourPrAdapter.notifyDataSetChanged();
                }
            }
        };

        subscriber.setSubscribeListener(disposables);
        if (MyApplication.instance.isTeacher()){
            BusApiClient.getInstance().getTeacherJoursByDate(subscriber,bizDate);
        } else if (MyApplication.instance.isParent()){
            BusApiClient.getInstance().getUserJoursByDate(subscriber,bizDate);
        }
    }

    /**
     * Zero-pads month and day using the displayed year and month, e.g. 2018, 3, day 7 gives
     * "2018-03-07". It is only correct for days of the month currently shown.
     */
    private String formatDate(int day){
        String pre = year+"";
        if (month<10){
            pre += "-0"+month;
        }else {
            pre += "-"+month;
        }
        if (day<10){
            pre += "-0"+day;
        } else {
            pre += "-"+day;
        }
        return pre;
    }

    /**
     * Requests the school calendar for the displayed month as "yyyy-MM", e.g. "2018-10". The grid
     * is rebuilt on every reply, so a month without entries still shows its own days.
     */
    private void loadSchoolCalendar(){
        String date = "";
        if (month<10){
            date = year+"-0"+month;
        }else {
            date = year+"-"+month;
        }
        ErrorHandlingSubscriber<JourCalResponse> subscriber = new ErrorHandlingSubscriber(this,false) {
            @Override
            protected void onSuccess(Object t) {
                JourCalResponse response = (JourCalResponse) t;
                schoolCalendarList.clear();
                if (response!=null && response.schoolCalendarEntities!=null && response.schoolCalendarEntities.size()>0){
                    schoolCalendarList.addAll(response.schoolCalendarEntities);
                }
                buildCalendarGrid();
            }
        };
        subscriber.setSubscribeListener(disposables);
        if (MyApplication.instance.isTeacher()){
            BusApiClient.getInstance().getTeacherBizCalendar(subscriber,date);
        } else if (MyApplication.instance.isParent()) {
            BusApiClient.getInstance().getUserBizCalendar(subscriber,date);
        }
    }

    /**
     * Rebuilds the 7-column grid: blank cells up to the first weekday, then one cell per day
     * marked from schoolCalendarList.
     */
    private void buildCalendarGrid(){
        calendarDays.clear();
        int year = this.year,month = this.month;
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        // Calendar.MONTH is zero-based.
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DATE, 1);
        int weekDay = cal.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK is 1 for Sunday, so Sunday-first columns need weekDay-1 blanks. A month
        // starting on Wednesday (4) gets 3 blanks.
        int firstDay = weekDay - 1;
        for (int i = 0; i < firstDay; i++) {
            calendarDays.add(new JourCalenModel(false));
        }

        int year1 = this.year,month1 = this.month;
        Calendar cal1= Calendar.getInstance();
        cal1.set(Calendar.YEAR, year1);
        cal1.set(Calendar.MONTH, month1 - 1);
        cal1.set(Calendar.DATE, 1); // 把日期设置为当月第一天
        // roll wraps within the month, so stepping back from day 1 lands on the last day, e.g. 29
        // in a leap February. add() would move to the previous month instead.
        cal1.roll(Calendar.DATE, -1); // 日期回滚一天，也就是最后一天
        int maxDay = cal1.get(Calendar.DATE);
        for (int i = 1; i <= maxDay; i++) {
            JourCalenModel model = new JourCalenModel();
            model.hasCalen = true;
            model.year = year;
            model.month = month;
            model.day = i;
            String bizDate = formatDate(i);
            boolean hasJour = false;
            // Defaults for days with no server entry: no journey and vacate state "0".
            String journeyVacate = "0";
            // only the first entry for this date counts
            for(JourCalResponse.JourCal cal2 : schoolCalendarList){
                if (bizDate.equals(cal2.bizDate)){
                    journeyVacate = cal2.journeyVacate;
                    if ("1".equals(cal2.journeyFlag)){
                        hasJour = true;
                    }
                    break;
                }
            }
            model.hasJour = hasJour;
            model.journeyVacate = journeyVacate;
            calendarDays.add(model);
        }
        if (MyApplication.instance.isTeacher()){
            calenAdapter.notifyDataSetChanged();
        } else if (MyApplication.instance.isParent()){
            calenPrAdapter.notifyDataSetChanged();
        }

    }

    @OnClick({R.id.com_title_back_iv,R.id.com_title_right_iv,R.id.activity_jour_calen_date_left_iv,R.id.activity_jour_calen_date_right_iv})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.com_title_back_iv:
                finish();
                break;
            case R.id.com_title_right_iv:
                startActivity(new Intent(this,HistoryJourActivity.class));
                break;
            case R.id.activity_jour_calen_date_left_iv://date left
                // Stepping back from January moves to December of the previous year.
                if (month == 1){
                    month = 12;
                    year--;
                } else {
                    month--;
                }
                if (month<10){
                    currentDate = year + ".0"+month;
                } else {
                    currentDate = year + "."+month;
                }
                dateTv.setText(currentDate);
                loadSchoolCalendar();
                break;
            case R.id.activity_jour_calen_date_right_iv://date right
                if (month == 12){
                    month = 1;
                    year++;
                } else {
                    month++;
                }
                if (month<10){
                    currentDate = year + ".0"+month;
                } else {
                    currentDate = year + "."+month;
                }
                dateTv.setText(currentDate);
                loadSchoolCalendar();
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jour_calendar);
        unbinder = ButterKnife.bind(this);

        rightIv.setImageResource(R.mipmap.activity_jour_calen_history_icon);
        rightIv.setVisibility(View.VISIBLE);

        year = Calendar.getInstance().get(Calendar.YEAR);
        month = Calendar.getInstance().get(Calendar.MONTH)+1;
        if (month<10){
            currentDate = year + ".0"+month;
        } else {
            currentDate = year + "."+month;
        }
        dateTv.setText(currentDate);

        // Seven columns, one per weekday, matching the leading blanks.
        GridLayoutManager staggeredGridLayoutManager = new GridLayoutManager(this,7);
        mCalenRecyclerView.setLayoutManager(staggeredGridLayoutManager);

        if (MyApplication.instance.isParent()){
            calenPrAdapter = new JourCalenPrAdapter(this,calendarDays);
            mCalenRecyclerView.setAdapter(calenPrAdapter);
            calenPrAdapter.setOnItemClickListener(new LoadMoreAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    // Keeps a single selection: only the tapped cell is marked.
                    for (int i=0; i<calendarDays.size(); i++){
                        if (i == pos){
                            calendarDays.get(i).isSelect = true;
                        } else {
                            calendarDays.get(i).isSelect = false;
                        }
                    }
                    calenPrAdapter.notifyDataSetChanged();
                    loadDayJour(formatDate(calendarDays.get(pos).day));
                }
            });
        }else {
            if (MyApplication.instance.isTeacher()){
                calenAdapter = new JourCalenAdapter(this,calendarDays);
                mCalenRecyclerView.setAdapter(calenAdapter);
                calenAdapter.setOnItemClickListener(new LoadMoreAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        for (int i=0; i<calendarDays.size(); i++){
                            if (i == pos){
                                calendarDays.get(i).isSelect = true;
                            } else {
                                calendarDays.get(i).isSelect = false;
                            }
                        }
                        calenAdapter.notifyDataSetChanged();
                        loadDayJour(formatDate(calendarDays.get(pos).day));
                    }
                });
            }
        }
        // Drawn once before the server reply arrives, so the month is visible at once; the
        // adapters must already exist here.
        buildCalendarGrid();

        // A LayoutManager can belong to only one RecyclerView, so it is given just to the list the
        // role shows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);


        if (MyApplication.instance.isParent()){
            mJourRecyclerView.setLayoutManager(layoutManager);
            titleTv.setText(getString(R.string.activity_bus_route));
            jourPrAdapter = new CalenJourPrAdapter(this,calJourList);
            mJourRecyclerView.setAdapter(jourPrAdapter);
            mJourRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
            mJourRecyclerView.setVisibility(View.VISIBLE);
            teaJourRecyclerView.setVisibility(View.GONE);
        }else {
            if (MyApplication.instance.isTeacher()){
                teaJourRecyclerView.setLayoutManager(layoutManager);
                titleTv.setText(pageName);
                jourAdapter = new CalenJourAdapter(this,calJourList);
                teaJourRecyclerView.setAdapter(jourAdapter);
                teaJourRecyclerView.setVisibility(View.VISIBLE);
                mJourRecyclerView.setVisibility(View.GONE);
            }
        }


        loadSchoolCalendar();
        // Shows today's journeys at start; formatDate uses the year and month just set to today.
        loadDayJour(formatDate(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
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
    }

    /**
     * vacateState "0" applies for leave on that journey. "1" cancels by setting the state back to
     * "0". Other values do nothing. On success the day and the month are reloaded so the list and
     * calendar marks update; the server message is toasted either way.
     */
    public void toggleVacate(CalJourResponse.CalJour calJour){
        if ("0".equals(calJour.vacateState)){
            ErrorHandlingSubscriber<BaseModel> subscriber = new ErrorHandlingSubscriber(this,false) {
                @Override
                protected void onSuccess(Object t) {
                    BaseModel model = (BaseModel) t;
                    if (model.success) {
                        loadDayJour(calJour.bizDate);
                        loadSchoolCalendar();
                    }
                    if (LanguageUtils.isChinese()){
                        AppUtils.showShortToast(JourCalendarActivity.this,model.data.errorMsg);
                    } else {
                        AppUtils.showShortToast(JourCalendarActivity.this,model.data.enErrorMessage);
                    }

                }
            };
            subscriber.setSubscribeListener(disposables);
            BusApiClient.getInstance().applyVacate(subscriber,calJour.childId,calJour.bizDate,calJour.lineForward);
        } else if ("1".equals(calJour.vacateState)) {
            ErrorHandlingSubscriber<BaseModel> subscriber = new ErrorHandlingSubscriber(this,false) {
                @Override
                protected void onSuccess(Object t) {
                    BaseModel model = (BaseModel) t;
                    if (model.success) {
                        loadDayJour(calJour.bizDate);
                        loadSchoolCalendar();
                    }
                    if (LanguageUtils.isChinese()){
                        AppUtils.showShortToast(JourCalendarActivity.this,model.data.errorMsg);
                    } else {
                        AppUtils.showShortToast(JourCalendarActivity.this,model.data.enErrorMessage);
                    }
                }
            };
            subscriber.setSubscribeListener(disposables);
            BusApiClient.getInstance().updateVacateState(subscriber,calJour.vacateId,"0");
        }

    }
}
