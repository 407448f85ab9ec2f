/*
 * Holds one TFVOUCHERS row: the row id, the service it belongs to, a voucher number, units, cost
 * and destination. Every field is boxed, so any value, including the id before insert, may be null
 * and is then stored as NULL. TFVouchersDao uses the all-args constructor, in column order, when
 * reading rows, and uses the setters when refreshing an existing object or recording the id after
 * insert.
 */
package com.co.taxi.gen.model;

/**
 * Entity mapped to table "TFVOUCHERS".
 */
public class TFVouchers {

    private Long id;
    private Long service;
    private Long voucherNumber;
    private Integer units;
    private Double cost;
    private String destination;

    /**
     * Leaves every field null; the id is filled in once the object is inserted.
     */
    public TFVouchers() {
    }

    /**
     * The argument order must match the column order that TFVouchersDao.readEntity passes, because
     * the DAO calls this constructor position by position.
     */
    public TFVouchers(Long id, Long service, Long voucherNumber, Integer units, Double cost, String destination) {
        this.id = id;
        this.service = service;
        this.voucherNumber = voucherNumber;
        this.units = units;
        this.cost = cost;
        this.destination = destination;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getService() {
        return service;
    }

    public void setService(Long service) {
        this.service = service;
    }

    public Long getVoucherNumber() {
        return voucherNumber;
    }

    public void setVoucherNumber(Long voucherNumber) {
        this.voucherNumber = voucherNumber;
    }

    public Integer getUnits() {
        return units;
    }

    public void setUnits(Integer units) {
        this.units = units;
    }

    public Double getCost() {
        return cost;
    }

    public void setCost(Double cost) {
        this.cost = cost;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

}
