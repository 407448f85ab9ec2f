/*
 * Carries a list of MainSp entries and a MainSpResponseErr, and serves as the result type of the
 * Retrofit JSON calls. writeToParcel writes the list and then the error, and the private Parcel
 * constructor reads them back in that same order, so the two must change together.
 */
package co.com.melrevio.mobile.restAll;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MainSpResponse {
    /**
     * Starts empty; setGP or the Parcel constructor replaces it.
     */
    List<MainSp> GP = new ArrayList<MainSp>();

    MainSpResponseErr _Response;

    private MainSpResponse(Parcel in) {
        // Uses MainSp's class loader to rebuild the list elements from the parcel.
        GP = in.readArrayList(MainSp.class.getClassLoader());
        _Response = (MainSpResponseErr) in.readValue(MainSpResponseErr.class.getClassLoader());
    }

    public List<MainSp> getGP() {
        return GP;
    }

    public void setGP(List<MainSp> gP) {
        GP = gP;
    }

    public MainSpResponseErr get_Response() {
        return _Response;
    }

    public void set_Response(MainSpResponseErr _Response) {
        this._Response = _Response;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(GP);
        dest.writeValue(_Response);
    }

    /**
     * Rebuilds instances through the private Parcel constructor; newArray returns an array of the
     * requested size filled with nulls.
     */
    public static final Parcelable.Creator<MainSpResponse> CREATOR = new Parcelable.Creator<MainSpResponse>() {
        @Override
        public MainSpResponse createFromParcel(Parcel in) {
            return new MainSpResponse(in);
        }

        @Override
        public MainSpResponse[] newArray(int size) {
            return new MainSpResponse[size];
        }
    };
}
