package app.callbacks;

import java.io.Serializable;

public class DeviceBrand implements Serializable {
    /**
     * Always -1, whatever Build.BRAND holds.
     */
    public static int brandFlag = -1;
}
