/*
 * Builds the numbers 1 to count as an int array.
 */
package enums;

public final class Ordinals {
    /**
     * The ordinals 1 to count, in order, as the switches over enum constants number them.
     */
    public static int[] values(int count) {
        // A count of 3 gives {1, 2, 3} and zero gives an empty array; a negative count throws
        // NegativeArraySizeException.
        int[] ordinals = new int[count];
        for (int i = 0; i < count; i++) {
            ordinals[i] = i + 1;
        }
        return ordinals;
    }
}
