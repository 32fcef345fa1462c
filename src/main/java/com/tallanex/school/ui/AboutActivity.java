/*
 * Shows the about screen: the app version, a back icon and three rows that each open a web page in
 * WebViewActivity. ButterKnife binds the version text and sends all four clicks to onClick, which
 * chooses the action by view id. Two of the pages have a Chinese and a non-Chinese form, chosen by
 * LanguageUtils.isChinese, and the privacy page is the same for every language. The Unbinder
 * obtained in onCreate is released in onDestroy.
 */
package com.tallanex.school.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tallanex.school.R;
import com.tallanex.school.util.LanguageUtils;

/**
 * Description: 关于页面
 */
public class AboutActivity extends BaseActivity {
    @BindView(R.id.activity_version_tv)
    TextView versionTv;

    /**
     * Set by ButterKnife.bind in onCreate. Unbinding is allowed only once, so onDestroy releases
     * it there and nowhere else.
     */
    private Unbinder unbinder;

    @OnClick({R.id.back_iv, R.id.activity_about_xbkj_ll, R.id.activity_about_protocol_ll, R.id.activity_about_privacy_protocol_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.activity_about_xbkj_ll://公司介绍
                if (LanguageUtils.isChinese(this)) {
                    WebViewActivity.open(this, getString(R.string.activity_about_xb_technology), "http://static.company.example/tech.html");
                } else {
                    WebViewActivity.open(this, getString(R.string.activity_about_xb_technology), "http://static.company.example/techEn.html");
                }
                break;
            case R.id.activity_about_protocol_ll://用户协议
                if (LanguageUtils.isChinese(this)) {
                    WebViewActivity.open(this, getString(R.string.activity_about_xb_bus_protocol), "http://static.company.example/BusUserPolicy.html");
                } else {
                    WebViewActivity.open(this, getString(R.string.activity_about_xb_bus_protocol), "http://static.company.example/BusUserPolicyEn.html");
                }
                break;
            case R.id.activity_about_privacy_protocol_ll://隐私协议
                WebViewActivity.open(this, getString(R.string.activity_about_xb_bus_privacy_protocol), "https://www.company.example/busprivacypolicy.html");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        unbinder = ButterKnife.bind(this);

        // Runs after bind, because versionTv is null until the binding fills it.
        versionTv.setText(LanguageUtils.getVersionName(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
