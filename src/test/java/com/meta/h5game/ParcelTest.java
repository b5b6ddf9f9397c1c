/*
 * Round-trips H5GameParams and H5GameResult through Parcels under Robolectric. Each test writes
 * fields by hand in the order the CREATOR reads them, builds an object, writes it back with
 * writeToParcel, reads that again and compares toString output. The hand-written order thus fixes
 * the wire layout, and writeToParcel must mirror the CREATOR's reads field for field.
 */
package com.meta.h5game;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    /**
     * After writing, the data position sits at the end, so it must go back to 0 before each
     * createFromParcel or reads would start past the data.
     */
    private static Parcel rewound(Parcel parcel) {
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void paramsCrossAParcelUnchangedNullsIncluded() {
        Parcel in = Parcel.obtain();
        in.writeString("pay");
        in.writeStringList(Arrays.asList("6", "gold"));
        // A null list and a null string must both survive; toString prints the string as 'null' in
        // quotes but the list as bare null.
        in.writeStringList(null);
        in.writeString(null);
        // One byte carries the boolean, 1 meaning true.
        in.writeByte((byte) 1);
        H5GameParams params = H5GameParams.CREATOR.createFromParcel(rewound(in));

        Parcel out = Parcel.obtain();
        params.writeToParcel(out, 0);
        H5GameParams copy = H5GameParams.CREATOR.createFromParcel(rewound(out));
        assertEquals("H5GameParams{methodName='pay', paramsList=[6, gold], paramsTypeList=null,"
                + " returnType='null', shouldJumpToHost=true}", copy.toString());
    }

    @Test
    public void resultCrossesAParcelUnchanged() {
        Parcel in = Parcel.obtain();
        in.writeByte((byte) -3);
        // The short travels as an int, -5 here, and the char further down as an int too, so 'A' is
        // written as 65.
        in.writeInt(-5);
        in.writeInt(7);
        in.writeLong(1L << 40);
        in.writeFloat(1.5f);
        in.writeDouble(-2.25);
        in.writeByte((byte) 1);
        in.writeInt('A');
        in.writeString(null);
        in.writeStringList(Arrays.asList("x"));
        H5GameResult result = H5GameResult.CREATOR.createFromParcel(rewound(in));

        Parcel out = Parcel.obtain();
        result.writeToParcel(out, 0);
        assertEquals("H5GameResult{byteResult=-3, shortResult=-5, intResult=7, longResult=1099511627776,"
                + " floatResult=1.5, doubleResult=-2.25, booleanResult=true, charResult=A, strResult='null',"
                + " listResult=[x]}", H5GameResult.CREATOR.createFromParcel(rewound(out)).toString());

        Parcel empty = Parcel.obtain();
        // A default-built result must round-trip as well, covering whatever null or zero defaults
        // it holds.
        new H5GameResult().writeToParcel(empty, 0);
        assertEquals(new H5GameResult().toString(), H5GameResult.CREATOR.createFromParcel(rewound(empty)).toString());
    }
}
