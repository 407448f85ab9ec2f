/*
 * Holds one CHAT row as a mutable value: ChatDao fills it from a cursor through the full
 * constructor or the setters, and reads the getters when it binds an insert or update.
 */
package com.co.taxi.gen.model;

/**
 * Entity mapped to table "CHAT".
 */
public class Chat {

    private Long id;
    private String user;
    private String message;
    /**
     * Stored as epoch milliseconds, so a Date 1500 ms after the epoch becomes 1500 in the DATE
     * column.
     */
    private java.util.Date date;

    public Chat() {
    }

    public Chat(Long id, String user, String message, java.util.Date date) {
        this.id = id;
        this.user = user;
        this.message = message;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    // KEEP METHODS - put your custom methods here
    public Chat(String user, String message, java.util.Date date) {
        // A null id lets the insert take a row id from SQLite, which the DAO then writes back into
        // this object.
        this(null, user, message, date);
    }
    // KEEP METHODS END

}
