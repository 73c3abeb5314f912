/*
 * Fetches the IM friend list on request and converts each entry into the list model used by the
 * friend screens. A single static callback receives the sorted result every time a request
 * succeeds. The callback is read when the answer arrives, not when the request is made, so setting
 * a new listener in between redirects the result. Failures are logged only.
 */
package app.core;

import android.text.TextUtils;
import android.util.Log;

import com.example.chaoyun.util.HeadLetterUtils;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The IM friend list for the screens that pick or look up friends: the last screen that set itself
 * as listener gets the list, sorted by head letter ('#' last), each time loadFriendList answers.
 */
public class FriendRepository {

    public interface FriendListCallback {
        void onFriendsLoaded(List<FriendVo> friends);
    }

    /**
     * A static strong reference: the callback stays registered until it is replaced or set to
     * null, and setting it to null is how a screen stops receiving lists.
     */
    private static FriendListCallback listener;

    public static void setListener(FriendListCallback callback) {
        listener = callback;
    }

    /**
     * A friend's shown name is the remark when set, else the nickname. A failed request is only
     * logged, and the listener hears nothing.
     */
    public static void loadFriendList() {
        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> friendInfos) {
                List<FriendVo> friends = new ArrayList<>();
                for (V2TIMFriendInfo friendInfo : friendInfos) {
                    V2TIMUserFullInfo profile = friendInfo.getUserProfile();
                    FriendVo friend = new FriendVo();
                    friend.identifier = friendInfo.getUserID();
                    friend.noteName = friendInfo.getFriendRemark();
                    friend.remark = friendInfo.getFriendRemark();
                    // An empty or null remark falls back to the profile nickname; this shown name
                    // also drives the head letter below.
                    friend.nickName = !TextUtils.isEmpty(friendInfo.getFriendRemark()) ? friendInfo.getFriendRemark() : profile.getNickName();
                    friend.faceUrl = profile.getFaceUrl();
                    friend.selfSignature = profile.getSelfSignature();
                    friend.gender = profile.getGender();
                    friend.isYinsi = profile.getLevel();
                    Map<String, byte[]> customInfo = profile.getCustomInfo();
                    // Custom values arrive as bytes and are decoded with the platform default
                    // charset. A missing key gives an empty string, never null.
                    friend.appNo = customInfo.get("appNo") != null ? new String(customInfo.get("appNo")) : "";
                    friend.Location = customInfo.get("Location") != null ? new String(customInfo.get("Location")) : "";
                    friend.headLetter = HeadLetterUtils.getHeadLetter(friend.nickName);
                    friend.headLetterStr = String.valueOf(friend.headLetter);
                    friends.add(friend);
                }
                // The order comes from FriendVo's own compareTo.
                Collections.sort(friends);
                if (listener != null) {
                    // An empty friend list is still delivered, so a screen can show its empty
                    // state.
                    listener.onFriendsLoaded(friends);
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("FriendRepository", "getFriendList failed " + code + " " + desc);
            }
        });
    }
}
