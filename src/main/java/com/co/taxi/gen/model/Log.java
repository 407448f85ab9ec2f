/*
 * Holds one LOG row, a date string and a message, as a mutable value that LogDao fills from a
 * cursor and reads when binding.
 */
package com.co.taxi.gen.model;

/**
 * Entity mapped to table "LOG".
 */
public class Log {

    private Long id;
    /**
     * Kept as free text; nothing in this class checks its format.
     */
    private String date;
    private String message;

    public Log() {
    }

    public Log(Long id, String date, String message) {
        this.id = id;
        this.date = date;
        this.message = message;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
