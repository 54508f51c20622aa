/*
 * Holds one shared ReflectionFactory, chosen once at class initialisation, and a shared empty
 * ReflectedClass array.
 */
package support;

import reflect.ReflectedClass;

public class ReflectionHolder {
    public static final ReflectionFactory factory;
    public static final ReflectedClass[] emptyArray;
    static {
        // Use the full reflection implementation when it is on the classpath
        ReflectionFactory loaded;
        try {
            loaded = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException e) {
            loaded = null;
        } catch (InstantiationException e) {
            loaded = null;
        } catch (IllegalAccessException e) {
            loaded = null;
        }

        // Missing, uninstantiable or wrongly typed implementations all fall back to the base
        // ReflectionFactory; other exceptions from the lookup are not caught here.
        if (loaded == null) {
            loaded = new ReflectionFactory();
        }
        factory = loaded;
        emptyArray = new ReflectedClass[0];
    }
}
