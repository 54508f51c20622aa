package support;

/**
 * The default reflection factory, used when the full implementation is not on the class path.
 */
public class ReflectionFactory {
}
