/*
 * Exposes local database operations as static methods, mostly one-line pass-throughs to the
 * OrderDbManager singleton for groups, conversations, friends, address-book users, search history,
 * messages, news and new-friend requests. The bulk clear methods instead reach into the DaoSession
 * and call deleteAll on specific DAOs. The class holds no state and fetches
 * OrderDbManager.getInstance() on every call. clearAll chains four clear methods in a fixed order,
 * and checkDatabase logs a row count for each registered DAO.
 */
package app.greendao.helper;

import app.orderdb.OrderDbManager;

import android.util.Log;

import com.example.chaoyun.dao.DaoSession;
import com.example.chaoyun.module.greendaos.entity.BookUserVo;
import com.example.chaoyun.module.greendaos.entity.FriendBean;
import com.example.chaoyun.module.greendaos.entity.GroupInfoVo;
import com.example.chaoyun.module.greendaos.entity.ImVo;
import com.example.chaoyun.module.greendaos.entity.MessageDataBean;
import com.example.chaoyun.module.greendaos.entity.MsgListBean;
import com.example.chaoyun.module.greendaos.entity.NewFriendVo;
import com.example.chaoyun.module.greendaos.entity.NewsListBean;
import com.example.chaoyun.module.greendaos.entity.SearchHistoryVo;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

/**
 * 数据库工具类
 */
public class DatabaseUtils {

    //保存群组数据
    public static void saveGroup(GroupInfoVo data) {
        OrderDbManager.getInstance().saveGroup(data);
    }

    //获取群组数据
    public static List<GroupInfoVo> getGroups() {
        return OrderDbManager.getInstance().getGroups();
    }

    //判断是否有群组数据
    public static boolean hasGroup(String groupId) {
        return OrderDbManager.getInstance().hasGroup(groupId);
    }

    //删除群组数据
    public static boolean deleteGroup(String groupId) {
        return OrderDbManager.getInstance().deleteGroup(groupId);
    }

    //更新群组的url列表
    public static void updateGroupUrls(String groupId, List<String> urls) {
        OrderDbManager.getInstance().updateGroupUrls(groupId, urls);
    }

    //获取群组的url列表
    public static String[] getGroupUrls(String groupId) {
        return OrderDbManager.getInstance().getGroupUrls(groupId);
    }

    //获取群组的url列表（List形式）
    public static List<String> getGroupImgUrls(String groupId) {
        // Reads the same array as getGroupUrls and keeps a null result as null, so callers must
        // still null-check.
        String[] urls = OrderDbManager.getInstance().getGroupUrls(groupId);
        // Arrays.asList gives a fixed-size view of the array. set works, but add or remove throws
        // UnsupportedOperationException.
        return urls == null ? null : Arrays.asList(urls);
    }

    //保存消息列表数据
    public static void insertImVo(ImVo data) {
        OrderDbManager.getInstance().insertImVo(data);
    }

    //获取消息列表数据
    public static ImVo getImVoByPlatform(String platform) {
        return OrderDbManager.getInstance().getImVoByPlatform(platform);
    }

    /**
     * This and the next lookup return one ImVo keyed by user id or group id. The matching rule
     * lives in OrderDbManager.
     */
    public static ImVo getImVoByUserId(String userId) {
        return OrderDbManager.getInstance().getImVoByUserId(userId);
    }

    public static ImVo getImVoByGroupId(String groupId) {
        return OrderDbManager.getInstance().getImVoByGroupId(groupId);
    }

    //获取所有消息列表数据
    public static List<ImVo> getImVos() {
        return OrderDbManager.getInstance().getImVos();
    }

    //删除好友数据
    public static boolean deleteFriend(String userIdentifier) {
        return OrderDbManager.getInstance().deleteFriend(userIdentifier);
    }

    //更新好友备注名
    public static void updateFriendNickName(FriendBean friend) {
        OrderDbManager.getInstance().updateFriendNickName(friend);
    }


