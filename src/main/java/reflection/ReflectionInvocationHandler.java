/*
 * Forwards each call made on a java.lang.reflect proxy to a fixed target object. The Method passed
 * to dupeMethod, together with the target's class loader, gives the Method that is invoked on the
 * target with the original arguments.
 */
package reflection;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public final class ReflectionInvocationHandler implements InvocationHandler {
    public final Object target;

    public ReflectionInvocationHandler(Object bean) {
        this.target = bean;
    }

    @Override
    public final Object invoke(Object object, Method method, Object[] arguments) throws Throwable {
        // A null target fails here with a NullPointerException; the proxy argument is never used.
        Object obj = this.target;
        ClassLoader classLoader = obj.getClass().getClassLoader();
        try {
            return BoundaryInterfaceReflectionUtil.dupeMethod(method, classLoader).invoke(obj, arguments);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        } catch (ReflectiveOperationException e2) {
            throw new RuntimeException("Reflection failed for method " + method, e2);
        }
    }
}
