/*
 * Parcelable record of a method invocation: its name, argument values and type names as string
 * lists, the return type name, and a flag for jumping to the host. The constructor and
 * writeToParcel must keep the same field order, because a Parcel is read back by position.
 */
package com.meta.h5game;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class H5GameParams implements Parcelable {
    /**
     * 方法名
     */
    private String methodName;
    /**
     * 参数列表
     */
    private List<String> paramsList;
    /**
     * 参数类型列表
     */
    private List<String> paramsTypeList;
    /**
     * 返回类型
     */
    private String returnType;
    /**
     * 是否跳转至宿主
     */
    private boolean shouldJumpToHost;

    protected H5GameParams(Parcel in) {
        methodName = in.readString();
        // createStringArrayList returns null when a null list was written, so either list field
        // can be null after reading.
        paramsList = in.createStringArrayList();
        paramsTypeList = in.createStringArrayList();
        returnType = in.readString();
        // The boolean travels as one byte, written as 1 or 0 by writeToParcel; any nonzero byte
        // reads back as true.
        shouldJumpToHost = in.readByte() != 0;
    }

    @Override
    public String toString() {
        return "H5GameParams{" +
                "methodName='" + methodName + '\'' +
                ", paramsList=" + paramsList +
                ", paramsTypeList=" + paramsTypeList +
                ", returnType='" + returnType + '\'' +
                ", shouldJumpToHost=" + shouldJumpToHost +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(methodName);
        dest.writeStringList(paramsList);
        dest.writeStringList(paramsTypeList);
        dest.writeString(returnType);
        dest.writeByte((byte) (shouldJumpToHost ? 1 : 0));
    }


    public static final Parcelable.Creator<H5GameParams> CREATOR = new Parcelable.Creator<H5GameParams>() {
        @Override
        public H5GameParams createFromParcel(Parcel in) {
            return new H5GameParams(in);
        }

        @Override
        public H5GameParams[] newArray(int size) {
            return new H5GameParams[size];
        }
    };
}
