/*
 * Stand-in for the passport sign-in service's reply holder (an outside program on the TV): the XML
 * text the service writes into a request's "out" parameter.
 */
package com.selnolix.passport.service;

import android.os.Parcel;
import android.os.Parcelable;

public class xmlData implements Parcelable {
    private String mXml = null;

    public xmlData() {
    }

    public String GetXmlData() {
        return mXml;
    }

    public void SetXmlData(String xml) {
        mXml = xml;
    }

    public void readFromParcel(Parcel in) {
        mXml = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mXml);
    }

    public static final Creator<xmlData> CREATOR = new Creator<xmlData>() {
        public xmlData createFromParcel(Parcel in) {
            xmlData data = new xmlData();
            data.readFromParcel(in);
            return data;
        }

        public xmlData[] newArray(int size) {
            return new xmlData[size];
        }
    };
}
