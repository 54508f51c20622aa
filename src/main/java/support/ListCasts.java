/*
 * Casts an object to List, rejecting values marked read-only with a ClassCastException whose
 * message names the source class and kotlin.collections.MutableList.
 */
package support;

import collections.ReadOnlyMarker;
import util.ConditionBuilder;

import java.util.List;

public class ListCasts {
    public static List asMutableList(Object value) {
        if (value instanceof ReadOnlyMarker) {
            String message = ConditionBuilder.join(value.getClass().getName() ," cannot be cast to " , "kotlin.collections.MutableList");
            ClassCastException cce = new ClassCastException(message);
            Exceptions.sanitizeStackTrace(cce, ListCasts.class.getName());
            throw cce;
        } else {
            try {
                // A null value passes both the instanceof test and the cast, so null is returned.
                return (List)value;
            } catch (ClassCastException e) {
                Exceptions.sanitizeStackTrace(e, ListCasts.class.getName());
                throw e;
            }
        }
    }

}
