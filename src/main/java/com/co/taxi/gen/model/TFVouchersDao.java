/*
 * Maps TFVouchers objects to rows of the TFVOUCHERS SQLite table for the AbstractDao base class.
 * The Properties positions fix column order: bindValues binds position plus one, and both
 * readEntity overloads read cursor offset plus position. No column is NOT NULL, so every field is
 * null-checked both when binding and when reading. The id column doubles as the SQLite rowid and
 * is written back after insert.
 */
package com.co.taxi.gen.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TFVOUCHERS".
 */
public class TFVouchersDao extends AbstractDao<TFVouchers, Long> {

    public static final String TABLENAME = "TFVOUCHERS";

    /**
     * Properties of entity TFVouchers.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Positions 0 to 5 must follow the CREATE TABLE column order. Service holds a Long and no
         * foreign key is declared, so nothing in the table checks it against another table.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Service = new Property(1, Long.class, "service", false, "SERVICE");
        public final static Property VoucherNumber = new Property(2, Long.class, "voucherNumber", false, "VOUCHER_NUMBER");
        public final static Property Units = new Property(3, Integer.class, "units", false, "UNITS");
        public final static Property Cost = new Property(4, Double.class, "cost", false, "COST");
        public final static Property Destination = new Property(5, String.class, "destination", false, "DESTINATION");
    };

    public TFVouchersDao(DaoConfig config) {
        super(config);
    }

    public TFVouchersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on an existing table is a no-op instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // COST is REAL to hold the Double cost; all other columns except _id are nullable.
        db.execSQL("CREATE TABLE " + constraint + "\"TFVOUCHERS\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"SERVICE\" INTEGER," +
                "\"VOUCHER_NUMBER\" INTEGER," +
                "\"UNITS\" INTEGER," +
                "\"COST\" REAL," +
                "\"DESTINATION\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TFVOUCHERS\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TFVouchers entity) {
        // Clearing first makes any field skipped below bind as NULL rather than reuse an earlier
        // entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unset, so SQLite assigns the next rowid on insert.
            stmt.bindLong(1, id);
        }

        Long service = entity.getService();
        if (service != null) {
            stmt.bindLong(2, service);
        }

        Long voucherNumber = entity.getVoucherNumber();
        if (voucherNumber != null) {
            stmt.bindLong(3, voucherNumber);
        }

        Integer units = entity.getUnits();
        if (units != null) {
            // Units is an Integer widened to long, since SQLite statements bind whole numbers only
            // as long.
            stmt.bindLong(4, units);
        }

        Double cost = entity.getCost();
        if (cost != null) {
            // Cost binds as a double to match the REAL column.
            stmt.bindDouble(5, cost);
        }

        String destination = entity.getDestination();
        if (destination != null) {
            stmt.bindString(6, destination);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TFVouchers readEntity(Cursor cursor, int offset) {
        // Passes the six columns, in order, to the all-args constructor, turning NULL columns into
        // null fields. offset shifts every index when the entity's columns start later in the
        // cursor row.
        TFVouchers entity = new TFVouchers( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // service
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // voucherNumber
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // units
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // cost
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // destination
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TFVouchers entity, int offset) {
        // Refreshes an existing object in place with the same per-column reads as the
        // constructor-based overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setService(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setVoucherNumber(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setUnits(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCost(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setDestination(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }

    @Override
    protected Long updateKeyAfterInsert(TFVouchers entity, long rowId) {
        // Stores the rowid that SQLite assigned as the entity id and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TFVouchers entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Marks stored vouchers as updatable by the base class.
        return true;
    }
    
}
