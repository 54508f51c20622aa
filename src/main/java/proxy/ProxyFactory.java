/*
 * Builds interface proxies whose calls are forwarded by reflection to a delegate object, which may
 * come from another class loader. createHandler wraps the delegate, newProxy turns that handler
 * into a typed proxy, and a null at either step gives null.
 */
package proxy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ProxyFactory {
    @Nullable
    public static <T> T newProxy(@NonNull Class<T> iface, @Nullable InvocationHandler delegate) {
        if (delegate == null) {
            return null;
        }
        // The proxy class is defined in ProxyFactory's loader, so iface must be visible from it.
        return iface.cast(
                Proxy.newProxyInstance(
                        ProxyFactory.class.getClassLoader(), new Class[]{iface}, delegate));
    }

    @RequiresApi(19)
    @Nullable
    public static InvocationHandler createHandler(@Nullable Object delegate) {
        return delegate == null ? null : new DelegatingHandler(delegate);
    }

    /**
     * Forwards each call to the method of the same name and parameter types on the delegate,
     * resolved through the delegate's class loader.
     */
    @RequiresApi(19)
    public static class DelegatingHandler implements InvocationHandler {
        public final Object delegate;

        public DelegatingHandler(@NonNull Object delegate) {
            this.delegate = delegate;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

            final ClassLoader delegateClassLoader = delegate.getClass().getClassLoader();

            try {
                // The interface is looked up again by name in the delegate's loader, so a
                // same-named copy there is matched; getDeclaredMethod finds only methods declared
                // on that class itself.
                final Class<?> declaringClass = Class.forName(method.getDeclaringClass().getName(),
                        true, delegateClassLoader);
                Method realMethod = declaringClass.getDeclaredMethod(
                        method.getName(), method.getParameterTypes());
                return realMethod.invoke(delegate, args);
            } catch (InvocationTargetException e) {

                // Unwrapping makes the caller see the delegate's own exception rather than the
                // reflection wrapper.
                throw e.getTargetException();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Reflection failed for method " + method, e);
            }
        }
    }
}
