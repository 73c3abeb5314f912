/*
 * Builds one working set of DAOs over a shared database. For each entity type it copies the
 * master's configuration, gives the copy the requested identity scope, constructs the DAO on that
 * copy and registers it under its entity class. Because every session clones its own configs,
 * caches of loaded entities are not shared between sessions opened from the same DaoMaster. The
 * constructor's order matters: a DAO takes its identity scope from the config when it is built, so
 * scoping must come first. Callers then reach the DAOs through the typed getters or through the
 * base class's lookup by entity class.
 */
package com.example.chaoyun.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.example.chaoyun.module.greendaos.entity.BookUserVo;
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

/**
 * The DAOs of one session, each with its own identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs, each holding the identity scope this session's
     * DAO uses. Scoping one session's copy never alters the configs other sessions clone from.
     */
    private final DaoConfig bookUserVoDaoConfig;
    private final DaoConfig friendBeanDaoConfig;
    private final DaoConfig groupInfoVoDaoConfig;
    private final DaoConfig imVoDaoConfig;
    private final DaoConfig messageDataBeanDaoConfig;
    private final DaoConfig msgListBeanDaoConfig;
    private final DaoConfig newFriendVoDaoConfig;
    private final DaoConfig newsListBeanDaoConfig;
    private final DaoConfig newsPushBodyBeanDaoConfig;
    private final DaoConfig searchHistoryVoDaoConfig;
    private final DaoConfig textPushBodyBeanDaoConfig;

    private final BookUserVoDao bookUserVoDao;
    private final FriendBeanDao friendBeanDao;
    private final GroupInfoVoDao groupInfoVoDao;
    private final ImVoDao imVoDao;
    private final MessageDataBeanDao messageDataBeanDao;
    private final MsgListBeanDao msgListBeanDao;
    private final NewFriendVoDao newFriendVoDao;
    private final NewsListBeanDao newsListBeanDao;
    private final NewsPushBodyBeanDao newsPushBodyBeanDao;
    private final SearchHistoryVoDao searchHistoryVoDao;
    private final TextPushBodyBeanDao textPushBodyBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone is what isolates this session. A DAO class missing from the map makes get
        // return null and clone throw NullPointerException, so every DAO built here must also be
        // registered in DaoMaster.
        bookUserVoDaoConfig = daoConfigMap.get(BookUserVoDao.class).clone();
        // With IdentityScopeType.Session a cache keyed by primary key is attached, so loading row
        // 5 twice yields the same object. With None no cache is kept and each load builds a new
        // one.
        bookUserVoDaoConfig.initIdentityScope(type);

        friendBeanDaoConfig = daoConfigMap.get(FriendBeanDao.class).clone();
        friendBeanDaoConfig.initIdentityScope(type);

        groupInfoVoDaoConfig = daoConfigMap.get(GroupInfoVoDao.class).clone();
        groupInfoVoDaoConfig.initIdentityScope(type);

        imVoDaoConfig = daoConfigMap.get(ImVoDao.class).clone();
        imVoDaoConfig.initIdentityScope(type);

        messageDataBeanDaoConfig = daoConfigMap.get(MessageDataBeanDao.class).clone();
        messageDataBeanDaoConfig.initIdentityScope(type);

        msgListBeanDaoConfig = daoConfigMap.get(MsgListBeanDao.class).clone();
        msgListBeanDaoConfig.initIdentityScope(type);

        newFriendVoDaoConfig = daoConfigMap.get(NewFriendVoDao.class).clone();
        newFriendVoDaoConfig.initIdentityScope(type);

        newsListBeanDaoConfig = daoConfigMap.get(NewsListBeanDao.class).clone();
        newsListBeanDaoConfig.initIdentityScope(type);

        newsPushBodyBeanDaoConfig = daoConfigMap.get(NewsPushBodyBeanDao.class).clone();
        newsPushBodyBeanDaoConfig.initIdentityScope(type);

        searchHistoryVoDaoConfig = daoConfigMap.get(SearchHistoryVoDao.class).clone();
        searchHistoryVoDaoConfig.initIdentityScope(type);

        textPushBodyBeanDaoConfig = daoConfigMap.get(TextPushBodyBeanDao.class).clone();
        textPushBodyBeanDaoConfig.initIdentityScope(type);

        // Built only after every config has been scoped, because the DAO takes its identity scope
        // from the config it is given.
        bookUserVoDao = new BookUserVoDao(bookUserVoDaoConfig, this);

        friendBeanDao = new FriendBeanDao(friendBeanDaoConfig, this);

        groupInfoVoDao = new GroupInfoVoDao(groupInfoVoDaoConfig, this);

        imVoDao = new ImVoDao(imVoDaoConfig, this);

        messageDataBeanDao = new MessageDataBeanDao(messageDataBeanDaoConfig, this);

        msgListBeanDao = new MsgListBeanDao(msgListBeanDaoConfig, this);

        newFriendVoDao = new NewFriendVoDao(newFriendVoDaoConfig, this);

        newsListBeanDao = new NewsListBeanDao(newsListBeanDaoConfig, this);

        newsPushBodyBeanDao = new NewsPushBodyBeanDao(newsPushBodyBeanDaoConfig, this);

        searchHistoryVoDao = new SearchHistoryVoDao(searchHistoryVoDaoConfig, this);

        textPushBodyBeanDao = new TextPushBodyBeanDao(textPushBodyBeanDaoConfig, this);

        // Maps each entity class to its DAO so the base session's generic calls, such as inserting
        // an entity or loading by entity class and key, can find the right DAO. An entity type not
        // registered here cannot go through those calls.
        registerDao(BookUserVo.class, bookUserVoDao);
        registerDao(FriendBean.class, friendBeanDao);
        registerDao(GroupInfoVo.class, groupInfoVoDao);
        registerDao(ImVo.class, imVoDao);
        registerDao(MessageDataBean.class, messageDataBeanDao);
        registerDao(MsgListBean.class, msgListBeanDao);
        registerDao(NewFriendVo.class, newFriendVoDao);
        registerDao(NewsListBean.class, newsListBeanDao);
        registerDao(NewsPushBodyBean.class, newsPushBodyBeanDao);
        registerDao(SearchHistoryVo.class, searchHistoryVoDao);
        registerDao(TextPushBodyBean.class, textPushBodyBeanDao);
    }

    /**
     * Each getter returns the session's single DAO instance for its table, so all callers of one
     * session share that DAO's identity cache.
     */
    public BookUserVoDao getBookUserVoDao() {
        return bookUserVoDao;
    }

    public FriendBeanDao getFriendBeanDao() {
        return friendBeanDao;
    }

    public GroupInfoVoDao getGroupInfoVoDao() {
        return groupInfoVoDao;
    }

    public ImVoDao getImVoDao() {
        return imVoDao;
    }

    public MessageDataBeanDao getMessageDataBeanDao() {
        return messageDataBeanDao;
    }

    public MsgListBeanDao getMsgListBeanDao() {
        return msgListBeanDao;
    }

    public NewFriendVoDao getNewFriendVoDao() {
        return newFriendVoDao;
    }

    public NewsListBeanDao getNewsListBeanDao() {
        return newsListBeanDao;
    }

    public NewsPushBodyBeanDao getNewsPushBodyBeanDao() {
        return newsPushBodyBeanDao;
    }

    public SearchHistoryVoDao getSearchHistoryVoDao() {
        return searchHistoryVoDao;
    }

    public TextPushBodyBeanDao getTextPushBodyBeanDao() {
        return textPushBodyBeanDao;
    }
}
