/*
 * Static lookup tables turning small ordinals (1 to 3, or 1 to 2 for channels) into codec ids and
 * numeric settings, plus a reverse lookup from codec id to ordinal.
 */
package compression;

import enums.Ordinals;
import errors.CodedException;

public final class CompressionCodes {

    /**
     * Scans allCodecs in order and returns the first ordinal whose toCodec value equals codec,
     * e.g. 8 gives 2 if 2 is among them; no match throws CodedException with code 4.
     */
    public static int findCodec(int codec) throws CodedException {
        for (int method : allCodecs()) {
            if (toCodec(method) == codec) {
                return method;
            }
        }
        throw new CodedException("Unknown compression method", 4);
    }


    /**
     * allMethods and allCodecs make the same Ordinals.values(3) call, so findCodec covers the same
     * ordinals as allMethods.
     */
    public static int[] allMethods() {
        return Ordinals.values(3);
    }


    public static int[] allModes() {
        return Ordinals.values(2);
    }

    public static int[] allCodecs() {
        return Ordinals.values(3);
    }


    public static int toCodec(int methodOfCompressing) {
        switch (methodOfCompressing) {
            case 1:
                return 0;
            case 2:
                return 8;
            case 3:
                return 99;
        }
        // Any ordinal outside 1 to 3 reaches throw null, which raises a NullPointerException; the
        // other mappers behave the same for values outside their cases.
        throw null;
    }


    public static int toWindowBits(int value) {
        switch (value) {
            case 1:
                return 16;
            case 2:
                return 24;
            case 3:
                return 32;
        }
        throw null;
    }


    public static int toBlockSize(int value) {
        switch (value) {
            case 1:
                return 16;
            case 2:
                return 24;
            case 3:
                return 32;
        }
        throw null;
    }


    public static int toStrategy(int value) {
        switch (value) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
        }
        throw null;
    }


    public static int toHashBits(int value) {
        switch (value) {
            case 1:
                return 8;
            case 2:
                return 12;
            case 3:
                return 16;
        }
        throw null;
    }


    public static int toChannelCount(int value) {
        switch (value) {
            case 1:
                return 1;
            case 2:
                return 2;
        }
        throw null;
    }
}
