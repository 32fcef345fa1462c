/*
 * Response model carrying an APK download URL and an integer app version.
 */
package com.tallanex.school.http.response;

import com.tallanex.school.model.BaseModel;

public class AppUpgradeResponse extends BaseModel {

    public String apkUrl;

    public int appVersion;

}
