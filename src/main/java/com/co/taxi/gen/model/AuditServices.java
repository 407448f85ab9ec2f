/*
 * Plain entity for one AUDIT_SERVICES row, written and rebuilt by AuditServicesDao. Coordinates,
 * date and hour are kept as text. onLine is a primitive int, so it can never be null, matching the
 * table's NOT NULL column. id is null until the DAO inserts the row and stores the new row id.
 */
package com.co.taxi.gen.model;

/**
 * Entity mapped to table "AUDIT_SERVICES".
 */
public class AuditServices {

    /**
     * Null before insert. AuditServicesDao.updateKeyAfterInsert then fills it with the SQLite row
     * id.
     */
    private Long id;
    private String latitude;
    private String longitude;
    private String localization;
    private String date;
    private String hour;
    private String inService;
    /**
     * A primitive int, so a new entity stores 0 unless it is set.
     */
    private int onLine;

    public AuditServices() {
    }

    /**
     * The argument order matches the column order readEntity uses: id, latitude, longitude,
     * localization, date, hour, inService, onLine.
     */
    public AuditServices(Long id, String latitude, String longitude, String localization, String date, String hour, String inService, int onLine) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.localization = localization;
        this.date = date;
        this.hour = hour;
        this.inService = inService;
        this.onLine = onLine;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLocalization() {
        return localization;
    }

    public void setLocalization(String localization) {
        this.localization = localization;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getInService() {
        return inService;
    }

    public void setInService(String inService) {
        this.inService = inService;
    }

    public int getOnLine() {
        return onLine;
    }

    public void setOnLine(int onLine) {
        this.onLine = onLine;
    }

}
