package com.selnolix.familycontrolcenterservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry handed between the family control centre service and its clients: a province, city,
 * operator, box or source (Name, Id), or a channel with its number and infrared code.
 */
public class Item implements Parcelable {
	public String Name;
	public int Id;
	public String ChannelNumber;
	public String RayCode;
	/** -1 (dataBaseOperation.RAY_CODE_TYPE_NULL) until a typed remote sets it */
	public int RayCodeType = -1;

	public Item(String Name, int Id, String ChannelNumber, String RayCode) {
		this.Name = Name;
		this.Id = Id;
		this.ChannelNumber = ChannelNumber;
		this.RayCode = RayCode;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Name);
		dest.writeInt(Id);
		dest.writeString(ChannelNumber);
		dest.writeString(RayCode);
		dest.writeInt(RayCodeType);
	}

	public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
		public Item createFromParcel(Parcel in) {
			Item item = new Item(in.readString(), in.readInt(), in.readString(), in.readString());
			item.RayCodeType = in.readInt();
			return item;
		}

		public Item[] newArray(int size) {
			return new Item[size];
		}
	};
}
