package reflect;

/**
 * A class as seen through reflection.
 */
public interface ReflectedClass {
}
