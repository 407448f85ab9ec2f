/*
 * Holds one service record of 29 fields in memory, read and written through plain accessors, and
 * lets it cross Android component boundaries as a Parcelable. writeToParcel writes every field in
 * declaration order, and CREATOR reads them back in that same order straight into the full
 * constructor. So the field list, the constructor parameters, the writes and the reads form one
 * sequence that must change together. Among the fields that are not strings, only id and status
 * are nullable wrapper types; the long and int fields always hold a value, 0 when never set.
 */
package com.co.taxi.gen.model;

/**
 * Entity mapped to table "MOBILE_SERVICE".
 */
public class MobileService implements android.os.Parcelable {

    /**
     * A boxed Long, so a record can exist with no id yet; the Parcel code writes it with
     * writeValue so that the null survives.
     */
    private Long id;
    private String idcarrera;
    private String client;
    private String address;
    private String nota;
    private String phone;
    private String price;
    private String type;
    private String paymentName;
    private String idv;
    private String tripNumber;
    private String tripFare;
    /**
     * Coordinates are kept as strings, like price and tripFare, and this class never parses or
     * checks them.
     */
    private String latitude;
    private String longitude;
    private String startlatitude;
    private String startlongitude;
    private String endlatitude;
    private String endlongitude;
    private String date;
    private String hour;
    /**
     * A primitive long, so an unset timestamp reads as 0 rather than null.
     */
    private long timestamp;
    /**
     * Integer rather than int, so a missing status stays null. It and status_text are separate
     * fields that nothing here keeps in agreement.
     */
    private Integer status;
    private String status_text;
    /**
     * Also a primitive long that defaults to 0; this class only stores it and never advances it
     * itself.
     */
    private long chronometer;
    /**
     * This field and the four counters after it are primitive ints that read 0 until set.
     */
    private int assigned;
    private int pax;
    private int babyseat;
    private int suitcases;
    private int pets;

    public MobileService() {
    }

    /**
     * Sets only the id; every String and the Integer status stay null, and the primitives stay 0.
     */
    public MobileService(Long id) {
        this.id = id;
    }