    //保存通讯录数据
    public static void saveBookUsers(List<BookUserVo> data) {
        OrderDbManager.getInstance().saveBookUsers(data);
    }

    //获取通讯录数据
    public static List<BookUserVo> getBookUsers() {
        return OrderDbManager.getInstance().getBookUsers();
    }

    //删除通讯录数据
    public static void clearBookUsers() {
        // Unlike the save and get helpers, this goes straight to the BookUserVo DAO and deletes
        // every row with no filter.
        OrderDbManager.getInstance().getDaoSession().getBookUserVoDao().deleteAll();
    }


    //保存好友数据
    public static void saveFriends(List<FriendBean> data) {
        OrderDbManager.getInstance().saveFriends(data);
    }

    //获取好友数据
    public static List<FriendBean> getFriends() {
        return OrderDbManager.getInstance().getFriends();
    }

    //获取好友数据
    public static FriendBean getFriendByIdentifier(String identifier) {
        return OrderDbManager.getInstance().getFriendByIdentifier(identifier);
    }

    //删除好友数据
    public static void clearFriends() {
        // Makes the same direct deleteAll call on the friend table. clearAll does not call it.
        OrderDbManager.getInstance().getDaoSession().getFriendBeanDao().deleteAll();
    }


    //获取搜索历史数据
    public static List<SearchHistoryVo> getSearchHistory() {
        return OrderDbManager.getInstance().getSearchHistory();
    }

    //获取搜索分页历史数据
    public static List<SearchHistoryVo> getSearchHistoryPage(int page, int pagesize) {
        // page and pagesize pass through unchanged, so OrderDbManager decides where paging starts.
        return OrderDbManager.getInstance().getSearchHistoryPage(page, pagesize);
    }

    //根据名称查询搜索
    public static List<SearchHistoryVo> searchHistoryByName(String name) {
        return OrderDbManager.getInstance().searchHistoryByName(name);
    }

