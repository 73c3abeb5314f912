/*
 * Wraps one greenDAO session over the local SQLite database order_pend_db and exposes it as a
 * lazily created process-wide singleton through getInstance. Most methods build a query on one
 * generated DAO, filter on a single column and then list, fetch a unique row, insert, update or
 * delete it. The message methods write a three-level tree: a MessageDataBean channel row,
 * MsgListBean rows pointing at it through MsgListID, and text and news push body rows pointing at
 * each MsgListBean's id. Writes that replace a row delete any match first and then insert, while
 * the update methods copy a few fields onto the row already stored.
 */
package app.orderdb;

import app.util.date.DateUtils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.dao.DaoMaster;
import com.example.chaoyun.dao.DaoSession;
import com.example.chaoyun.dao.FriendBeanDao;
import com.example.chaoyun.dao.GroupInfoVoDao;
import com.example.chaoyun.dao.ImVoDao;
import com.example.chaoyun.dao.MessageDataBeanDao;
import com.example.chaoyun.dao.MsgListBeanDao;
import com.example.chaoyun.dao.NewFriendVoDao;
import com.example.chaoyun.dao.NewsListBeanDao;
import com.example.chaoyun.dao.NewsPushBodyBeanDao;
import com.example.chaoyun.dao.SearchHistoryVoDao;
import com.example.chaoyun.dao.TextPushBodyBeanDao;
import com.example.chaoyun.module.greendaos.entity.BookUserVo;
import com.example.chaoyun.module.greendaos.entity.EntityIml;
import com.example.chaoyun.module.greendaos.entity.FriendBean;
import com.example.chaoyun.module.greendaos.entity.GroupInfoVo;
import com.example.chaoyun.module.greendaos.entity.ImVo;
import com.example.chaoyun.module.greendaos.entity.MessageDataBean;
import com.example.chaoyun.module.greendaos.entity.MsgListBean;
import com.example.chaoyun.module.greendaos.entity.NewFriendVo;
import com.example.chaoyun.module.greendaos.entity.NewsListBean;
import com.example.chaoyun.module.greendaos.entity.NewsPushBodyBean;
import com.example.chaoyun.module.greendaos.entity.SearchHistoryVo;
import com.example.chaoyun.module.greendaos.entity.TextPushBodyBean;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

public class OrderDbManager {

    /**
     * Set once by getInstance. It is public, so other code can also read or replace it.
     */
    public static OrderDbManager instance;

    /**
     * Every query and write in this class goes through this session. init swaps it for a new one,
     * so callers that hold the old session keep using the old connection.
     */
    public DaoSession daoSession;
    /**
     * Stays null until init runs. The constructor builds its own helper and does not store it
     * here.
     */
    public DaoMaster.DevOpenHelper devOpenHelper;
    /**
     * Only init reads this name. The constructor passes the same text as a literal.
     */
    public final String dbName = "order_pend_db";

