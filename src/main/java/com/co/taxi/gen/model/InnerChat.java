/*
 * Holds one INNER_CHAT row as a mutable value with user, contact and message text. InnerChatDao
 * fills it through the six-argument constructor or the setters and reads the getters when it
 * writes the row.
 */
package com.co.taxi.gen.model;

/**
 * Entity mapped to table "INNER_CHAT".
 */
public class InnerChat {

    private Long id;
    private String user;
    private String contact;
    private String message;
    /**
     * Date and hour are free text stored in TEXT columns, unlike Chat's Date field, so this class
     * does no parsing or ordering of them.
     */
    private String date;
    private String hour;

    public InnerChat() {
    }

    public InnerChat(Long id, String user, String contact, String message, String date, String hour) {
        this.id = id;
        this.user = user;
        this.contact = contact;
        this.message = message;
        this.date = date;
        this.hour = hour;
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

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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

}
