/*
 * Maps InnerChat objects to the INNER_CHAT table. bindValues copies the six fields into a prepared
 * statement, readKey and the two readEntity methods rebuild an object from a cursor, and
 * updateKeyAfterInsert stores the row id SQLite assigned. Every column apart from _id is TEXT, so
 * no value is converted on the way in or out. The Properties ordinals, the CREATE TABLE column
 * order, the parameter indexes less one, and the cursor offsets all follow the same order and must
 * change together.
 */
package com.co.taxi.gen.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "INNER_CHAT".
 */
public class InnerChatDao extends AbstractDao<InnerChat, Long> {

    public static final String TABLENAME = "INNER_CHAT";

    /**
     * Properties of entity InnerChat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only key property. The other ordinals run from 1 to 5 in column order; for
         * example, Hour is 5, is bound as parameter 6 and is read at offset + 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User = new Property(1, String.class, "user", false, "USER");
        public final static Property Contact = new Property(2, String.class, "contact", false, "CONTACT");
        public final static Property Message = new Property(3, String.class, "message", false, "MESSAGE");
        public final static Property Date = new Property(4, String.class, "date", false, "DATE");
        public final static Property Hour = new Property(5, String.class, "hour", false, "HOUR");
    };

    public InnerChatDao(DaoConfig config) {
        super(config);
    }

    public InnerChatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty constraint makes the CREATE fail on an existing INNER_CHAT table, while IF NOT
        // EXISTS leaves that table and its rows untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"INNER_CHAT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"USER\" TEXT," +
                "\"CONTACT\" TEXT," +
                "\"MESSAGE\" TEXT," +
                "\"DATE\" TEXT," +
                "\"HOUR\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an error instead of doing
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INNER_CHAT\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, InnerChat entity) {
        // Without this reset, a field skipped below as null would keep the previous entity's
        // binding in the reused statement; parameters left unbound insert as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so the INTEGER PRIMARY KEY column gets a fresh row id
            // on insert.
            stmt.bindLong(1, id);
        }

        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(2, user);
        }

        String contact = entity.getContact();
        if (contact != null) {
            stmt.bindString(3, contact);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(4, message);
        }

        String date = entity.getDate();
        if (date != null) {
            // Date is bound as plain text, exactly as the entity holds it, and hour below is bound
            // the same way.
            stmt.bindString(5, date);
        }

        String hour = entity.getHour();
        if (hour != null) {
            stmt.bindString(6, hour);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public InnerChat readEntity(Cursor cursor, int offset) {
        // offset is where this row's columns start in the cursor, so with offset 3 the id comes
        // from column 3 and hour from column 8. NULL columns become null fields.
        InnerChat entity = new InnerChat( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // contact
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // message
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // date
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // hour
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, InnerChat entity, int offset) {
        // Overwrites all six fields of the given object, id included, from the same columns the
        // constructing readEntity uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContact(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMessage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHour(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }

    @Override
    protected Long updateKeyAfterInsert(InnerChat entity, long rowId) {
        // Writes the assigned row id into the entity so later calls that go by key can find the
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(InnerChat entity) {
        // Returns null for a null entity rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // true permits updating INNER_CHAT rows that are already stored.
        return true;
    }
    
}
