/*
 * Shows incoming live-room gift messages in three banner slots, each with its own queue,
 * current-gift field, Handler and hide Runnable. A gift arrives through onActivityResult, and
 * enqueueGift either raises the count of a matching queued entry or places the gift in an empty or
 * the shortest queue. A slot's banner shows its queue head: showGiftN fills the views and
 * schedules hideRunnableN five seconds later, which fades the banner, removes the head and shows
 * the next entry. The handlers use the no-argument constructor, so the hide runnables run on the
 * Looper of the thread that created the fragment.
 */
package com.example.chaoyun.module.live;

import app.base.fragment.BaseMvpFragment;
import com.example.chaoyun.util.ImageLoader;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.live.vo.LiveCustomMessageVo;

import java.util.ArrayList;
import java.util.List;

public class GiftShowFragment extends BaseMvpFragment<CommonPresenter> {

    /**
     * Container of the three slots; only its background alpha is changed, in initView2.
     */
    @BindView(R.id.ll_gift_show)
    public LinearLayout llGiftShow;

    @BindView(R.id.rl_gift)
    public RelativeLayout rlGift;

    @BindView(R.id.rl_gift_2)
    public RelativeLayout rlGift2;

    @BindView(R.id.rl_gift_3)
    public RelativeLayout rlGift3;

    //==================礼物1==========================/

    @BindView(R.id.ll_host_des)
    public LinearLayout llHostDes;

    @BindView(R.id.iv_user_gift)
    public ImageView ivUserGift;

    @BindView(R.id.tv_send_gift_user_name)
    public TextView tvSendGiftUserName;

    @BindView(R.id.iv_gift_img)
    public ImageView ivGiftImg;

    @BindView(R.id.tv_give_qty)
    public TextView tvGiveQty;

    @BindView(R.id.tv_gift_name)
    public TextView tvGiftName;

    //==================礼物2==========================/

    @BindView(R.id.ll_host_des_2)
    public LinearLayout llHostDes2;

    @BindView(R.id.iv_user_gift_2)
    public ImageView ivUserGift2;

    @BindView(R.id.tv_send_gift_user_name_2)
    public TextView tvSendGiftUserName2;

    @BindView(R.id.iv_gift_img_2)
    public ImageView ivGiftImg2;

    @BindView(R.id.tv_give_qty_2)
    public TextView tvGiveQty2;

    @BindView(R.id.tv_gift_name_2)
    public TextView tvGiftName2;


    //==================礼物3==========================/

    @BindView(R.id.ll_host_des_3)
    public LinearLayout llHostDes3;

    @BindView(R.id.iv_user_gift_3)
    public ImageView ivUserGift3;

    @BindView(R.id.tv_send_gift_user_name_3)
    public TextView tvSendGiftUserName3;

    @BindView(R.id.iv_gift_img_3)
    public ImageView ivGiftImg3;

    @BindView(R.id.tv_give_qty_3)
    public TextView tvGiveQty3;

    @BindView(R.id.tv_gift_name_3)
    public TextView tvGiftName3;
    /**
     * Entry drawn in each slot, normally that queue's head; enqueueGift compares it with the head
     * to decide whether a raised count must be redrawn.
     */
    public LiveCustomMessageVo currentGift1;
    public LiveCustomMessageVo currentGift2;
    public LiveCustomMessageVo currentGift3;
    /**
     * Posts hideRunnable1; onDestroy cancels it and sets this to null.
     */
    public Handler handler1 = new Handler();

    //隐藏当前礼物，移除队首后展示队列中的下一个
    public Runnable hideRunnable1 = new Runnable() {
        @Override
        public void run() {
            // Fades the banner, cancels any pending repeat, and drops the head. If entries remain,
            // the new head is shown next.
            fadeOutAndHide(rlGift);
            handler1.removeCallbacks(hideRunnable1);
            // The size check lets a hide that fires with an empty queue, for example after
            // clearGifts, do nothing more than fade.
            if (queue1.size() > 0) {
                queue1.remove(0);
                if (queue1.size() != 0) {
                    currentGift1 = queue1.get(0);
                    showGift1();
                }
            }
        }
    };
    public Handler handler2 = new Handler();

