/*
 * Owns the schema of the six tables. createAllTables and dropAllTables run each DAO's table
 * statement in turn, OpenHelper creates the tables when Android builds a new database, and
 * DevOpenHelper rebuilds them from scratch on a version change. The constructor registers every
 * DAO class so the base class holds a DaoConfig for each, and newSession hands that config map to
 * a DaoSession.
 */
package com.co.taxi.gen.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; raising it makes Android call onUpgrade when it opens a database
     * stored at an older version.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        MobileServiceDao.createTable(db, ifNotExists);
        ChatDao.createTable(db, ifNotExists);
        InnerChatDao.createTable(db, ifNotExists);
        TFVouchersDao.createTable(db, ifNotExists);
        AuditServicesDao.createTable(db, ifNotExists);
        LogDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        MobileServiceDao.dropTable(db, ifExists);
        ChatDao.dropTable(db, ifExists);
        InnerChatDao.dropTable(db, ifExists);
        TFVouchersDao.dropTable(db, ifExists);
        AuditServicesDao.dropTable(db, ifExists);
        LogDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Log here is android.util.Log from the imports, not the Log entity of this package.
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs only while the database is first being
            // created, when no table exists yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every row in all six tables is lost; onCreate then recreates the tables empty, and
            // Android records the new version.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Every DAO must be registered here, because DaoSession looks up each of these six classes
        // in the config map and would fail on a missing entry.
        registerDaoClass(MobileServiceDao.class);
        registerDaoClass(ChatDao.class);
        registerDaoClass(InnerChatDao.class);
        registerDaoClass(TFVouchersDao.class);
        registerDaoClass(AuditServicesDao.class);
        registerDaoClass(LogDao.class);
    }

    public DaoSession newSession() {
        // The default session uses the Session identity scope; the overload below lets the caller
        // choose another scope type.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
