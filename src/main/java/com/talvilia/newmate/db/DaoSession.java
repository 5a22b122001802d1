/*
 * Builds one greenDAO session over a database, with a DAO for each of the two book tables, handed
 * out by getter. Each config from the shared map is cloned so this session gets its own identity
 * scope of the given type. Registering the DAOs lets session-level calls find the DAO for an
 * entity class.
 */
package com.talvilia.newmate.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig bookDetailTableDaoConfig;
    private final DaoConfig bookInfoTableDaoConfig;

    private final BookDetailTableDao bookDetailTableDao;
    private final BookInfoTableDao bookInfoTableDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // If the map has no entry for a DAO class, get returns null and clone throws
        // NullPointerException.
        bookDetailTableDaoConfig = daoConfigMap.get(BookDetailTableDao.class).clone();
        bookDetailTableDaoConfig.initIdentityScope(type);

        bookInfoTableDaoConfig = daoConfigMap.get(BookInfoTableDao.class).clone();
        bookInfoTableDaoConfig.initIdentityScope(type);

        bookDetailTableDao = new BookDetailTableDao(bookDetailTableDaoConfig, this);
        bookInfoTableDao = new BookInfoTableDao(bookInfoTableDaoConfig, this);

        registerDao(BookDetailTable.class, bookDetailTableDao);
        registerDao(BookInfoTable.class, bookInfoTableDao);
    }
    
    /**
     * Empties both identity scopes, so later loads read rows again instead of returning cached
     * entity objects.
     */
    public void clear() {
        bookDetailTableDaoConfig.clearIdentityScope();
        bookInfoTableDaoConfig.clearIdentityScope();
    }

    public BookDetailTableDao getBookDetailTableDao() {
        return bookDetailTableDao;
    }

    public BookInfoTableDao getBookInfoTableDao() {
        return bookInfoTableDao;
    }

}
