/*
 * Maps MobileService objects to rows of the MOBILE_SERVICE SQLite table and back, with the base
 * AbstractDao driving inserts, updates and queries through the hooks below. The Properties table
 * fixes each field's column position, and that same position is used everywhere: bindValues binds
 * it as parameter position plus one, and both readEntity overloads read it at cursor offset plus
 * position. Reordering or adding a column therefore means changing the Properties table, the
 * CREATE TABLE statement, bindValues and both readEntity methods together. The row id is the only
 * key; the base class hands it back through updateKeyAfterInsert and getKey.
 */
package com.co.taxi.gen.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MOBILE_SERVICE".
 */
public class MobileServiceDao extends AbstractDao<MobileService, Long> {

    /**
     * Table name without quotes; createTable and dropTable spell the same name out inside quotes,
     * so all three must change together.
     */
    public static final String TABLENAME = "MOBILE_SERVICE";

    /**
     * Properties of entity MobileService.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first number in each Property is the column position used in the statement and the
         * cursor, so the list must stay in CREATE TABLE order. Only Id is marked as the primary
         * key, and it maps to the _id column rather than to a column named after the field.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Idcarrera = new Property(1, String.class, "idcarrera", false, "IDCARRERA");
        public final static Property Client = new Property(2, String.class, "client", false, "CLIENT");
        public final static Property Address = new Property(3, String.class, "address", false, "ADDRESS");
        public final static Property Nota = new Property(4, String.class, "nota", false, "NOTA");
        public final static Property Phone = new Property(5, String.class, "phone", false, "PHONE");
        public final static Property Price = new Property(6, String.class, "price", false, "PRICE");
        public final static Property Type = new Property(7, String.class, "type", false, "TYPE");
        public final static Property PaymentName = new Property(8, String.class, "paymentName", false, "PAYMENT_NAME");
        public final static Property Idv = new Property(9, String.class, "idv", false, "IDV");
        public final static Property TripNumber = new Property(10, String.class, "tripNumber", false, "TRIP_NUMBER");
        public final static Property TripFare = new Property(11, String.class, "tripFare", false, "TRIP_FARE");
        public final static Property Latitude = new Property(12, String.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(13, String.class, "longitude", false, "LONGITUDE");
        public final static Property Startlatitude = new Property(14, String.class, "startlatitude", false, "STARTLATITUDE");
        public final static Property Startlongitude = new Property(15, String.class, "startlongitude", false, "STARTLONGITUDE");
        public final static Property Endlatitude = new Property(16, String.class, "endlatitude", false, "ENDLATITUDE");
        public final static Property Endlongitude = new Property(17, String.class, "endlongitude", false, "ENDLONGITUDE");
        public final static Property Date = new Property(18, String.class, "date", false, "DATE");
        public final static Property Hour = new Property(19, String.class, "hour", false, "HOUR");
        /**
         * Timestamp, Chronometer, Assigned, Pax, Babyseat, Suitcases and Pets use primitive types
         * and are NOT NULL in the table, so they are always bound and always read, with no null
         * check.
         */
        public final static Property Timestamp = new Property(20, long.class, "timestamp", false, "TIMESTAMP");
        /**
         * Status is the only boxed numeric field apart from Id, so it can be stored as NULL; it is
         * read with getInt and bound with bindLong.
         */
        public final static Property Status = new Property(21, Integer.class, "status", false, "STATUS");
        public final static Property Status_text = new Property(22, String.class, "status_text", false, "STATUS_TEXT");
        public final static Property Chronometer = new Property(23, long.class, "chronometer", false, "CHRONOMETER");
        public final static Property Assigned = new Property(24, int.class, "assigned", false, "ASSIGNED");
        public final static Property Pax = new Property(25, int.class, "pax", false, "PAX");
        public final static Property Babyseat = new Property(26, int.class, "babyseat", false, "BABYSEAT");
        public final static Property Suitcases = new Property(27, int.class, "suitcases", false, "SUITCASES");
        public final static Property Pets = new Property(28, int.class, "pets", false, "PETS");
    };

    /**
     * Builds the DAO from a DaoConfig alone, without a session.
     */
    public MobileServiceDao(DaoConfig config) {
        super(config);
    }

    /**
     * Builds the DAO tied to a DaoSession.
     */
    public MobileServiceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, running this on a database that already has the table does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, so SQLite uses it as the rowid: an insert without
        // an id gets a new one, and that value comes back through updateKeyAfterInsert. All text
        // columns and STATUS may hold NULL, while the primitive-typed columns are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MOBILE_SERVICE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"IDCARRERA\" TEXT," +
                "\"CLIENT\" TEXT," +
                "\"ADDRESS\" TEXT," +
                "\"NOTA\" TEXT," +
                "\"PHONE\" TEXT," +
                "\"PRICE\" TEXT," +
                "\"TYPE\" TEXT," +
                "\"PAYMENT_NAME\" TEXT," +
                "\"IDV\" TEXT," +
                "\"TRIP_NUMBER\" TEXT," +
                "\"TRIP_FARE\" TEXT," +
                "\"LATITUDE\" TEXT," +
                "\"LONGITUDE\" TEXT," +
                "\"STARTLATITUDE\" TEXT," +
                "\"STARTLONGITUDE\" TEXT," +
                "\"ENDLATITUDE\" TEXT," +
                "\"ENDLONGITUDE\" TEXT," +
                "\"DATE\" TEXT," +
                "\"HOUR\" TEXT," +
                "\"TIMESTAMP\" INTEGER NOT NULL," +
                "\"STATUS\" INTEGER," +
                "\"STATUS_TEXT\" TEXT," +
                "\"CHRONOMETER\" INTEGER NOT NULL," +
                "\"ASSIGNED\" INTEGER NOT NULL," +
                "\"PAX\" INTEGER NOT NULL," +
                "\"BABYSEAT\" INTEGER NOT NULL," +
                "\"SUITCASES\" INTEGER NOT NULL," +
                "\"PETS\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there throws from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOBILE_SERVICE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MobileService entity) {
        // The statement object may be reused between entities. Clearing first makes every
        // parameter skipped below bind as NULL rather than keep the previous entity's value.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, so on insert the row gets a fresh rowid. Parameter
        // numbers are one-based, which is why Id, at position 0, binds to 1.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Each nullable text field follows the same pattern: bind at its Property position plus
        // one when set, otherwise leave it as NULL. For example, Idcarrera is at position 1 and
        // binds to parameter 2.
        String idcarrera = entity.getIdcarrera();
        if (idcarrera != null) {
            stmt.bindString(2, idcarrera);
        }

        String client = entity.getClient();
        if (client != null) {
            stmt.bindString(3, client);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(4, address);
        }

        String nota = entity.getNota();
        if (nota != null) {
            stmt.bindString(5, nota);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(6, phone);
        }

        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(7, price);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(8, type);
        }

        String paymentName = entity.getPaymentName();
        if (paymentName != null) {
            stmt.bindString(9, paymentName);
        }

        String idv = entity.getIdv();
        if (idv != null) {
            stmt.bindString(10, idv);
        }

        String tripNumber = entity.getTripNumber();
        if (tripNumber != null) {
            stmt.bindString(11, tripNumber);
        }

        String tripFare = entity.getTripFare();
        if (tripFare != null) {
            stmt.bindString(12, tripFare);
        }

        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(13, latitude);
        }

        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(14, longitude);
        }

        String startlatitude = entity.getStartlatitude();
        if (startlatitude != null) {
            stmt.bindString(15, startlatitude);
        }

        String startlongitude = entity.getStartlongitude();
        if (startlongitude != null) {
            stmt.bindString(16, startlongitude);
        }

        String endlatitude = entity.getEndlatitude();
        if (endlatitude != null) {
            stmt.bindString(17, endlatitude);
        }

        String endlongitude = entity.getEndlongitude();
        if (endlongitude != null) {
            stmt.bindString(18, endlongitude);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(19, date);
        }

        String hour = entity.getHour();
        if (hour != null) {
            stmt.bindString(20, hour);
        }
        // Timestamp is a primitive and its column is NOT NULL, so it is bound every time. Its
        // position is 20, so it binds to parameter 21.
        stmt.bindLong(21, entity.getTimestamp());

        // Status is unboxed here and widened to long for bindLong; a null Status leaves parameter
        // 22 as NULL.
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(22, status);
        }

        String status_text = entity.getStatus_text();
        if (status_text != null) {
            stmt.bindString(23, status_text);
        }
        // The remaining primitive fields, from Chronometer at position 23 through Pets at position
        // 28, always bind to parameters 24 to 29. The int values are widened to long.
        stmt.bindLong(24, entity.getChronometer());
        stmt.bindLong(25, entity.getAssigned());
        stmt.bindLong(26, entity.getPax());
        stmt.bindLong(27, entity.getBabyseat());
        stmt.bindLong(28, entity.getSuitcases());
        stmt.bindLong(29, entity.getPets());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset, returning null when the stored id is
        // NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MobileService readEntity(Cursor cursor, int offset) {
        // Builds a new entity by passing every column to the all-args constructor in position
        // order. offset lets the same code read a row whose columns start further along the
        // cursor; with offset 0, STATUS is read from index 21. Nullable columns are checked with
        // isNull first so that they come back as null rather than as a number or an empty value.
        // The primitive columns are read directly.
        MobileService entity = new MobileService( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // idcarrera
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // client
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // address
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nota
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // phone
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // price
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // paymentName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // idv
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // tripNumber
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // tripFare
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // latitude
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // longitude
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // startlatitude
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // startlongitude
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // endlatitude
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // endlongitude
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // date
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // hour
            cursor.getLong(offset + 20), // timestamp
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // status
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // status_text
            cursor.getLong(offset + 23), // chronometer
            cursor.getInt(offset + 24), // assigned
            cursor.getInt(offset + 25), // pax
            cursor.getInt(offset + 26), // babyseat
            cursor.getInt(offset + 27), // suitcases
            cursor.getInt(offset + 28) // pets
        );
        // Returns a new object; the overload below fills an existing one instead.
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MobileService entity, int offset) {
        // Overwrites every field of the existing entity from the cursor, using the same offsets
        // and null handling as the constructor-based readEntity, so the two methods must stay in
        // step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdcarrera(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClient(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAddress(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNota(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPhone(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPrice(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPaymentName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIdv(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTripNumber(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTripFare(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLatitude(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLongitude(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setStartlatitude(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setStartlongitude(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setEndlatitude(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setEndlongitude(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDate(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setHour(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        // Timestamp is NOT NULL in the table, so it is read directly without an isNull check.
        entity.setTimestamp(cursor.getLong(offset + 20));
        // Status is the only nullable integer column read with getInt; a NULL column leaves Status
        // null.
        entity.setStatus(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setStatus_text(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setChronometer(cursor.getLong(offset + 23));
        entity.setAssigned(cursor.getInt(offset + 24));
        entity.setPax(cursor.getInt(offset + 25));
        entity.setBabyseat(cursor.getInt(offset + 26));
        entity.setSuitcases(cursor.getInt(offset + 27));
        entity.setPets(cursor.getInt(offset + 28));
     }

    @Override
    protected Long updateKeyAfterInsert(MobileService entity, long rowId) {
        // Copies the rowid that SQLite assigned back into the entity, so later updates and deletes
        // through the base class can find the row by its id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MobileService entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that stored entities of this type can be updated in
        // place.
        return true;
    }
    
}
