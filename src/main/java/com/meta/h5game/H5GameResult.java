/*
 * Parcelable holder with one slot for each primitive type plus a String and a string list, so a
 * single object can carry a returned value of any of these kinds. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them; changing one side without the other
 * shifts every later field.
 */
package com.meta.h5game;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class H5GameResult implements Parcelable {

    private byte byteResult;
    private short shortResult;
    private int intResult;
    private long longResult;
    private float floatResult;
    private double doubleResult;
    private boolean booleanResult;
    private char charResult;
    private String strResult;
    private List<String> listResult;

    public H5GameResult(Parcel in) {
        byteResult = in.readByte();
        // short and char are sent as ints and cast back here; the cast keeps the low 16 bits, so a
        // short of -2 survives the round trip.
        shortResult = (short) in.readInt();
        intResult = in.readInt();
        longResult = in.readLong();
        floatResult = in.readFloat();
        doubleResult = in.readDouble();
        booleanResult = in.readByte() != 0;
        // The char was written as its int code, so the cast restores the same character.
        charResult = (char) in.readInt();
        strResult = in.readString();
        listResult = in.createStringArrayList();

    }

    @Override
    public String toString() {
        return "H5GameResult{" +
                "byteResult=" + byteResult +
                ", shortResult=" + shortResult +
                ", intResult=" + intResult +
                ", longResult=" + longResult +
                ", floatResult=" + floatResult +
                ", doubleResult=" + doubleResult +
                ", booleanResult=" + booleanResult +
                ", charResult=" + charResult +
                ", strResult='" + strResult + '\'' +
                ", listResult=" + listResult +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(byteResult);
        dest.writeInt(shortResult);
        dest.writeInt(intResult);
        dest.writeLong(longResult);
        dest.writeFloat(floatResult);
        dest.writeDouble(doubleResult);
        dest.writeByte((byte) (booleanResult ? 1 : 0));
        dest.writeInt(charResult);
        dest.writeString(strResult);
        dest.writeStringList(listResult);
    }

    public static final Parcelable.Creator<H5GameResult> CREATOR = new Parcelable.Creator<H5GameResult>() {
        @Override
        public H5GameResult createFromParcel(Parcel in) {
            return new H5GameResult(in);
        }

        @Override
        public H5GameResult[] newArray(int size) {
            return new H5GameResult[size];
        }
    };

    /**
     * Leaves every slot at its Java default: zero numbers, false, the zero char, and null string
     * and list, which writeToParcel then writes as nulls.
     */
    public H5GameResult() {
    }
}