    /**
     * Slot-2 counterpart of hideRunnable1, working on rlGift2, queue2 and currentGift2.
     */
    public Runnable hideRunnable2 = new Runnable() {
        @Override
        public void run() {
            fadeOutAndHide(rlGift2);
            handler2.removeCallbacks(hideRunnable2);
            if (queue2.size() > 0) {
                queue2.remove(0);
                if (queue2.size() != 0) {
                    currentGift2 = queue2.get(0);
                    showGift2();
                }
            }
        }
    };

    public Handler handler3 = new Handler();

    /**
     * Slot-3 counterpart of hideRunnable1, working on rlGift3, queue3 and currentGift3.
     */
    public Runnable hideRunnable3 = new Runnable() {
        @Override
        public void run() {
            fadeOutAndHide(rlGift3);
            handler3.removeCallbacks(hideRunnable3);
            if (queue3.size() > 0) {
                queue3.remove(0);
                if (queue3.size() != 0) {
                    currentGift3 = queue3.get(0);
                    showGift3();
                }
            }
        }
    };
    /**
     * Pending gifts per slot: index 0 is on screen until its hide runnable removes it, and later
     * entries wait their turn.
     */
    public List<LiveCustomMessageVo> queue1 = new ArrayList<>();
    public List<LiveCustomMessageVo> queue2 = new ArrayList<>();
    public List<LiveCustomMessageVo> queue3 = new ArrayList<>();