    /**
     * The parameter order matches the field order, and CREATOR relies on it by passing parcel
     * reads positionally. Inserting a parameter means inserting the matching write and read at the
     * same position, or later values land in the wrong fields.
     */
    public MobileService(Long id, String idcarrera, String client, String address, String nota, String phone, String price, String type, String paymentName, String idv, String tripNumber, String tripFare, String latitude, String longitude, String startlatitude, String startlongitude, String endlatitude, String endlongitude, String date, String hour, long timestamp, Integer status, String status_text, long chronometer, int assigned, int pax, int babyseat, int suitcases, int pets) {
        this.id = id;
        this.idcarrera = idcarrera;
        this.client = client;
        this.address = address;
        this.nota = nota;
        this.phone = phone;
        this.price = price;
        this.type = type;
        this.paymentName = paymentName;
        this.idv = idv;
        this.tripNumber = tripNumber;
        this.tripFare = tripFare;
        this.latitude = latitude;
        this.longitude = longitude;
        this.startlatitude = startlatitude;
        this.startlongitude = startlongitude;
        this.endlatitude = endlatitude;
        this.endlongitude = endlongitude;
        this.date = date;
        this.hour = hour;
        this.timestamp = timestamp;
        this.status = status;
        this.status_text = status_text;
        this.chronometer = chronometer;
        this.assigned = assigned;
        this.pax = pax;
        this.babyseat = babyseat;
        this.suitcases = suitcases;
        this.pets = pets;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIdcarrera() {
        return idcarrera;
    }

    public void setIdcarrera(String idcarrera) {
        this.idcarrera = idcarrera;
    }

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

    public String getNota() {
        return nota;
    }

    public void setNota(String nota) {
        this.nota = nota;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    public String getIdv() {
        return idv;
    }

    public void setIdv(String idv) {
        this.idv = idv;
    }

    public String getTripNumber() {
        return tripNumber;
    }

    public void setTripNumber(String tripNumber) {
        this.tripNumber = tripNumber;
    }

    public String getTripFare() {
        return tripFare;
    }

    public void setTripFare(String tripFare) {
        this.tripFare = tripFare;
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

    public String getStartlatitude() {
        return startlatitude;
    }

    public void setStartlatitude(String startlatitude) {
        this.startlatitude = startlatitude;
    }

    public String getStartlongitude() {
        return startlongitude;
    }

    public void setStartlongitude(String startlongitude) {
        this.startlongitude = startlongitude;
    }

    public String getEndlatitude() {
        return endlatitude;
    }

    public void setEndlatitude(String endlatitude) {
        this.endlatitude = endlatitude;
    }

    public String getEndlongitude() {
        return endlongitude;
    }

    public void setEndlongitude(String endlongitude) {
        this.endlongitude = endlongitude;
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

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        // Accepts null, unlike the primitive setters nearby, and the parcel code carries that null
        // across.
        this.status = status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public long getChronometer() {
        return chronometer;
    }

    public void setChronometer(long chronometer) {
        this.chronometer = chronometer;
    }

    public int getAssigned() {
        return assigned;
    }

    public void setAssigned(int assigned) {
        this.assigned = assigned;
    }

    public int getPax() {
        return pax;
    }

    public void setPax(int pax) {
        this.pax = pax;
    }

    public int getBabyseat() {
        return babyseat;
    }

    public void setBabyseat(int babyseat) {
        this.babyseat = babyseat;
    }

    public int getSuitcases() {
        return suitcases;
    }

    public void setSuitcases(int suitcases) {
        this.suitcases = suitcases;
    }

    public int getPets() {
        return pets;
    }

    public void setPets(int pets) {
        this.pets = pets;
    }

    // KEEP METHODS - put your custom methods here
    /** The service travels between the service screens as a Parcelable extra. */
    public static boolean parcelable;

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel out, int flags) {
        // writeValue writes a type marker before the value, so a null id is written as a null
        // marker and read back as null.
        out.writeValue(id);
        out.writeString(idcarrera);
        out.writeString(client);
        out.writeString(address);
        out.writeString(nota);
        out.writeString(phone);
        out.writeString(price);
        out.writeString(type);
        out.writeString(paymentName);
        out.writeString(idv);
        out.writeString(tripNumber);
        out.writeString(tripFare);
        out.writeString(latitude);
        out.writeString(longitude);
        out.writeString(startlatitude);
        out.writeString(startlongitude);
        out.writeString(endlatitude);
        out.writeString(endlongitude);
        out.writeString(date);
        out.writeString(hour);
        // From here the primitives use writeLong and writeInt, each paired with readLong or
        // readInt at the same position; a mismatched pair would misalign every read after it.
        out.writeLong(timestamp);
        // Written with writeValue, like id, so a null status is carried through.
        out.writeValue(status);
        out.writeString(status_text);
        out.writeLong(chronometer);
        out.writeInt(assigned);
        out.writeInt(pax);
        out.writeInt(babyseat);
        out.writeInt(suitcases);
        // flags is not consulted, so every field is written the same way whatever the context.
        out.writeInt(pets);
    }

    public static final android.os.Parcelable.Creator<MobileService> CREATOR = new android.os.Parcelable.Creator<MobileService>() {
        @Override
        public MobileService createFromParcel(android.os.Parcel in) {
            // Java evaluates these arguments left to right, so each read takes the next value in
            // the order writeToParcel wrote it. The class loader lets readValue restore the boxed
            // Long and Integer, and a written null comes back as null.
            return new MobileService((Long) in.readValue(Long.class.getClassLoader()),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readLong(),
                    (Integer) in.readValue(Integer.class.getClassLoader()),
                    in.readString(),
                    in.readLong(),
                    in.readInt(),
                    in.readInt(),
                    in.readInt(),
                    in.readInt(),
                    in.readInt());
        }

        @Override
        public MobileService[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for the framework to
            // fill when it reads an array of services.
            return new MobileService[size];
        }
    };
    // KEEP METHODS END

}
