/*
 * Carries one corporate service booking for display: a client, an address, a date string, and the
 * booking time split into year, month, day, hour and minute integers. It has no table or DAO here
 * and is filled only through its setters, since the only constructor is the implicit empty one.
 */
package com.co.taxi.gen.model;

/**
 * A corporate service booking, as the corporate services list shows it. It is not stored.
 */
public class CorporateService {

    private String client;
    private String address;
    /**
     * This date text is kept apart from the numeric booking fields below, and nothing in this
     * class keeps the two in agreement.
     */
    private String date;
    /**
     * The booking integers all start at 0 until set, so an unset hour and minute read as 0 and 0.
     */
    private int booking_year;
    private int booking_month;
    private int booking_day;
    private int booking_hh;
    private int booking_mm;

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setBooking_year(int booking_year) {
        this.booking_year = booking_year;
    }

    public void setBooking_month(int booking_month) {
        this.booking_month = booking_month;
    }

    public int getBooking_day() {
        return booking_day;
    }

    public void setBooking_day(int booking_day) {
        this.booking_day = booking_day;
    }

    public int getBooking_hh() {
        return booking_hh;
    }

    public void setBooking_hh(int booking_hh) {
        this.booking_hh = booking_hh;
    }

    public int getBooking_mm() {
        return booking_mm;
    }

    public void setBooking_mm(int booking_mm) {
        this.booking_mm = booking_mm;
    }
}
