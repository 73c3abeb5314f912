/*
 * Tests DatabaseUtils against the database OrderDbManager opens: platform messages with their
 * items, groups and chat settings, friends and friend requests, search history and the news cache.
 * Before each test the application is set and the manager's singleton dropped, so the next
 * getInstance opens the database again. reopen() does the same mid-test after closing it, so any
 * value asserted afterwards must have been written to the file rather than kept in memory.
 * Entities are built either from server JSON through BaseVo.parseDataVo or filled in by hand.
 */
package app.greendao.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.orderdb.OrderDbManager;
import app.util.date.DateUtils;

import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.module.greendaos.entity.FriendBean;
import com.example.chaoyun.module.greendaos.entity.GroupInfoVo;
import com.example.chaoyun.module.greendaos.entity.ImVo;
import com.example.chaoyun.module.greendaos.entity.MessageDataBean;
import com.example.chaoyun.module.greendaos.entity.MessageVo;
import com.example.chaoyun.module.greendaos.entity.MsgListBean;
import com.example.chaoyun.module.greendaos.entity.NewFriendVo;
import com.example.chaoyun.module.greendaos.entity.NewsListBean;
import com.example.chaoyun.module.greendaos.entity.SearchHistoryVo;
import com.valrabex.wrapper.core.model.BaseVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local database (order_pend_db) as the screens use it through DatabaseUtils: each test
 * starts on a new, empty database file.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUtilsTest {

    @Before
    public void openDatabase() {
        // DatabaseUtils reaches the context through WrapperApplication.application, so it must be
        // set before OrderDbManager.getInstance runs.
        WrapperApplication.application = RuntimeEnvironment.getApplication();
        OrderDbManager.instance = null;
    }

    /** Closes the database and lets the next call open it again, so reads come from the file. */
    private static void reopen() {
        OrderDbManager.getInstance().getDaoSession().getDatabase().close();
        // Dropping the instance stops the next getInstance from handing back the closed session.
        OrderDbManager.instance = null;
    }

    @Test
    public void platformMessagesAreStoredWithTheirItemsAndMerged() throws Exception {
        // message/get_new_message_record: data is a list of platforms, each with its messages
        // and their bodies (parsed into the stored entity classes)
        String data = "[{\"platform_num\":\"p1\",\"platform_name\":\"Shop\",\"title\":\"Sale\","
                + "\"create_time\":\"2024-05-01 10:00:00\",\"is_system_platform\":1,\"saas_id\":7,"
                + "\"msg_list\":[{\"pid\":\"11\",\"platform_num\":\"p1\",\"type\":2,\"title\":\"Sale\",\"create_time\":\"2024-05-01 09:50:00\","
                + "\"text_push_body\":[],\"news_push_body\":[{\"news_id\":\"n1\",\"title\":\"A\"},{\"news_id\":\"n2\",\"title\":\"B\"}]},"
                + "{\"pid\":\"12\",\"platform_num\":\"p1\",\"type\":1,\"create_time\":\"2024-05-01 09:52:00\",\"text_push_body\":[],\"news_push_body\":[]}]},"
                + "{\"platform_num\":\"p2\",\"title\":\"Hi\",\"create_time\":\"2024-05-02 08:00:00\","
                + "\"msg_list\":[{\"pid\":\"21\",\"platform_num\":\"p2\",\"create_time\":\"2024-05-02 08:00:00\",\"text_push_body\":[{}],\"news_push_body\":[]}]}]";
        // parseDataVo reads the JSON list into vo.data, one entry per platform.
        MessageVo vo = (MessageVo) BaseVo.parseDataVo(data, MessageVo.class);
        DatabaseUtils.saveMessagesBatch(vo.data);

        // newest platform first, one unread mark each, the server's flags kept
        List<MessageDataBean> rows = DatabaseUtils.getMessages();
        // p2's create_time is later than p1's, so p2 is first and index 1 below is p1.
        assertEquals(Arrays.asList("p2", "p1"), Arrays.asList(rows.get(0).platform_num, rows.get(1).platform_num));
        assertEquals(1, rows.get(1).isNewMeg);
        assertEquals(1, rows.get(1).is_system_platform);
        assertEquals(7, rows.get(1).saas_id);

        // a platform's messages (each names its platform) come back oldest first with their bodies
        List<MsgListBean> page = DatabaseUtils.getMsgListPage("p1", 0, 20);
        // Message 11 was created before 12, so ascending creation time puts it first.
        assertEquals(Arrays.asList("11", "12"), Arrays.asList(page.get(0).pid, page.get(1).pid));
        assertEquals(2, page.get(0).news_push_body.size());
        assertEquals("n2", page.get(0).news_push_body.get(1).news_id);
        // p2's text_push_body holds one empty object, which is still stored and counted as one
        // item.
        assertEquals(1, DatabaseUtils.getMsgListPage("p2", 0, 20).get(0).text_push_body.size());

        // a later record of a stored platform merges into its row: one more unread mark, the new
        // header, its message appended
        MessageVo later = (MessageVo) BaseVo.parseDataVo("[{\"platform_num\":\"p1\",\"title\":\"New\","
                + "\"create_time\":\"2024-05-01 11:00:00\",\"msg_list\":[{\"pid\":\"13\",\"platform_num\":\"p1\","
                + "\"create_time\":\"2024-05-01 11:00:00\",\"text_push_body\":[],\"news_push_body\":[]}]}]", MessageVo.class);
        // Saving a record for a platform that is already stored returns 1 here; the rest of this
        // step checks that it merged.
        assertEquals(1, DatabaseUtils.saveMessage(later.data.get(0)));
        // The two stored messages of p1 plus the one just merged.
        assertEquals(3, DatabaseUtils.getMsgListsByPlatform("p1").size());
        MessageDataBean p1 = findMessage("p1");
        assertEquals("New", p1.title);
        assertEquals(2, p1.isNewMeg);
        // the merged row's time stays in seconds, as new rows' and chats' times are: p1 (still
        // older) stays below p2
        assertEquals(DateUtils.parseDateTime("2024-05-01 11:00:00") / 1000, p1.time);
        assertEquals("p2", DatabaseUtils.getMessages().get(0).platform_num);

        // opening the platform clears its mark; deleting removes the row only
        DatabaseUtils.updateMessageNewFlag("p1", 0);
        // Reopening makes the cleared flag come from the file.
        reopen();
        assertEquals(0, findMessage("p1").isNewMeg);
        // The row is found by platform and removed by its id; p1's row remains, hence a count of
        // 1.
        DatabaseUtils.deleteMessage(findMessage("p2").id);
        assertEquals(1, DatabaseUtils.getMessages().size());
        DatabaseUtils.clearMessageTables();
        // Clearing also empties the per-platform message lists, not only the header rows.
        assertTrue(DatabaseUtils.getMsgListsByPlatform("p1").isEmpty());
    }

    private static MessageDataBean findMessage(String platformNum) {
        for (MessageDataBean row : DatabaseUtils.getMessages()) {
            if (platformNum.equals(row.platform_num)) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void groupsAndConversationSettings() {
        GroupInfoVo group = new GroupInfoVo();
        group.groupId = "g1";
        group.groupName = "Team";
        DatabaseUtils.saveGroup(group);
        GroupInfoVo again = new GroupInfoVo();
        again.groupId = "g1";
        again.groupName = "Team 2";
        // Same groupId, so the second save updates the existing row rather than adding one.
        DatabaseUtils.saveGroup(again);
        assertEquals(1, DatabaseUtils.getGroups().size());
        assertTrue(DatabaseUtils.hasGroup("g1"));

        // member face URLs survive the round trip unchanged, commas and all
        String[] faces = {"http://h/a.png?x=1,2", "http://h/头像.png"};
        DatabaseUtils.updateGroupUrls("g1", Arrays.asList(faces));
        reopen();
        assertArrayEquals(faces, DatabaseUtils.getGroupUrls("g1"));
        // getGroupUrls returns an array and getGroupImgUrls a list of the same entries; an unknown
        // group gives null below, not an empty list.
        assertEquals(Arrays.asList(faces), DatabaseUtils.getGroupImgUrls("g1"));
        assertNull(DatabaseUtils.getGroupImgUrls("none"));
        assertTrue(DatabaseUtils.deleteGroup("g1"));
        assertFalse(DatabaseUtils.hasGroup("g1"));

        ImVo single = new ImVo();
        // Type 1 is looked up by userId and type 2 by groupId, as the two getters below show.
        single.type = 1;
        single.userId = "u1";
        DatabaseUtils.insertImVo(single);
        ImVo groupChat = new ImVo();
        groupChat.type = 2;
        groupChat.groupId = "g2";
        DatabaseUtils.insertImVo(groupChat);

        // the whole row is written back, blacklist included
        single.placedTop = true;
        single.blackList = true;
        DatabaseUtils.updateImVo(single);
        // pinning a group stamps the pin time, unpinning resets it
        groupChat.placedTop = true;
        DatabaseUtils.updateImVoNoDisturb(groupChat);
        reopen();
        assertTrue(DatabaseUtils.getImVoByUserId("u1").blackList);
        assertTrue(DatabaseUtils.getImVoByUserId("u1").placedTop);
        assertTrue(DatabaseUtils.getImVoByGroupId("g2").placedTopTime > 0);
        groupChat.placedTop = false;
        DatabaseUtils.updateImVoNoDisturb(groupChat);
        assertEquals(0L, DatabaseUtils.getImVoByGroupId("g2").placedTopTime);

        // leaving a chat drops its settings, by user id or group id
        DatabaseUtils.deleteImVo("u1");
        DatabaseUtils.deleteImVo("g2");
        assertTrue(DatabaseUtils.getImVos().isEmpty());
    }

    @Test
    public void friendsAndFriendRequests() {
        FriendBean friend = new FriendBean();
        friend.identifier = "u1";
        friend.nickName = "Ann";
        friend.gender = 2;
        DatabaseUtils.saveFriends(new ArrayList<>(Arrays.asList(friend)));
        FriendBean remark = new FriendBean();
        remark.identifier = "u1";
        remark.nickName = "Annie";
        // remark carries only identifier and nickName, yet gender is still 2 below, so only the
        // nickname is written.
        DatabaseUtils.updateFriendNickName(remark);
        reopen();
        assertEquals("Annie", DatabaseUtils.getFriendByIdentifier("u1").nickName);
        assertEquals(2, DatabaseUtils.getFriendByIdentifier("u1").gender);
        assertTrue(DatabaseUtils.deleteFriend("u1"));
        // Deleting again returns false because no row is left.
        assertFalse(DatabaseUtils.deleteFriend("u1"));

        // a second request from the same user replaces the first; accepting marks it added
        NewFriendVo request = new NewFriendVo();
        request.user_id = "u2";
        request.addWording = "hi";
        request.addTime = 1700000000L;
        DatabaseUtils.saveNewFriend(request);
        NewFriendVo second = new NewFriendVo();
        second.user_id = "u2";
        second.addWording = "hello";
        DatabaseUtils.saveNewFriend(second);
        // Accepting sets both isAdd and isFriend to 1 on the one stored request.
        DatabaseUtils.acceptNewFriend("u2");
        reopen();
        List<NewFriendVo> requests = DatabaseUtils.getNewFriends();
        assertEquals(1, requests.size());
        assertEquals("hello", requests.get(0).addWording);
        assertEquals(1, requests.get(0).isAdd);
        assertEquals(1, requests.get(0).isFriend);
    }

    @Test
    public void searchHistoryAndNewsCache() {
        for (int i = 1; i <= 3; i++) {
            SearchHistoryVo history = new SearchHistoryVo();
            // Ids 1000, 2000 and 3000; k3, with the largest id, comes first in the page below.
            history.historyId = 1000L * i;
            history.historyName = "k" + i;
            // Rows go straight into the DAO, so ids and names are exactly as set here.
            OrderDbManager.getInstance().getDaoSession().getSearchHistoryVoDao().insert(history);
        }
        assertEquals(1, DatabaseUtils.searchHistoryByName("k2").size());
        // newest first, paged
        List<SearchHistoryVo> page = DatabaseUtils.getSearchHistoryPage(0, 2);
        assertEquals(Arrays.asList("k3", "k2"), Arrays.asList(page.get(0).historyName, page.get(1).historyName));
        assertEquals(3, DatabaseUtils.countSearchHistory());
        DatabaseUtils.clearSearchHistory();
        assertEquals(0, DatabaseUtils.countSearchHistory());

        // a category's feed is replaced as a whole, cover images kept
        NewsListBean first = new NewsListBean();
        first.title = "old";
        // The third argument is kept on each stored row as max_news_id.
        DatabaseUtils.saveNewsList("5", new ArrayList<>(Arrays.asList(first)), "90");
        NewsListBean news = new NewsListBean();
        news.news_id = "n9";
        news.cover_image = Arrays.asList("http://h/1.png", "http://h/2.png");
        DatabaseUtils.saveNewsList("5", new ArrayList<>(Arrays.asList(news)), "99");
        reopen();
        List<NewsListBean> feed = DatabaseUtils.getNewsListByCategory("5");
        assertEquals(1, feed.size());
        // max_news_id comes from the latest save, "99", not the first one.
        assertEquals("99", feed.get(0).max_news_id);
        assertEquals(news.cover_image, feed.get(0).cover_image);
        // A category never saved gives an empty list, not null.
        assertTrue(DatabaseUtils.getNewsListByCategory("6").isEmpty());
    }
}
