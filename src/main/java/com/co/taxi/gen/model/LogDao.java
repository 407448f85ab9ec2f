/*
 * Maps Log entities to the LOG table, which has an _id key plus DATE and MESSAGE text columns.
 * bindValues fills a prepared statement, readKey and readEntity turn a cursor row back into an
 * object, and updateKeyAfterInsert stores the new row id. The Properties ordinals, the column
 * order, the parameter indexes less one, and the cursor offsets must stay aligned.
 */
package com.co.taxi.gen.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LOG".
 */
public class LogDao extends AbstractDao<Log, Long> {

    public static final String TABLENAME = "LOG";

    /**
     * Properties of entity Log.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Date = new Property(1, String.class, "date", false, "DATE");
        public final static Property Message = new Property(2, String.class, "message", false, "MESSAGE");
    };

    public LogDao(DaoConfig config) {
        super(config);
    }

    public LogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order sets the offsets readEntity uses: _id at 0, DATE at 1 and MESSAGE at
        // 2, counted from offset.
        db.execSQL("CREATE TABLE " + constraint + "\"LOG\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"DATE\" TEXT," +
                "\"MESSAGE\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOG\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Log entity) {
        // Resets all three parameters, so a null field binds as NULL rather than carrying over a
        // value from an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Left unbound when null, so SQLite assigns the row id on insert.
            stmt.bindLong(1, id);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(2, date);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(3, message);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Log readEntity(Cursor cursor, int offset) {
        // Reads three columns from offset onward; for example, offset 0 gives _id, DATE and
        // MESSAGE from columns 0, 1 and 2. A NULL column stays null.
        Log entity = new Log( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // date
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // message
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Log entity, int offset) {
        // Overwrites every field of the given object, id included, from the same three columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    protected Long updateKeyAfterInsert(Log entity, long rowId) {
        // Keeps the entity's id in step with the row that was just inserted.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Log entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // true lets stored LOG rows be updated in place.
        return true;
    }
    
}
