/*
 * Per-session holder that builds one DAO for each entity from its own copy of the master's config
 * and registers it against the entity class. The entity classes reach these DAOs through
 * DaoManager.getDaoSession() and the getters here, so all their queries share this session's
 * database and entity cache. A DAO class added to DaoMaster needs a matching config field, DAO
 * field, registration and getter here.
 */
package com.dalreno.juzi.database.greenDao.db;

import com.dalreno.juzi.data.model.db.Category;
import com.dalreno.juzi.data.model.db.Content;
import com.dalreno.juzi.data.model.db.MyCollect;
import com.dalreno.juzi.data.model.db.MyContent;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity, each with its own copy of the DaoConfig and its identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig categoryDaoConfig;
    private final DaoConfig contentDaoConfig;
    private final DaoConfig myCollectDaoConfig;
    private final DaoConfig myContentDaoConfig;

    private final CategoryDao categoryDao;
    private final ContentDao contentDao;
    private final MyCollectDao myCollectDao;
    private final MyContentDao myContentDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up next private to this session; a class not
        // registered in DaoMaster gets null here and the clone call throws.
        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        // The scope type decides whether loaded entities are cached and reused within this
        // session.
        categoryDaoConfig.initIdentityScope(type);

        contentDaoConfig = daoConfigMap.get(ContentDao.class).clone();
        contentDaoConfig.initIdentityScope(type);

        myCollectDaoConfig = daoConfigMap.get(MyCollectDao.class).clone();
        myCollectDaoConfig.initIdentityScope(type);

        myContentDaoConfig = daoConfigMap.get(MyContentDao.class).clone();
        myContentDaoConfig.initIdentityScope(type);

        // Passing the session lets each DAO reach it from its own methods.
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        contentDao = new ContentDao(contentDaoConfig, this);
        myCollectDao = new MyCollectDao(myCollectDaoConfig, this);
        myContentDao = new MyContentDao(myContentDaoConfig, this);

        // Maps each entity class to its DAO so session-wide calls that take only an entity object
        // can find the right DAO.
        registerDao(Category.class, categoryDao);
        registerDao(Content.class, contentDao);
        registerDao(MyCollect.class, myCollectDao);
        registerDao(MyContent.class, myContentDao);
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public ContentDao getContentDao() {
        return contentDao;
    }

    public MyCollectDao getMyCollectDao() {
        return myCollectDao;
    }

    public MyContentDao getMyContentDao() {
        return myContentDao;
    }

}
