/*
 * Binds MsgListBean messages into item_platform_message rows, choosing a layout by item.type. Type
 * 1 shows a news card with a cover, and with two or more news entries it adds a nested,
 * non-scrolling list driven by PlatformMessageInternalAdapter. Any other type shows a platform
 * image and an HTML description whose links become clickable spans. Every click goes to the
 * ClickListener given to the constructor. viewMode and selectedIndex are read when rows bind, so
 * they should be set before the data is shown.
 */
package com.example.chaoyun.module.news.adapter;

import app.core.AppConfig;
import app.media.cache.ResourceUtils;
import com.example.chaoyun.util.ImageLoader;
import app.util.date.DateUtils;
import com.example.chaoyun.util.ViewRadiusHelper;

import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.valrabex.wrapper.vo.PushVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.greendaos.entity.MsgListBean;
import com.example.chaoyun.module.greendaos.entity.NewsPushBodyBean;
import com.example.chaoyun.widget.MyLinearLayoutManager;
import com.joooonho.SelectableRoundedImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PlatformMessageAdapter extends BaseQuickAdapter<MsgListBean, BaseRecyclerHolder> implements LoadMoreModule {
    /**
     * Values for viewMode; convert only checks for MODE_DEFAULT, so any other value takes the raw
     * create_time path.
     */
    public static int MODE_DEFAULT = 0;
    public static int MODE_ALTERNATE = 1;
    public int viewMode = MODE_DEFAULT;
    public ClickListener clickListener;
    /**
     * Passed as the position argument only when the first news cover is tapped; nested-list and
     * link taps pass saas_id in that slot instead.
     */
    public int selectedIndex;
    /**
     * Only stores the value; rows that are already bound keep their old time text until they bind
     * again.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public PlatformMessageAdapter(ClickListener clickListener) {
        super(R.layout.item_platform_message);
        this.clickListener = clickListener;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void convert(BaseRecyclerHolder helper, MsgListBean item) {
        LinearLayout llPmTypeNon = helper.getView(R.id.ll_pm_type_non);
        LinearLayout llPmTypeTwo = helper.getView(R.id.ll_pm_type_two);
        // Default mode shows show_create_time as relative time, parsed with the given pattern; the
        // view is hidden when that text is empty or contains the s_according string.
        if(viewMode==MODE_DEFAULT){
            helper.setText(R.id.tv_pmc_time, DateUtils.getFriendlyTime(DateUtils.parseTime(item.show_create_time, "yyyy-MM-dd HH:mm:ss"), null));
            helper.setGone(R.id.tv_pmc_time,TextUtils.isEmpty(item.show_create_time)||item.show_create_time.contains(getContext().getString(R.string.s_according)));
        }else{
            helper.setText(R.id.tv_pmc_time, item.create_time);
        }
        SelectableRoundedImageView ivPlatformMsg = helper.getView(R.id.iv_platform_msg);
        if(item.type==1){
             llPmTypeNon.setVisibility(View.VISIBLE);
             llPmTypeTwo.setVisibility(View.GONE);
            List<NewsPushBodyBean> news_push_body=item.news_push_body;
            TextView tvPmV2 = helper.getView(R.id.tv_platform_m_v2);
            TextView tvPm = helper.getView(R.id.tv_platform_m);
            tvPmV2.setVisibility(View.GONE);
            // With a null list nothing below runs, so the cover, texts and nested list keep
            // whatever an earlier bind of this recycled row left in them.
            if (news_push_body != null) {
                // A single entry shows the title in tvPmV2 over the cover and hides tvPm; a cover
                // tap reports this first entry.
                if(news_push_body.size()>=1){
                    NewsPushBodyBean newsPushBodyBean=news_push_body.get(0);
                    ImageLoader.load(getContext(), ivPlatformMsg,newsPushBodyBean.cover_image);
                    tvPm.setText(item.title);
                    tvPmV2.setText(item.title);
                    tvPmV2.setVisibility(View.VISIBLE);
                    tvPm.setVisibility(View.GONE);
                    ivPlatformMsg.setCornerRadiiDP(DimenUtils.scaleWidth(8), DimenUtils.scaleWidth(8),0.0F,0.0F);
                    tvPm.setBackground(ResourceUtils.getDrawable(R.drawable.shape_gradient_black_v2));
                    ivPlatformMsg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onMessageClick(item.platform_num, newsPushBodyBean.news_id, newsPushBodyBean.title, newsPushBodyBean.detail_url, newsPushBodyBean.cover_image,selectedIndex,2);
                        }
                    });
                }
                // With more entries this block overrides the one above: for 3 entries tvPmV2 is
                // hidden again, tvPm shows with the other gradient, and entries 1 and 2 go to the
                // nested list.
                if(news_push_body.size()>1){
                    ivPlatformMsg.setCornerRadiiDP(DimenUtils.scaleWidth(8), DimenUtils.scaleWidth(8),0.0F,0.0F);
                    tvPm.setBackground(ResourceUtils.getDrawable(R.drawable.shape_gradient_black));
                    tvPmV2.setVisibility(View. GONE);
                    tvPm.setVisibility(View. VISIBLE);
                }
                // Alpha 50 out of 255 applies to whichever background tvPm holds at this point,
                // including one left from the layout when the list is empty.
                tvPm.getBackground().setAlpha(50);
                RecyclerView mRecyclerView = helper.getView(R.id.mRecyclerView);
                // A new adapter and layout manager are built on every bind; scrolling is disabled
                // so the outer list does all the scrolling.
                if(news_push_body.size()>=2) {
                    PlatformMessageInternalAdapter mAdapter = new PlatformMessageInternalAdapter();
                    mRecyclerView.setVisibility(View.VISIBLE);
                    MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(getContext());
                    layoutManager.setOrientation(OrientationHelper.VERTICAL);
                    layoutManager.setScrollEnabled(false);
                    mRecyclerView.setLayoutManager(layoutManager);
                    mRecyclerView.setAdapter(mAdapter);
                    // subList(1, size) skips entry 0, which is already shown as the cover; for
                    // size 2 the nested list holds only entry 1.
                    mAdapter.setNewInstance(item.news_push_body.subList(1, item.news_push_body.size()));
                    mAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                            // Reports the tapped nested entry, with item.saas_id in the position
                            // slot.
                            clickListener.onMessageClick(item.platform_num,mAdapter.getItem(position).news_id,mAdapter.getItem(position).title,mAdapter.getItem(position).detail_url,mAdapter.getItem(position).cover_image,item.saas_id,2);
                        }
                    });
                }else {
                    mRecyclerView.setVisibility(View.GONE);
                }

            }
        }else{
            // ImageLoader gets an empty source for the hidden cover view in this layout.
            ImageLoader.load(getContext(), ivPlatformMsg,"");
            llPmTypeNon.setVisibility(View.GONE);
            llPmTypeTwo.setVisibility(View.VISIBLE);
            SelectableRoundedImageView ivPm = helper.getView(R.id.iv_pm);
            ViewRadiusHelper.setRadius(ivPm, 4);
            // Source order: platform_image if it is non-empty; otherwise empty if platform_picture
            // is empty; otherwise platform_picture as it is when it already contains
            // developBaseUrl, else developBaseUrl followed by it, so "/a.png" becomes
            // developBaseUrl + "/a.png".
            ImageLoader.load(getContext(), ivPm, !TextUtils.isEmpty(item.platform_image)?item.platform_image:(TextUtils.isEmpty(item.platform_picture)?"":(item.platform_picture.contains(AppConfig.developBaseUrl)?item.platform_picture:String.format("%1$s%2$s",AppConfig.developBaseUrl,item.platform_picture))));

            TextView tvPmTitle = helper.getView(R.id.tv_pm_title);
            // The replace chain turns the plain description into HTML. The ">\r" and ">\n"
            // cleanups run before line breaks become <br>, so their order matters; "A\r\nB"
            // becomes "A<br>B". Each "<a" gets a break before it, and backslashes are removed
            // last.
            String TitleV2 =item.brief_description == null ? "" : item.brief_description;
            TitleV2 = TitleV2.replace("：<", "：");
            TitleV2 = TitleV2.replace(">\r", "\r");
            TitleV2 = TitleV2.replaceFirst("\r\n", "<br>");
            TitleV2 = TitleV2.replace("\r\n", "<br>");
            TitleV2 = TitleV2.replace(">\n", "\n");
            TitleV2 = TitleV2.replaceFirst("\n\n", "<br><br>");
            TitleV2 = TitleV2.replace("\n", "<br>");
            TitleV2 = TitleV2.replace("<a", "<br><a");
            TitleV2 = TitleV2.replace("</a<", "</a><");
            TitleV2 = TitleV2.replace("\\", "");
            // Writes the normalized text back onto the bound item.
            item.brief_descriptionV2=TitleV2;
            // Drops the final character, if there is one.
            String ans = TitleV2.isEmpty() ? "" : TitleV2.substring(0, TitleV2.length() - 1);
            // The adapter position is captured here, and the link spans use it to find their item
            // when tapped.
            tvPmTitle.setText(linkifyHtml(ans,helper.getAdapterPosition()));
            // Without LinkMovementMethod the TextView would not send taps to the ClickableSpans.
            tvPmTitle.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The divider view_pm is hidden only on the last row of the data.
        helper.setGone(R.id.view_pm,helper.getAdapterPosition() == getData().size() - 1?false:true);
    }


    /**
     * Builds key/value PushVo pairs from the object's declared fields by reflection. A null value
     * becomes "", and any field whose value is not a String throws in the cast and is skipped by
     * the catch.
     */
    private List<PushVo> extractFields(Object object) {
        Field[] fields = object.getClass().getDeclaredFields();
        List<PushVo> newsHelps = new ArrayList<PushVo>();
        for (int j = 0; j < fields.length; j++) {
            try {
                String fieldName = fields[j].getName();
                fields[j].setAccessible(true);
                Object fieldValue = fields[j].get(object);
                String fieldValueString = fieldValue == null ? "" : (String) fieldValue;
                PushVo newsHelp=new PushVo();
                newsHelp.key=fieldName;
                newsHelp.value=fieldValueString;
                newsHelps.add(newsHelp);
            } catch (Exception e) {
                continue;
            }
        }
        return newsHelps;
    }
    private CharSequence linkifyHtml(String text,int position) {
        // 转义html,第一步
        Spanned htmlText = Html.fromHtml(text);
        // 创建的SpannableStringBuilder
        SpannableStringBuilder ssb = new SpannableStringBuilder(htmlText);

        // URLSpan是一种继承自CharacterStyle的超级链接样式，点击它之后会打开外部浏览器显示超级链接内容。
        // 间接继承关系：URLSpan ->ClickableSpan ->CharacterStyle。
        URLSpan[] urls = ssb.getSpans(0, htmlText.length(), URLSpan.class);

        // Each URLSpan stays in place, and a ClickableSpan is added over the same range.
        for (URLSpan span : urls) {
            applyClickSpan(ssb, span,position);
        }

        return ssb;
    }
    private void applyClickSpan(SpannableStringBuilder ssb, URLSpan span,int position) {
        // The new span reuses the original range and flags, so it covers exactly the link text.
        int start = ssb.getSpanStart(span);
        int end = ssb.getSpanEnd(span);
        int flags = ssb.getSpanFlags(span);

        //  创建一个ClickableSpan
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // getItem is called at tap time with the position captured at bind time.
                MsgListBean msgListBean = getItem(position);
                String url = span.getURL();
                Log.i("zhburl",url+position);
                // Passes platform_num as both the platform and message id, the link URL as url,
                // the literal "a" as cover, saas_id as position and type 2.
                clickListener.onMessageClick(msgListBean.platform_num,msgListBean.platform_num,msgListBean.title,url,"a",msgListBean.saas_id,2);

            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // The link color comes from the theme color string, which Color.parseColor must be
                // able to read.
                ds.setColor(Color.parseColor(ColorUtil.getThemeColor()));
                ds.setUnderlineText(false);// 这里设置去掉下划线
            }
        };

        ssb.setSpan(clickSpan, start,end , flags);
    }
    /**
     * Static accessors that return the listener and selected index of the given adapter.
     */
    public static int getSelectedIndex(PlatformMessageAdapter adapter) {
        return adapter.selectedIndex;
    }
    public static ClickListener getClickListener(PlatformMessageAdapter adapter) {
        return adapter.clickListener;
    }

    /**
     * One callback serves cover, nested-list and link taps; this adapter passes 2 as type in all
     * three cases.
     */
    public interface ClickListener {
        void onMessageClick(String platform_id, String msgid, String title, String url, String cover_image, int position,int type);
    }
}