    public OrderDbManager() {
        // Opens the database with the application context, so getInstance works before init is
        // ever called. getWritableDatabase creates the file or upgrades it on first use.
        SQLiteDatabase db = new DaoMaster.DevOpenHelper(WrapperApplication.getAppContext(), "order_pend_db", null).getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public static OrderDbManager getInstance() {
        // The first null check skips the lock once the instance exists. The second one, inside the
        // lock, stops two threads that both saw null from each building a session.
        if (instance == null) {
            synchronized (OrderDbManager.class) {
                if (instance == null) {
                    instance = new OrderDbManager();
                }
            }
        }
        return instance;
    }

    /**
     * Opens order_pend_db through the generated DevOpenHelper on the given context and starts a
     * new session on it, in place of the one the constructor opened.
     */
    public void init(Context context) {
        // The helper is kept in the field, so later code can reach the same open helper.
        devOpenHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
        daoSession = new DaoMaster(devOpenHelper.getWritableDatabase()).newSession();
    }

    /**
     * 根据MsgListID查询所有的news_push_body
     *
     * @param msgListBeanid
     * @return
     */
    private List<NewsPushBodyBean> loadNewsPushBodies(Long msgListBeanid) {
        QueryBuilder<NewsPushBodyBean> queryBuilder = daoSession.getNewsPushBodyBeanDao().queryBuilder();
        // Children are linked by NewsPushBodyID holding the parent MsgListBean's primary key,
        // which insertMessages and saveMessage write after inserting the parent.
        queryBuilder.where(NewsPushBodyBeanDao.Properties.NewsPushBodyID.eq(msgListBeanid));
        List<NewsPushBodyBean> newsPushBodyBeans = queryBuilder.list();
        return newsPushBodyBeans;
    }

    /**
     * 根据MsgListID查询所有的text_push_body
     *
     * @param msgListBeanid
     * @return
     */
    private List<TextPushBodyBean> loadTextPushBodies(Long msgListBeanid) {
        QueryBuilder<TextPushBodyBean> queryBuilder = daoSession.getTextPushBodyBeanDao().queryBuilder();
        // Same link as the news bodies, through TextPushBodyID.
        queryBuilder.where(TextPushBodyBeanDao.Properties.TextPushBodyID.eq(msgListBeanid));
        List<TextPushBodyBean> textPushBodyBeans = queryBuilder.list();
        return textPushBodyBeans;
    }

    public List<FriendBean> getFriends() {

        // No filter and no ordering, so rows come back in whatever order SQLite returns them.
        return daoSession.getFriendBeanDao().queryBuilder().list();
    }

    /**
     * Returns true only when a matching row was found and deleted, and false when no friend has
     * that identifier.
     */
    public boolean deleteFriend(String identifier) {
        AbstractDao dao = daoSession.getFriendBeanDao();
        QueryBuilder<FriendBean> builder = dao.queryBuilder();
        builder.where(FriendBeanDao.Properties.Identifier.eq(identifier));
        // greenDAO's unique gives null when nothing matches and throws when more than one row
        // matches, so identifiers are expected to be distinct.
        FriendBean entity = builder.unique();
        if (entity != null) {
            dao.delete(entity);
            return true;
        }
        return false;
    }

    /**
     * 删除群组
     *
     * @param groupId
     * @return
     */
    public boolean deleteGroup(String groupId) {
        AbstractDao dao = daoSession.getGroupInfoVoDao();
        QueryBuilder<GroupInfoVo> builder = dao.queryBuilder();
        builder.where(GroupInfoVoDao.Properties.GroupId.eq(groupId));
        GroupInfoVo entity = builder.unique();
        if (entity != null) {
            dao.delete(entity);
            return true;
        }
        return false;
    }

    /**
     * 删除一个会话的本地设置
     *
     * @param chatId the user id of a single chat or the group id of a group chat
     */
    public void deleteImVo(String chatId) {
        AbstractDao dao = daoSession.getImVoDao();
        QueryBuilder<ImVo> builder = dao.queryBuilder();
        // One id can match either column, so a single chat and a group chat that share the id are
        // both removed. deleteInTx removes every match in one transaction, and an empty match list
        // deletes nothing.
        builder.whereOr(ImVoDao.Properties.UserId.eq(chatId), ImVoDao.Properties.GroupId.eq(chatId));
        dao.deleteInTx(builder.list());
    }

    /**
     * 删除一行消息
     *
     * @param messageDataBeanID
     */
    public void deleteMessage(Long messageDataBeanID) {
        AbstractDao dao = daoSession.getMessageDataBeanDao();
        // Deletes by primary key only. MsgListBean rows that point at this id are not touched by
        // this call.
        dao.deleteByKey(messageDataBeanID);
    }

    /**
     * 删除一行联系人消息
     *
     * @param newFriendsUserId
     */
    public void deleteNewFriend(String newFriendsUserId) {
        AbstractDao dao = daoSession.getNewFriendVoDao();
        QueryBuilder<NewFriendVo> builder = dao.queryBuilder();
        builder.where(NewFriendVoDao.Properties.User_id.eq(newFriendsUserId));
        NewFriendVo entity = builder.unique();
        if (entity != null) {
            dao.delete(entity);
        }
    }

    /**
     * 从数据库中获取消息列表
     */
    public List<MessageDataBean> getMessages() {

        QueryBuilder<MessageDataBean> messageDataBeanQueryBuilder = daoSession.getMessageDataBeanDao().queryBuilder();
        // Newest channels come first. The time used is the value insertMessages and saveMessage
        // store, which is parseDateTime's result divided by 1000.
        messageDataBeanQueryBuilder.orderDesc(MessageDataBeanDao.Properties.Time);
        List<MessageDataBean> messageList = messageDataBeanQueryBuilder.list();
        return messageList;
    }

    public List<ImVo> getImVos() {
        return daoSession.getImVoDao().queryBuilder().list();
    }
    public List<BookUserVo> getBookUsers() {
        return daoSession.getBookUserVoDao().queryBuilder().list();
    }

    public DaoSession getDaoSession() {

        return daoSession;
    }

    /**
     * 根据userid取出联系人信息
     *
     * @param identifier
     * @return
     */
    public FriendBean getFriendByIdentifier(String identifier) {
        QueryBuilder<FriendBean> queryBuilder = daoSession.getFriendBeanDao().queryBuilder();
        queryBuilder.where(FriendBeanDao.Properties.Identifier.eq(identifier));
        FriendBean friendBean = queryBuilder.unique();
        return friendBean;
    }

    /**
     * 取出与好友的交互信息
     *
     * @param user_id
     * @return
     */
    public ImVo getImVoByGroupId(String user_id) {
        QueryBuilder<ImVo> queryBuilder = daoSession.getImVoDao().queryBuilder();
        // Despite the parameter name, the match is on the GroupId column.
        queryBuilder.where(ImVoDao.Properties.GroupId.eq(user_id));
        return queryBuilder.unique();
    }

    /**
     * 查看某群组 是否有缓存在本地
     *
     * @param groupId
     * @return
     */
    public boolean hasGroup(String groupId) {
        // Existence test via unique, which returns null when no group has this id.
        QueryBuilder<GroupInfoVo> queryBuilder = daoSession.getGroupInfoVoDao().queryBuilder();
        queryBuilder.where(GroupInfoVoDao.Properties.GroupId.eq(groupId));
        GroupInfoVo groupInfoVo = queryBuilder.unique();
        if (groupInfoVo == null) {
            return false;
        } else {
            return true;
        }
    }

    public List<GroupInfoVo> getGroups() {
        QueryBuilder<GroupInfoVo> groupInfoVoQueryBuilder = daoSession.getGroupInfoVoDao().queryBuilder();
        List<GroupInfoVo> groupInfoVos = groupInfoVoQueryBuilder.list();
        return groupInfoVos;

    }

    public String[] getGroupUrls(String groupId) {
        // The builder returned by where is never null here, so the null branch below does not run
        // for a valid session.
        QueryBuilder<GroupInfoVo> queryBuilder = daoSession.getGroupInfoVoDao().queryBuilder().where(GroupInfoVoDao.Properties.GroupId.eq(groupId));
        if (queryBuilder == null) {
            return null;
        }
        GroupInfoVo groupInfoVo = queryBuilder.unique();
        // Returns null both when the group is missing and when it has no stored URL list.
        if (groupInfoVo != null && groupInfoVo.groupUrl != null) {
            String[] urls = new String[groupInfoVo.groupUrl.size()];
            for (int i = 0; i < urls.length; i++) {
                try {
                    // Reverses the URLEncoder step in updateGroupUrls. If decoding throws, the
                    // loop stops and the remaining slots stay null.
                    urls[i] = URLDecoder.decode(groupInfoVo.groupUrl.get(i), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    break;
                }
            }
            return urls;
        }
        return null;
    }

    /**
     * Matches by platform number, not by MsgListID, so it returns the item rows for every channel
     * row that shares this platform_num.
     */
    public List<MsgListBean> getMsgListsByPlatform(String platform_num) {
        QueryBuilder<MsgListBean> queryBuilder = daoSession.getMsgListBeanDao().queryBuilder();
        queryBuilder.where(MsgListBeanDao.Properties.Platform_num.eq(platform_num));
        List<MsgListBean> msgListBeans = queryBuilder.list();
        return msgListBeans;
    }

    /**
     * pageNO is zero-based and counts pages, not rows. For example, pageNO 2 with pageSize 20
     * skips 40 rows and returns rows 41 to 60 in ascending time order.
     */
    public List<MsgListBean> getMsgListPage(String platform_num, int pageNO, int pageSize) {
        QueryBuilder<MsgListBean> queryBuilder = daoSession.getMsgListBeanDao().queryBuilder();
        queryBuilder.where(MsgListBeanDao.Properties.Platform_num.eq(platform_num));
        queryBuilder.orderAsc(MsgListBeanDao.Properties.Time);
        queryBuilder.offset(pageNO * pageSize);
        queryBuilder.limit(pageSize);
        List<MsgListBean> msgListBeans = queryBuilder.list();
        // The body lists are not loaded by the query, so each item gets both lists filled from
        // their own tables.
        for (int i = 0; i < msgListBeans.size(); i++) {
            if (msgListBeans.get(i).news_push_body == null) {
                msgListBeans.get(i).news_push_body = loadNewsPushBodies(msgListBeans.get(i).id);
            } else {
                // When a list object already exists, it is cleared and refilled instead of
                // replaced, so any holder of that list sees the reloaded bodies.
                msgListBeans.get(i).news_push_body.clear();
                msgListBeans.get(i).news_push_body.addAll(loadNewsPushBodies(msgListBeans.get(i).id));
            }

            if (msgListBeans.get(i).text_push_body == null) {
                msgListBeans.get(i).text_push_body = loadTextPushBodies(msgListBeans.get(i).id);
            } else {
                msgListBeans.get(i).text_push_body.clear();
                msgListBeans.get(i).text_push_body.addAll(loadTextPushBodies(msgListBeans.get(i).id));
            }
        }
        return msgListBeans;
    }

    /**
     * 根据IM的Uid来返回IM对象
     *
     * @param Uid
     * @return
     */
    public ImVo getImVoByPlatform(String Uid) {
        QueryBuilder<ImVo> queryBuilder = daoSession.getImVoDao().queryBuilder();
        // Looks up the conversation by its platform_num column, and the parameter is matched
        // against that column.
        queryBuilder.where(ImVoDao.Properties.Platform_num.eq(Uid));
        ImVo imVo = queryBuilder.unique();
        return imVo;
    }

    /**
     * 获取对象的查询句柄
     *
     * @param <T>
     * @return
     */
    @SuppressWarnings("unchecked")
    public <T extends Serializable> QueryBuilder<T> getQueryBuilder(Class<? extends EntityIml> tClass) {
        // The DAO is looked up from the entity class at runtime. The caller picks T and must make
        // it agree with tClass, because the unchecked cast is not verified.
        AbstractDao abstractDao = daoSession.getDao(tClass);
        if (abstractDao == null) {
            return null;
        }
        return abstractDao.queryBuilder();
    }

    /**
     * 分页取出搜索历史记录
     *
     * @param offset
     * @param limit
     * @return
     */
    public List<SearchHistoryVo> getSearchHistoryPage(int offset, int limit) {
        QueryBuilder<SearchHistoryVo> queryBuilder = daoSession.getSearchHistoryVoDao().queryBuilder();
        // Ordering by HistoryId descending lists the most recently inserted entries first,
        // assuming ids grow with each insert.
        queryBuilder.orderDesc(SearchHistoryVoDao.Properties.HistoryId);
        // offset and limit count rows directly. For example, offset 10 with limit 10 returns the
        // 11th to 20th newest entries.
        queryBuilder.offset(offset);
        queryBuilder.limit(limit);
        List<SearchHistoryVo> searchHistoryVoes = queryBuilder.list();
        return searchHistoryVoes;
    }

    /**
     * 取出所有搜索历史
     *
     * @return
     */
    public List<SearchHistoryVo> getSearchHistory() {
        QueryBuilder<SearchHistoryVo> queryBuilder = daoSession.getSearchHistoryVoDao().queryBuilder();
        queryBuilder.orderDesc(SearchHistoryVoDao.Properties.HistoryId);
        List<SearchHistoryVo> searchHistoryVoes = queryBuilder.list();
        return searchHistoryVoes;
    }

    /**
     * 根据搜索内容关键字来查询搜索历史
     * @param historyString 搜索内容关键字
     * @return
     */
    public List<SearchHistoryVo> searchHistoryByName(String historyString) {
        QueryBuilder<SearchHistoryVo> queryBuilder = daoSession.getSearchHistoryVoDao().queryBuilder();
        // An exact match on the whole stored name, not a partial keyword match.
        queryBuilder.where(SearchHistoryVoDao.Properties.HistoryName.eq(historyString));
        List<SearchHistoryVo> searchHistoryVoes = queryBuilder.list();
        return searchHistoryVoes;
    }

    public List<NewsListBean> getNewsListByCategory(String category_ids) {
        QueryBuilder<NewsListBean> builder = daoSession.getNewsListBeanDao().queryBuilder();
        // category_ids is compared as a single string, the same value saveNewsList stamps onto
        // each row.
        builder.where(NewsListBeanDao.Properties.Category_ids.eq(category_ids));
        List<NewsListBean> newsListBeen = builder.list();
        return newsListBeen;
    }

    /**
     * 返回所有的好友通知消息
     * @return
     */
    public List<NewFriendVo> getNewFriends() {
        return daoSession.getNewFriendVoDao().queryBuilder().list();
    }

    public ImVo getImVoByUserId(String user_id) {
        QueryBuilder<ImVo> queryBuilder = daoSession.getImVoDao().queryBuilder();
        // Unlike getImVoByGroupId, this matches the UserId column.
        queryBuilder.where(ImVoDao.Properties.UserId.eq(user_id));
        ImVo imVo = queryBuilder.unique();
        return imVo;
    }

    /**
     * 保存一条消息进去
     *
     * @param messageDataBean
     * @return
     */
    public int saveMessage(MessageDataBean messageDataBean) {
        int retult = 0;
        AbstractDao dao = daoSession.getMessageDataBeanDao();
        QueryBuilder<MessageDataBean> builder = dao.queryBuilder();
        builder.where(MessageDataBeanDao.Properties.Platform_num.eq(messageDataBean.platform_num));
        // At most one channel row per platform_num is assumed, because unique throws on
        // duplicates.
        MessageDataBean entity = builder.unique();
        if (entity == null) {
            List<MessageDataBean> messageDataBeans = new ArrayList<>();
            messageDataBeans.add(messageDataBean);
            insertMessages(messageDataBeans);
            retult = 0;
        } else {
            retult = 1;
            // The unread counter grows by one for each merge, whatever the number of items in this
            // batch.
            entity.setIsNewMeg(entity.getIsNewMeg() + 1);
            entity.platform_picture = messageDataBean.platform_picture;
            entity.platform_name = messageDataBean.platform_name;
            entity.title = messageDataBean.title;
            entity.create_time = messageDataBean.create_time;
            // The channel time stores parseDateTime divided by 1000, while each item time below is
            // stored undivided, so the two time columns are not on the same scale.
            entity.time = DateUtils.parseDateTime(messageDataBean.create_time) / 1000;
            // The header update is written before the item list is read back, so the loop below
            // works on the saved row's id.
            dao.updateInTx(entity);
            entity.msg_list = this.getMsgListsByPlatform(entity.platform_num);
            MsgListBean lastMsgListBean = null;
            if (entity.msg_list != null && entity.msg_list.size() != 0) {
                // Takes the last stored item in the order the unsorted query returned it. Only the
                // first incoming item is compared against it.
                lastMsgListBean = entity.msg_list.get(entity.msg_list.size() - 1);
            }
            for (int x = 0; x < messageDataBean.msg_list.size(); x++) {
                MsgListBean msgListBean = messageDataBean.msg_list.get(x);
                // The item is reparented to the stored row's id. Clearing its id makes the insert
                // assign a fresh primary key instead of reusing one from the source.
                msgListBean.setMsgListID(entity.getId());
                msgListBean.setId(null);
                msgListBean.time = DateUtils.parseDateTime(msgListBean.create_time);
                // Only the first incoming item takes this branch when stored items exist. For
                // example, if the stored last item is at 9:50 and the incoming first is at 10:00,
                // minutesBetween over 5 keeps 10:00 as its shown time, while a 2-minute gap blanks
                // it.
                if (lastMsgListBean != null && x == 0) {
                    if (DateUtils.minutesBetween(lastMsgListBean.create_time, messageDataBean.msg_list.get(x).create_time) > 5) {
                        //时间间隔超过五分钟
                        messageDataBean.msg_list.get(x).show_create_time = messageDataBean.msg_list.get(x).create_time;
                    } else {
                        messageDataBean.msg_list.get(x).show_create_time = "";
                    }
                } else if (x + 1 < messageDataBean.msg_list.size()) {
                    if (DateUtils.minutesBetween(msgListBean.create_time, messageDataBean.msg_list.get(x + 1).create_time) > 5) {
                        //时间间隔超过五分钟
                        messageDataBean.msg_list.get(x + 1).show_create_time = messageDataBean.msg_list.get(x + 1).create_time;
                    } else {
                        messageDataBean.msg_list.get(x + 1).show_create_time = "";
                    }
                } else {
                    // The last incoming item always shows its own create_time, overwriting what
                    // the previous pass set for it. A lone first item with no stored items also
                    // lands here.
                    messageDataBean.msg_list.get(x).show_create_time = messageDataBean.msg_list.get(x).create_time;
                }


                // The insert fills msgListBean.id, and the body rows below read that id as their
                // foreign key, so they must be inserted after their parent.
                daoSession.getMsgListBeanDao().insert(msgListBean);
                // Assumes both body lists are non-null on every incoming item, because size is
                // called on them directly.
                for (int i = 0; i < msgListBean.text_push_body.size(); i++) {
                    msgListBean.text_push_body.get(i).TextPushBodyID = msgListBean.id;
                    msgListBean.text_push_body.get(i).setId(null);
                    daoSession.getTextPushBodyBeanDao().insert(msgListBean.text_push_body.get(i));
                }
                for (int i = 0; i < msgListBean.news_push_body.size(); i++) {
                    msgListBean.news_push_body.get(i).NewsPushBodyID = msgListBean.id;
                    msgListBean.news_push_body.get(i).setId(null);
                    daoSession.getNewsPushBodyBeanDao().insert(msgListBean.news_push_body.get(i));
                }

            }

        }
        return retult;
    }

    /**
     * Replaces the cached rows for one category. Every stored row with that category is deleted in
     * one transaction, then each new row is inserted with the category and max_news_id stamped on
     * it. An empty list leaves the category with no rows.
     */
    public void saveNewsList(String category_ids, List<NewsListBean> newsListBeans, String max_news_id) {
        AbstractDao dao = daoSession.getNewsListBeanDao();
        QueryBuilder builder = dao.queryBuilder();
        builder.where(NewsListBeanDao.Properties.Category_ids.eq(category_ids));
        List<NewsListBean> newsList = builder.list();
        dao.deleteInTx(newsList);
        for (int i = 0; i < newsListBeans.size(); i++) {
            newsListBeans.get(i).category_ids = category_ids;
            newsListBeans.get(i).max_news_id = max_news_id;
            dao.insert(newsListBeans.get(i));
        }
    }

    public void saveBookUsers(List<BookUserVo> bookUsers){
        // All friends go in one transaction, so a failing row rolls back the whole batch. Existing
        // rows are not checked first.
        daoSession.getBookUserVoDao().insertInTx(bookUsers);
    }

    public void saveFriends(List<FriendBean> friendBeen) {
        for (int count = 0; count < friendBeen.size(); count++) {
            // Each insert is its own statement with no duplicate check, so calling this twice with
            // the same friends stores them twice.
            daoSession.getFriendBeanDao().insert(friendBeen.get(count));
        }
    }

    public void updateImVoTop(ImVo imVo) {
        AbstractDao dao = daoSession.getImVoDao();
        QueryBuilder<ImVo> builder = dao.queryBuilder();
        builder.where(ImVoDao.Properties.Platform_num.eq(imVo.platform_num));
        // A row with this platform_num must already exist, because the result is dereferenced
        // without a null check.
        ImVo entity = builder.unique();
        entity.placedTop = imVo.placedTop;
        dao.update(entity);
    }

    /**
     * @param messageDataBeans 保存一个通道的消息
     */
    public void insertMessages(List<MessageDataBean> messageDataBeans) {
        for (int i = 0; i < messageDataBeans.size(); i++) {
            MessageDataBean messageDataBean = messageDataBeans.get(i);
            messageDataBean.setIsNewMeg(messageDataBean.getIsNewMeg() + 1);
            messageDataBean.time = DateUtils.parseDateTime(messageDataBean.create_time) / 1000;
            // The returned row id becomes each item's MsgListID.
            long MsgDataBeanId = daoSession.getMessageDataBeanDao().insert(messageDataBean);

            for (int x = 0; x < messageDataBean.msg_list.size(); x++) {
                MsgListBean msgListBean = messageDataBean.msg_list.get(x);
                msgListBean.setMsgListID(MsgDataBeanId);
                msgListBean.setId(null);
                msgListBean.time = DateUtils.parseDateTime(messageDataBean.msg_list.get(x).create_time);
                // A channel with a single item shows that item's time. Otherwise each item sets
                // the next one's shown time from the 5-minute gap rule, and the last item always
                // shows its own.
                if (messageDataBean.msg_list.size() == 1 && x == 0) {
                    messageDataBean.msg_list.get(x).show_create_time = messageDataBean.msg_list.get(x).create_time;
                } else if (x + 1 < messageDataBean.msg_list.size()) {
                    if (DateUtils.minutesBetween(msgListBean.create_time, messageDataBean.msg_list.get(x + 1).create_time) > 5) {
                        //时间间隔超过五分钟
                        messageDataBean.msg_list.get(x + 1).show_create_time = messageDataBean.msg_list.get(x + 1).create_time;
                    } else {
                        messageDataBean.msg_list.get(x + 1).show_create_time = "";
                    }
                } else {
                    messageDataBean.msg_list.get(x).show_create_time = messageDataBean.msg_list.get(x).create_time;
                }

                // Inserting the item fills msgListBean.id before the body rows read it below.
                daoSession.getMsgListBeanDao().insert(msgListBean);
                for (int j = 0; j < msgListBean.text_push_body.size(); j++) {
                    TextPushBodyBean temp = msgListBean.text_push_body.get(j);
                    temp.TextPushBodyID = msgListBean.id;
                    temp.setId(null);
                    daoSession.getTextPushBodyBeanDao().insert(temp);
                }
                for (int j = 0; j < msgListBean.news_push_body.size(); j++) {
                    NewsPushBodyBean temp = msgListBean.news_push_body.get(j);
                    temp.NewsPushBodyID = msgListBean.id;
                    temp.setId(null);
                    // Reaches the DAO through the singleton rather than this object's session. The
                    // two are the same session only when this object is the singleton instance.
                    getInstance().getDaoSession().getNewsPushBodyBeanDao().insert(temp);
                }

            }
        }
    }

    /**
     * Replaces the stored group row with the same groupId by deleting and then inserting, so the
     * new row gets the key carried by groupVo, or a new one if that key is null.
     */
    public void saveGroup(GroupInfoVo groupVo) {
        AbstractDao dao = daoSession.getGroupInfoVoDao();
        QueryBuilder<GroupInfoVo> builder = dao.queryBuilder();
        builder.where(GroupInfoVoDao.Properties.GroupId.eq(groupVo.groupId));
        GroupInfoVo data = builder.unique();
        if (data != null) {
            dao.delete(data);
        }
        dao.insert(groupVo);
    }

    public void insertImVo(ImVo imVo) {

        // A plain insert with no lookup, so callers must check getImVoByUserId or getImVoByGroupId
        // first to avoid duplicate conversation rows.
        daoSession.getImVoDao().insert(imVo);
    }

    /**
     * @param messageDataBeans 保存一个通道的消息
     */
    public void saveMessagesBatch(List<MessageDataBean> messageDataBeans) {
        for (int i = 0; i < messageDataBeans.size(); i++) {
            if (i == 0) {
                MessageDataBean messageDataBean = messageDataBeans.get(i);
                messageDataBean.setIsNewMeg(messageDataBean.getIsNewMeg() + 1);
                messageDataBean.time = DateUtils.parseDateTime(messageDataBean.create_time) / 1000;
                long MsgDataBeanId = daoSession.getMessageDataBeanDao().insert(messageDataBean);

                for (int x = 0; x < messageDataBean.msg_list.size(); x++) {
                    MsgListBean msgListBean = messageDataBean.msg_list.get(x);
                    msgListBean.setMsgListID(MsgDataBeanId);
                    msgListBean.setId(null);
                    msgListBean.time = DateUtils.parseDateTime(messageDataBean.msg_list.get(x).create_time);
                    if (messageDataBean.msg_list.size() == 1 && x == 0) {
                        messageDataBean.msg_list.get(x).show_create_time = messageDataBean.msg_list.get(x).create_time;
                    } else if (x + 1 < messageDataBean.msg_list.size()) {
                        if (DateUtils.minutesBetween(msgListBean.create_time, messageDataBean.msg_list.get(x + 1).create_time) > 5) {
                            //时间间隔超过五分钟
                            messageDataBean.msg_list.get(x + 1).show_create_time = messageDataBean.msg_list.get(x + 1).create_time;
                        } else {
                            messageDataBean.msg_list.get(x + 1).show_create_time = "";
                        }
                    } else {
                        messageDataBean.msg_list.get(x).show_create_time = messageDataBean.msg_list.get(x).create_time;
                    }

                    daoSession.getMsgListBeanDao().insert(msgListBean);
                    for (int j = 0; j < msgListBean.text_push_body.size(); j++) {
                        TextPushBodyBean temp = msgListBean.text_push_body.get(j);
                        temp.TextPushBodyID = msgListBean.id;
                        temp.setId(null);
                        daoSession.getTextPushBodyBeanDao().insert(temp);
                    }
                    for (int j = 0; j < msgListBean.news_push_body.size(); j++) {
                        NewsPushBodyBean temp = msgListBean.news_push_body.get(j);
                        temp.NewsPushBodyID = msgListBean.id;
                        temp.setId(null);
                        getInstance().getDaoSession().getNewsPushBodyBeanDao().insert(temp);
                    }

                }
            } else {
                // saveMessage looks the channel up by platform_num, and its return value is
                // ignored here.
                saveMessage(messageDataBeans.get(i));
            }
        }
    }

    public void saveNewFriend(NewFriendVo newFriendVo) {
        QueryBuilder<NewFriendVo> builder = daoSession.getNewFriendVoDao().queryBuilder();

        builder.where(NewFriendVoDao.Properties.User_id.eq(newFriendVo.user_id));
        // The query runs twice: once to test for matches and once to fetch them for deletion.
        // Deleting all matches keeps one request row per user_id.
        if (builder.list().size() != 0) {
            daoSession.getNewFriendVoDao().deleteInTx(builder.list());
        }
        daoSession.getNewFriendVoDao().insert(newFriendVo);

    }

    public void updateFriendNickName(FriendBean friendBean) {

        AbstractDao dao = daoSession.getFriendBeanDao();
        QueryBuilder<FriendBean> builder = dao.queryBuilder();
        // Assumes the friend is already stored, because the unique result is dereferenced
        // directly.
        builder.where(FriendBeanDao.Properties.Identifier.eq(friendBean.identifier));
        FriendBean dbFriendBean = builder.unique();
        dbFriendBean.nickName = friendBean.nickName;
        dao.update(dbFriendBean);
    }

    public void updateImVoNoDisturb(ImVo imVo) {
        AbstractDao dao = daoSession.getImVoDao();
        QueryBuilder<ImVo> builder = dao.queryBuilder();
        builder.where(ImVoDao.Properties.GroupId.eq(imVo.groupId));
        ImVo entity = builder.unique();
        entity.messageNoDisturb = imVo.messageNoDisturb;
        entity.saveBook = imVo.saveBook;
        // The assignment copies placedTop and tests the copied value. Pinning stamps the current
        // time in milliseconds, and unpinning resets the stamp to 0.
        if ((entity.placedTop = imVo.placedTop)) {
            entity.placedTopTime = System.currentTimeMillis();
        } else {
            entity.placedTopTime = 0L;
        }
        dao.update(entity);
    }

    public void updateImVoFlags(ImVo imVo) {
        AbstractDao dao = daoSession.getImVoDao();
        QueryBuilder<ImVo> builder = dao.queryBuilder();
        builder.where(ImVoDao.Properties.GroupId.eq(imVo.groupId));
        // Found by groupId and assumed to exist. Unlike updateImVoNoDisturb, this leaves
        // placedTopTime unchanged.
        ImVo entity = builder.unique();
        entity.messageNoDisturb = imVo.messageNoDisturb;
        entity.saveBook = imVo.saveBook;
        entity.placedTop = imVo.placedTop;
        dao.update(entity);
    }

    /**
     * Stores each URL URL-encoded as UTF-8, which getGroupUrls decodes. If the group does not
     * exist, nothing is written and no error is raised.
     */
    public void updateGroupUrls(String groupId, List<String> groupUrls) {
        List<String> groupurls = new ArrayList<>();
        try {

            for (int i = 0; i < groupUrls.size(); i++) {
                groupurls.add(URLEncoder.encode(groupUrls.get(i), "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AbstractDao dao = daoSession.getGroupInfoVoDao();
        QueryBuilder<GroupInfoVo> builder = dao.queryBuilder();
        builder.where(GroupInfoVoDao.Properties.GroupId.eq(groupId));
        GroupInfoVo entity = builder.unique();
        if (entity != null) {
            entity.groupUrl = groupurls;
            dao.update(entity);
        }
    }

    public void updateMessageNewFlag(String platform_num, int isNewMeg) {
        AbstractDao dao = daoSession.getMessageDataBeanDao();
        QueryBuilder<MessageDataBean> messageDataBeanQueryBuilder = dao.queryBuilder();
        messageDataBeanQueryBuilder.where(MessageDataBeanDao.Properties.Platform_num.eq(platform_num));
        List<MessageDataBean> messageList = messageDataBeanQueryBuilder.list();
        // Only the first matching channel row is changed. For example, passing 0 resets its unread
        // counter that insertMessages and saveMessage increment.
        if (messageList != null && messageList.size() != 0) {
            messageList.get(0).isNewMeg = isNewMeg;
            dao.updateInTx(messageList.get(0));
        }

    }

    public void acceptNewFriend(String user_id) {
        AbstractDao dao = daoSession.getNewFriendVoDao();
        QueryBuilder<NewFriendVo> builder = dao.queryBuilder();
        builder.where(NewFriendVoDao.Properties.User_id.eq(user_id));
        NewFriendVo entity = builder.unique();
        if (entity != null) {
            // Both flags are set to 1 together, marking the request accepted.
            entity.isAdd = 1;
            entity.isFriend = 1;
            dao.update(entity);
        }
    }

    public void updateImVoSaveBook(ImVo imVo) {
        AbstractDao dao = daoSession.getImVoDao();
        QueryBuilder<ImVo> builder = dao.queryBuilder();
        // Matches on UserId, so this targets single-chat conversations, and a row for that user
        // must exist.
        builder.where(ImVoDao.Properties.UserId.eq(imVo.userId));
        ImVo entity = builder.unique();
        entity.saveBook = imVo.saveBook;
        entity.placedTop = imVo.placedTop;
        dao.update(entity);
    }
}