    /**
     * Returns early for any view not VISIBLE, including GONE, so a hidden slot is not animated
     * again.
     */
    public static void fadeOutAndHide(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return; // 如果控件不可见，则不执行动画
        }
        view.setEnabled(false); // 禁用交互
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f); // 创建透明度动画
        alphaAnimation.setDuration(500); // 设置动画持续时间
        view.startAnimation(alphaAnimation);
        // Visibility turns INVISIBLE right after the 500 ms fade starts, so showGiftN treats the
        // slot as free at once while the running animation still draws the fade.
        view.setVisibility(View.INVISIBLE);
    }

    public static GiftShowFragment newInstance() {
        return new GiftShowFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.frgment_gift_show;
    }

    /**
     * Left empty: gifts reach this fragment through onActivityResult, the only caller of
     * enqueueGift.
     */
    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        // Alpha 0 of 255 makes the container's background drawable fully transparent.
        llGiftShow.getBackground().setAlpha(0);
    }

    /**
     * Empties every queue and cancels every pending hide, then hides the banners at once without a
     * fade; the currentGift fields are left as they were.
     */
    public void clearGifts() {
        queue1.clear();
        queue2.clear();
        queue3.clear();
        handler1.removeCallbacks(hideRunnable1);
        handler2.removeCallbacks(hideRunnable2);
        handler3.removeCallbacks(hideRunnable3);
        rlGift.setVisibility(View.INVISIBLE);
        rlGift2.setVisibility(View.INVISIBLE);
        rlGift3.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent is ignored; otherwise the gift is read from the "liveCustomMessageVo"
        // extra.
        if (data != null) {
            LiveCustomMessageVo liveCustomMessageVo = (LiveCustomMessageVo)
                    data.getSerializableExtra("liveCustomMessageVo");
            enqueueGift(liveCustomMessageVo);
        }
    }

    /**
     * 核心调度逻辑：新增礼物入队，更新当前展示的礼物
     *
     * @param giftMsg 礼物消息体
     */
    private void enqueueGift(LiveCustomMessageVo giftMsg) {
        //已有相同用户相同礼物的队列序号
        int queueRemark = 0;

        // Each queue is scanned for an entry with the same non-empty user_id and gift_name; a hit
        // adds 1 to that entry's gift_qty instead of queueing a new entry, whatever count the new
        // message carries. All three loops run, so queueRemark ends as the highest-numbered queue
        // with a hit.
        for (int i = 0; i < queue1.size(); i++) {
            if (!TextUtils.isEmpty(giftMsg.user_id) && !TextUtils.isEmpty(giftMsg.gift_name) && giftMsg.user_id.equals(queue1.get(i).user_id) && giftMsg.gift_name.equals(queue1.get(i).gift_name)) {

                queue1.get(i).gift_qty += 1;
                queueRemark = 1;
                break;
            }
        }

        for (int i = 0; i < queue2.size(); i++) {
            if (!TextUtils.isEmpty(giftMsg.user_id) && !TextUtils.isEmpty(giftMsg.gift_name) && giftMsg.user_id.equals(queue2.get(i).user_id) && giftMsg.gift_name.equals(queue2.get(i).gift_name)) {
                queue2.get(i).gift_qty += 1;
                queueRemark = 2;
                break;
            }
        }

        for (int i = 0; i < queue3.size(); i++) {
            if (!TextUtils.isEmpty(giftMsg.user_id) && !TextUtils.isEmpty(giftMsg.gift_name) && giftMsg.user_id.equals(queue3.get(i).user_id) && giftMsg.gift_name.equals(queue3.get(i).gift_name)) {
                queue3.get(i).gift_qty += 1;
                queueRemark = 3;
                break;
            }
        }

        //放入的空队列序号
        int emptyQueueRemark = 0;
        // With no hit, the first empty queue in order 1, 2, 3 takes the gift, so an idle slot is
        // filled before any slot builds a backlog.
        if (queueRemark == 0) {
            //没有相同礼物，放入空队列
            if (queue1.size() == 0) {
                queue1.add(giftMsg);

                emptyQueueRemark = 1;
            } else if (queue2.size() == 0) {

                queue2.add(giftMsg);

                emptyQueueRemark = 2;
            } else if (queue3.size() == 0) {
                queue3.add(giftMsg);
                emptyQueueRemark = 3;
            }
        }
        //追加到的较短队列序号
        int appendQueueRemark = 0;
        // With no hit and no empty queue, the gift goes behind the shorter queue, checked 3 then 2
        // then 1: sizes 2, 2, 1 pick queue3; sizes 2, 1, 1 pick queue2; sizes 1, 1, 1 pick queue1.
        if (emptyQueueRemark == 0 && queueRemark == 0) {
            //没有空队列，放入较短的队列

            if (queue3.size() < queue2.size()) {
                queue3.add(giftMsg);
                appendQueueRemark = 3;
            } else if (queue2.size() < queue1.size()) {
                queue2.add(giftMsg);
                appendQueueRemark = 2;
            } else {
                queue1.add(giftMsg);
                appendQueueRemark = 1;
            }
        }


        // Decides how slot 1 reacts, based on whether the gift started the queue, raised an
        // existing count or was appended behind others.
        if (emptyQueueRemark == 1 || queueRemark == 1 || appendQueueRemark == 1) {
            // A gift that started an empty queue is its head, so it is drawn at once.
            if (emptyQueueRemark == 1) {
                currentGift1 = giftMsg;
                showGift1();
            } else if (queueRemark == 1) {
                // After a count was raised, a hidden banner shows the head; a visible banner is
                // redrawn only when it shows the head, so the new count appears and the
                // five-second timer restarts. A raised count on a later entry shows up only when
                // that entry reaches the head.
                LiveCustomMessageVo firstGift = queue1.get(0);
                if (rlGift.getVisibility() == View.INVISIBLE) {
                    currentGift1 = firstGift;
                    showGift1();
                } else if (TextUtils.equals(currentGift1.user_id, firstGift.user_id) && TextUtils.equals(currentGift1.gift_name, firstGift.gift_name)) {
                    //正在展示的就是该礼物，刷新数量
                    currentGift1 = firstGift;
                    showGift1();
                }
            } else if (appendQueueRemark == 1 && rlGift.getVisibility() == View.INVISIBLE) {
                // An appended gift is drawn now only when the banner is idle; otherwise it waits
                // for hideRunnable1 to reach it.
                currentGift1 = queue1.get(0);
                showGift1();
            }
        }

        // Slot 2 follows the same rules as slot 1, using queue2, rlGift2 and currentGift2.
        if (emptyQueueRemark == 2 || queueRemark == 2 || appendQueueRemark == 2) {
            if (emptyQueueRemark == 2) {
                currentGift2 = giftMsg;
                showGift2();
            } else if (queueRemark == 2) {
                LiveCustomMessageVo firstGift = queue2.get(0);
                if (rlGift2.getVisibility() == View.INVISIBLE) {
                    currentGift2 = firstGift;
                    showGift2();
                } else if (TextUtils.equals(currentGift2.user_id, firstGift.user_id) && TextUtils.equals(currentGift2.gift_name, firstGift.gift_name)) {
                    currentGift2 = firstGift;
                    showGift2();
                }
            } else if (appendQueueRemark == 2 && rlGift2.getVisibility() == View.INVISIBLE) {
                currentGift2 = queue2.get(0);
                showGift2();
            }
        }

        // Slot 3 follows the same rules as slot 1, using queue3, rlGift3 and currentGift3.
        if (emptyQueueRemark == 3 || queueRemark == 3 || appendQueueRemark == 3) {
            if (emptyQueueRemark == 3) {
                currentGift3 = giftMsg;
                showGift3();
            } else if (queueRemark == 3) {
                LiveCustomMessageVo firstGift = queue3.get(0);
                if (rlGift3.getVisibility() == View.INVISIBLE) {
                    currentGift3 = firstGift;
                    showGift3();
                } else if (TextUtils.equals(currentGift3.user_id, firstGift.user_id) && TextUtils.equals(currentGift3.gift_name, firstGift.gift_name)) {
                    currentGift3 = firstGift;
                    showGift3();
                }
            } else if (appendQueueRemark == 3 && rlGift3.getVisibility() == View.INVISIBLE) {
                currentGift3 = queue3.get(0);
                showGift3();
            }
        }
    }

    /**
     * 展示礼物1
     */
    private void showGift1() {
        // The slide-in animation plays only when the banner was hidden; a redraw of a visible
        // banner just updates its views.
        if (rlGift.getVisibility() == View.INVISIBLE) {
            rlGift.setVisibility(View.VISIBLE);
            rlGift.setAnimation(AnimationUtils.makeInAnimation(context, true));
        }
        ImageLoader.load(context, ivUserGift, currentGift1.header_image);
        tvSendGiftUserName.setText(currentGift1.nick_name);
        tvGiftName.setText(currentGift1.gift_name);
        ImageLoader.load(context, ivGiftImg, currentGift1.gift_picture);
        // For a gift_qty of 3 this shows "X 3".
        tvGiveQty.setText(String.format("X %1$s", currentGift1.gift_qty));

        // Removing first keeps at most one hide pending per slot, so each redraw restarts the full
        // 5000 ms instead of letting an older timer end the display early.
        handler1.removeCallbacks(hideRunnable1);
        handler1.postDelayed(hideRunnable1, 5000);
    }

    /**
     * Slot-2 counterpart of showGift1, filling the _2 views from currentGift2 and timing
     * hideRunnable2.
     */
    private void showGift2() {
        if (rlGift2.getVisibility() == View.INVISIBLE) {
            rlGift2.setVisibility(View.VISIBLE);
            rlGift2.setAnimation(AnimationUtils.makeInAnimation(context, true));
        }
        ImageLoader.load(context, ivUserGift2, currentGift2.header_image);
        tvSendGiftUserName2.setText(currentGift2.nick_name);
        tvGiftName2.setText(currentGift2.gift_name);
        ImageLoader.load(context, ivGiftImg2, currentGift2.gift_picture);
        tvGiveQty2.setText(String.format("X %1$s", currentGift2.gift_qty));

        handler2.removeCallbacks(hideRunnable2);
        handler2.postDelayed(hideRunnable2, 5000);
    }

    /**
     * Slot-3 counterpart of showGift1, filling the _3 views from currentGift3 and timing
     * hideRunnable3.
     */
    private void showGift3() {
        if (rlGift3.getVisibility() == View.INVISIBLE) {
            rlGift3.setVisibility(View.VISIBLE);
            rlGift3.setAnimation(AnimationUtils.makeInAnimation(context, true));
        }
        ImageLoader.load(context, ivUserGift3, currentGift3.header_image);
        tvSendGiftUserName3.setText(currentGift3.nick_name);
        tvGiftName3.setText(currentGift3.gift_name);
        ImageLoader.load(context, ivGiftImg3, currentGift3.gift_picture);
        tvGiveQty3.setText(String.format("X %1$s", currentGift3.gift_qty));

        handler3.removeCallbacks(hideRunnable3);
        handler3.postDelayed(hideRunnable3, 5000);
    }

    @Override
    public void onDestroy() {
        // Each pending hide is cancelled before its handler is dropped, so no hide runnable fires
        // after the fragment is destroyed.
        if (handler1 != null) {
            handler1.removeCallbacks(hideRunnable1);
            handler1 = null;
        }
        if (handler2 != null) {
            handler2.removeCallbacks(hideRunnable2);
            handler2 = null;
        }
        if (handler3 != null) {

            handler3.removeCallbacks(hideRunnable3);
            handler3 = null;
        }
        super.onDestroy();
    }
}
