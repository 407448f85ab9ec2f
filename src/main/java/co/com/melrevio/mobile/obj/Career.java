/*
 * Holds an item/name pair plus an optional extra item/name pair, and lets it travel between
 * Android components as a Parcelable. writeToParcel and readFromParcel must handle the four
 * strings in the same order, because a Parcel is read back by position. CREATOR rebuilds instances
 * through the Parcel constructor.
 */
package co.com.melrevio.mobile.obj;

import android.os.Parcel;
import android.os.Parcelable;

public class Career implements Parcelable{

	private String item;
	private String name;
	
	private String extraItem;
	private String extraName;
	
	public Career(){}
	
	/**
	 * Used by CREATOR; it fills all four fields from the parcel's current read position.
	 */
	public Career(Parcel p){
		readFromParcel(p);
	}
	
	/**
	 * The extra item and extra name stay null here, and a null string still round-trips through
	 * the parcel as null.
	 */
	public Career(String item, String name){
		this.item = item;
		this.name = name;
	}
	
	public Career(String item, String name, String extraItem, String extraName){
		this.item = item;
		this.name = name;
		this.extraItem = extraItem;
		this.extraName = extraName;
	}
	
	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExtraItem() {
		return extraItem;
	}

	public void setExtraItem(String extraItem) {
		this.extraItem = extraItem;
	}

	public String getExtraName() {
		return extraName;
	}

	public void setExtraName(String extraName) {
		this.extraName = extraName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags){
		// This order is the wire format: item, name, extraItem, extraName. Any new field must be
		// added at the same position in readFromParcel.
		dest.writeString(item);
		dest.writeString(name);
		dest.writeString(extraItem);
		dest.writeString(extraName);
	}
	
	/**
	 * This must mirror writeToParcel exactly, or the values shift into the wrong fields.
	 */
	public void readFromParcel(Parcel p){
		this.item = p.readString();
		this.name = p.readString();
		this.extraItem = p.readString();
		this.extraName = p.readString();
	}
	
	// Metodo que permite enviar la data en formato parcelable
	public static final Parcelable.Creator<Career> CREATOR = new Creator<Career>() {
		@Override
		public Career[] newArray(int size) {
			return new Career[size];
		}
		
		@Override
		public Career createFromParcel(Parcel source) {
			return new Career(source);
		}
	};
}
