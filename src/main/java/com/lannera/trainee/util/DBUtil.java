/*
 * Keeps one lazily created instance that holds an xUtils DaoConfig for dudu_trainee.db at version
 * 1. Each save or lookup gets a DbManager from that config through x.getDb. Database errors are
 * printed and turned into false or null rather than thrown.
 */
package com.lannera.trainee.util;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DBUtil {

    private static final String DB_NAME = "dudu_trainee.db";
    private static final int DB_VERSION = 1;
    private static DBUtil instance;
    private DbManager.DaoConfig config;

    private DBUtil() {
        config = new DbManager.DaoConfig();
        config.setDbName(DB_NAME);
        config.setDbVersion(DB_VERSION);
    }

    /**
     * Synchronized so that two threads calling it first at the same moment cannot each build an
     * instance; every later call returns the same one.
     */
    public static synchronized DBUtil getInstance() {
        if (instance == null) {
            instance = new DBUtil();
        }
        return instance;
    }

    public DbManager getDb() throws DbException {
        return x.getDb(config);
    }

    public <T>boolean save(T entity) {
        try {
            getDb().save(entity);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    public <T>boolean saveOrUpdate(T entity) {
        try {
            getDb().saveOrUpdate(entity);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null both when no row matches and when the lookup throws.
     */
    public <T>T findById(Class<T> clz, Object idValue) {
        T t = null;
        try {
            t = getDb().findById(clz, idValue);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return t;
    }
}
