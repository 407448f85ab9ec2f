/*
 * Gives one session its own set of the six DAOs. The constructor clones each DaoConfig from the
 * master's map, sets up the requested identity scope on the copy, builds the DAO on it, and
 * registers it under its entity class so the base session can route generic calls. The getters
 * then return those same DAO instances for the whole life of the session.
 */
package com.co.taxi.gen.model;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig mobileServiceDaoConfig;
    private final DaoConfig chatDaoConfig;
    private final DaoConfig innerChatDaoConfig;
    private final DaoConfig tFVouchersDaoConfig;
    private final DaoConfig auditServicesDaoConfig;
    private final DaoConfig logDaoConfig;

    private final MobileServiceDao mobileServiceDao;
    private final ChatDao chatDao;
    private final InnerChatDao innerChatDao;
    private final TFVouchersDao tFVouchersDao;
    private final AuditServicesDao auditServicesDao;
    private final LogDao logDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from the master's config and from
        // other sessions. If DaoMaster had not registered the class, get would return null and the
        // clone call would throw.
        mobileServiceDaoConfig = daoConfigMap.get(MobileServiceDao.class).clone();
        mobileServiceDaoConfig.initIdentityScope(type);

        chatDaoConfig = daoConfigMap.get(ChatDao.class).clone();
        chatDaoConfig.initIdentityScope(type);

        innerChatDaoConfig = daoConfigMap.get(InnerChatDao.class).clone();
        innerChatDaoConfig.initIdentityScope(type);

        tFVouchersDaoConfig = daoConfigMap.get(TFVouchersDao.class).clone();
        tFVouchersDaoConfig.initIdentityScope(type);

        auditServicesDaoConfig = daoConfigMap.get(AuditServicesDao.class).clone();
        auditServicesDaoConfig.initIdentityScope(type);

        logDaoConfig = daoConfigMap.get(LogDao.class).clone();
        logDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, and each DAO keeps a
        // reference to this session.
        mobileServiceDao = new MobileServiceDao(mobileServiceDaoConfig, this);
        chatDao = new ChatDao(chatDaoConfig, this);
        innerChatDao = new InnerChatDao(innerChatDaoConfig, this);
        tFVouchersDao = new TFVouchersDao(tFVouchersDaoConfig, this);
        auditServicesDao = new AuditServicesDao(auditServicesDaoConfig, this);
        logDao = new LogDao(logDaoConfig, this);

        // These registrations map each entity class to its DAO, so the base class can find the
        // right DAO for an entity passed to its generic methods.
        registerDao(MobileService.class, mobileServiceDao);
        registerDao(Chat.class, chatDao);
        registerDao(InnerChat.class, innerChatDao);
        registerDao(TFVouchers.class, tFVouchersDao);
        registerDao(AuditServices.class, auditServicesDao);
        // Log here is the LOG table entity of this package, not android.util.Log.
        registerDao(Log.class, logDao);
    }

    public MobileServiceDao getMobileServiceDao() {
        return mobileServiceDao;
    }

    public ChatDao getChatDao() {
        return chatDao;
    }

    public InnerChatDao getInnerChatDao() {
        return innerChatDao;
    }

    public TFVouchersDao getTFVouchersDao() {
        return tFVouchersDao;
    }

    public AuditServicesDao getAuditServicesDao() {
        return auditServicesDao;
    }

    public LogDao getLogDao() {
        return logDao;
    }

}
