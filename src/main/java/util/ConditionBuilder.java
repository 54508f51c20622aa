/*
 * Concatenates the parts in order with no separator. No parts give an empty string, and a null
 * part adds the text null.
 */
package util;

public final class ConditionBuilder {
    public static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
