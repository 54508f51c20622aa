package app.callbacks;

import android.os.Build;

import java.io.Serializable;

public class DeviceBrand implements Serializable {
    /**
     * Stays -1 after class loading, whatever Build.BRAND holds.
     */
    public static int brandFlag = -1;
    static {
        String brandName = Build.BRAND;
        String brandlow = brandName.toLowerCase();
        brandFlag = -1;
    }
}