    //统计搜索历史数据
    public static int countSearchHistory() {
        try {
            // Counts rows through a query builder instead of loading them.
            long count = OrderDbManager.getInstance().getQueryBuilder(SearchHistoryVo.class).count();
            // The cast keeps the count only while it fits in an int.
            return (int) count;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }


    // 保存消息数据
    public static int saveMessage(MessageDataBean data) {
        return OrderDbManager.getInstance().saveMessage(data);
    }

    // 保存消息数据（批量）
    public static void saveMessagesBatch(List<MessageDataBean> datas) {
        OrderDbManager.getInstance().saveMessagesBatch(datas);
    }

    //更新消息数据
    public static void updateMessageNewFlag(String chatId, int isNew) {
        OrderDbManager.getInstance().updateMessageNewFlag(chatId, isNew);
    }

    //更新会话窗口置顶
    public static void updateImVoTop(ImVo vo) {
        OrderDbManager.getInstance().updateImVoTop(vo);
    }

    //更新会话窗口免打扰
    public static void updateImVoNoDisturb(ImVo vo) {
        OrderDbManager.getInstance().updateImVoNoDisturb(vo);
    }

    //更新会话窗口保存
    public static void updateImVoSaveBook(ImVo vo) {
        OrderDbManager.getInstance().updateImVoSaveBook(vo);
    }

    //更新会话窗口标记
    public static void updateImVoFlags(ImVo vo) {
        OrderDbManager.getInstance().updateImVoFlags(vo);
    }

    //更新会话窗口（整行，按主键）
    public static void updateImVo(ImVo vo) {
        // Calls the DAO directly. greenDAO update writes every column of the row matched by the
        // entity's key, so vo must already carry its key. This differs from the updateImVo helpers
        // above, which go through OrderDbManager.
        OrderDbManager.getInstance().getDaoSession().getImVoDao().update(vo);
    }

    //删除会话窗口
    public static void deleteImVo(String chatId) {
        OrderDbManager.getInstance().deleteImVo(chatId);
    }


    //删除消息数据
    public static void deleteMessage(Long id) {
        // The boxed id is passed on as is, null included.
        OrderDbManager.getInstance().deleteMessage(id);

    }

    //获取消息数据
    public static List<MessageDataBean> getMessages() {
        return OrderDbManager.getInstance().getMessages();
    }

    //清除消息数据
    public static void clearMessageTables() {
        // Empties four tables one after another with no transaction around them. If one deleteAll
        // throws, the tables already cleared stay empty and the later ones are left untouched.
        OrderDbManager.getInstance().getDaoSession().getMessageDataBeanDao().deleteAll();
        OrderDbManager.getInstance().getDaoSession().getMsgListBeanDao().deleteAll();
        OrderDbManager.getInstance().getDaoSession().getNewsPushBodyBeanDao().deleteAll();
        OrderDbManager.getInstance().getDaoSession().getTextPushBodyBeanDao().deleteAll();
    }


    //保存新闻数据
    public static void saveNewsList(String categoryId, List<NewsListBean> data, String type) {
        OrderDbManager.getInstance().saveNewsList(categoryId, data, type);
    }


    //获取分页消息列表数据
    public static List<MsgListBean> getMsgListPage(String categoryId, int page, int pageSize) {
        return OrderDbManager.getInstance().getMsgListPage(categoryId, page, pageSize);
    }

    //删除新闻数据
    public static void clearNewsList() {
        // Removes the news rows of every category, not those of one categoryId.
        OrderDbManager.getInstance().getDaoSession().getNewsListBeanDao().deleteAll();
    }


    //通过平台获取消息列表数据
    public static List<MsgListBean> getMsgListsByPlatform(String platform) {
        return OrderDbManager.getInstance().getMsgListsByPlatform(platform);
    }


    //获取新闻分类id的数据
    public static List<NewsListBean> getNewsListByCategory(String categoryId) {
        return OrderDbManager.getInstance().getNewsListByCategory(categoryId);
    }


    //保存新朋友数据
    public static void saveNewFriend(NewFriendVo newFriendVo) {
        OrderDbManager.getInstance().saveNewFriend(newFriendVo);
    }

    //接受新朋友
    public static void acceptNewFriend(String userIdentifier) {
        OrderDbManager.getInstance().acceptNewFriend(userIdentifier);
    }

    //获取新朋友数据
    public static List<NewFriendVo> getNewFriends() {
        return OrderDbManager.getInstance().getNewFriends();
    }

    //删除新朋友数据
    public static void deleteNewFriend(String userIdentifier) {
        OrderDbManager.getInstance().deleteNewFriend(userIdentifier);
    }

    //删除会话列表和新朋友数据
    public static void clearImVos() {
        // Clears conversations and new-friend requests together. clearAll runs this as its last
        // step.
        OrderDbManager.getInstance().getDaoSession().getImVoDao().deleteAll();
        OrderDbManager.getInstance().getDaoSession().getNewFriendVoDao().deleteAll();
    }


    //删除搜索历史、消息、新闻和会话数据
    public static void clearAll() {
        // Runs search history, then message tables, then news, then conversations. An exception in
        // any step skips every later step.
        try {
            clearSearchHistory();
            clearMessageTables();
            clearNewsList();
            clearImVos();
        } catch (Exception e) {
            // The exception is logged and not rethrown, so callers cannot tell a partial clear
            // from a full one. Friends and book users are not cleared here.
            Log.i("zhbex", e.toString());
        }
    }

    //检查数据库：记录每张表的行数
    public static void checkDatabase() {
        DaoSession session = OrderDbManager.getInstance().getDaoSession();
        // getAllDaos covers each DAO registered in the session, and each count() runs its own
        // query, so the cost grows with the number of tables.
        for (AbstractDao<?, ?> dao : session.getAllDaos()) {
            Log.i("zhbex", dao.getTablename() + " rows=" + dao.count());
        }
    }

    //删除搜索历史数据
    public static void clearSearchHistory() {
        // Deletes every search history row. clearAll runs this first.
        OrderDbManager.getInstance().getDaoSession().getSearchHistoryVoDao().deleteAll();

    }

}
