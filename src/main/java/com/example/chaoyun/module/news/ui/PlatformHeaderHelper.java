/*
 * Fills the platform header layout from one PlatformBaseVo: logo via the host activity, name,
 * description, follower count and company name. The company row is wired to a CompanyClickListener
 * that receives this helper, so it reads the same activity and vo.
 */
package com.example.chaoyun.module.news.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import lib.core.base.ui.adapter.DialogHelper;

import com.example.chaoyun.util.ImageLoader;

import android.widget.ImageView;

import com.valrabex.wrapper.vo.PlatformBaseVo;
import com.example.chaoyun.R;

public class PlatformHeaderHelper implements DialogHelper {

    public final PlatformActivity activity;
    public final PlatformBaseVo platformBaseVo;

    public PlatformHeaderHelper(PlatformActivity activity, PlatformBaseVo platformBaseVo) {
        this.activity = activity;
        this.platformBaseVo = platformBaseVo;
    }

    @Override
    public void help(ViewHelper2 viewHelper) {
        ImageLoader.load(PlatformActivity.getHostActivity(activity), (ImageView) viewHelper.getView(R.id.iv_platform_img), platformBaseVo.platform_picture);
        viewHelper.setText(R.id.tv_p_name, platformBaseVo.platform_name);
        viewHelper.setText(R.id.tv_p_details, platformBaseVo.description);
        // The follower count is put into the activity's s_friends_attention format string.
        viewHelper.setText(R.id.tv_p_focus_on, String.format(activity.getString(R.string.s_friends_attention), platformBaseVo.like_the_platform_friends));
        viewHelper.setText(R.id.tv_p_company, platformBaseVo.enterprise_name);
        // The listener is made per header fill and keeps this helper, so it uses the vo this
        // header was built with.
        viewHelper.setOnClickListener(new CompanyClickListener(this), R.id.ll_p_company);
    }
}
