/*
 * Maps AuditServices to the AUDIT_SERVICES SQLite table on top of greenDAO's AbstractDao. Schema
 * creation, statement binding and cursor reading all depend on one column order, from _id at 0 to
 * ON_LINE at 7, which Properties also records. Adding or moving a column means changing every one
 * of these places together. Inserts get their key back through updateKeyAfterInsert, and getKey
 * reads it for updates and deletes.
 */
package com.co.taxi.gen.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "AUDIT_SERVICES".
 */
public class AuditServicesDao extends AbstractDao<AuditServices, Long> {

    /**
     * Table name for greenDAO's generic queries. It must match the literal in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "AUDIT_SERVICES";

    /**
     * Properties of entity AuditServices.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index. true marks the primary key, which is stored in
         * the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Latitude = new Property(1, String.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(2, String.class, "longitude", false, "LONGITUDE");
        public final static Property Localization = new Property(3, String.class, "localization", false, "LOCALIZATION");
        public final static Property Date = new Property(4, String.class, "date", false, "DATE");
        public final static Property Hour = new Property(5, String.class, "hour", false, "HOUR");
        public final static Property InService = new Property(6, String.class, "inService", false, "IN_SERVICE");
        /**
         * int.class matches the primitive field and the NOT NULL INTEGER column.
         */
        public final static Property OnLine = new Property(7, int.class, "onLine", false, "ON_LINE");
    };

    public AuditServicesDao(DaoConfig config) {
        super(config);
    }

    public AuditServicesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the call can run on every database open without failing when the table
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY makes it SQLite's row id alias, so an insert without an id gets
        // the next row id.
        db.execSQL("CREATE TABLE " + constraint + "\"AUDIT_SERVICES\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"LATITUDE\" TEXT," +
                "\"LONGITUDE\" TEXT," +
                "\"LOCALIZATION\" TEXT," +
                "\"DATE\" TEXT," +
                "\"HOUR\" TEXT," +
                "\"IN_SERVICE\" TEXT," +
                "\"ON_LINE\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists avoids an error when the table was never created.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUDIT_SERVICES\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AuditServices entity) {
        // The statement is reused, and a null field skips its bind. Clearing first makes such a
        // field bind SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // SQLiteStatement indexes are 1-based, so column index n binds at n+1. A null id stays
            // NULL, so SQLite assigns one.
            stmt.bindLong(1, id);
        }

        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(2, latitude);
        }

        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(3, longitude);
        }

        String localization = entity.getLocalization();
        if (localization != null) {
            stmt.bindString(4, localization);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(5, date);
        }

        String hour = entity.getHour();
        if (hour != null) {
            stmt.bindString(6, hour);
        }

        String inService = entity.getInService();
        if (inService != null) {
            stmt.bindString(7, inService);
        }
        // onLine is always bound, never NULL, as its column requires.
        stmt.bindLong(8, entity.getOnLine());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so they can follow other
        // columns; the key sits at offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AuditServices readEntity(Cursor cursor, int offset) {
        // getLong on a NULL column returns 0, so isNull is checked first to keep a missing value
        // null. The exception is ON_LINE, which is NOT NULL.
        AuditServices entity = new AuditServices( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // latitude
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // longitude
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // localization
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // date
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // hour
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // inService
            cursor.getInt(offset + 7) // onLine
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AuditServices entity, int offset) {
        // Refills an existing instance instead of creating one, using the same column order as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLatitude(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLongitude(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLocalization(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHour(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setInService(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // ON_LINE is NOT NULL, so it is read without an isNull check.
        entity.setOnLine(cursor.getInt(offset + 7));
     }

    @Override
    protected Long updateKeyAfterInsert(AuditServices entity, long rowId) {
        // Stores the SQLite row id in the entity so later updates and deletes can find the row by
        // key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AuditServices entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // The entity has setters, so greenDAO may refresh and update it in place.
        return true;
    }
    
}
