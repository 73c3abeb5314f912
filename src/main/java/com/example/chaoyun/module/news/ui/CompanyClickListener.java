/*
 * Opens the platform details screen when the company row in the platform header is tapped, with
 * the header's platform data and saas id; the helper's activity starts it with request code 2.
 */
package com.example.chaoyun.module.news.ui;

import android.view.View;

public class CompanyClickListener implements View.OnClickListener {

    public final PlatformHeaderHelper headerHelper;

    public CompanyClickListener(PlatformHeaderHelper platformHeaderHelper) {
        super();
        this.headerHelper = platformHeaderHelper;
    }

    @Override
    public void onClick(View v) {
        if (PlatformActivity.getSystemPlatformFlag(headerHelper.activity) == 1){
            // This vo is the activity's own platformBaseInfo, so the "-1" also reaches the
            // activity's later enter-button intent.
            headerHelper.platformBaseVo.platform_num = "-1";
        }
        headerHelper.activity.startActivityForResult(PlatformDetailsActivity.newIntentWithSaasId(
                PlatformActivity.getContextActivity(headerHelper.activity), headerHelper.platformBaseVo,
                PlatformActivity.getSaasId(headerHelper.activity)), 2);
    }
}
