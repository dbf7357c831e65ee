/*
 * At class load, one platform object is chosen and kept in c. If android.os.Build is present, it
 * builds an AndroidPlatform whose lookup-constructor flag is set for SDK 24 and above. Otherwise
 * it builds a plain e_2 with the flag on. b() calls a method with special (non-virtual) dispatch.
 * It uses the opened Lookup constructor when one was obtained, and the caller's ordinary lookup
 * otherwise.
 */
package retrofit2;

import android.os.Build;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;

import support.AndroidPlatform;

/**
 * Invokes interface default methods through method handles.
 */
public class e_2 {
  public static final e_2 c;
  public final boolean a;
  public final Constructor b;

  public e_2(boolean useLookupConstructor) {
    this.a = useLookupConstructor;

    // If the constructor is absent or the class cannot load, b stays null and b() falls back to
    // MethodHandles.lookup().
    Constructor lookupConstructor = null;
    if (useLookupConstructor) {
      try {
        lookupConstructor = MethodHandles.Lookup.class.getDeclaredConstructor(
                Class.class, int.class);
        lookupConstructor.setAccessible(true);
      } catch (NoClassDefFoundError ignored) {
      } catch (NoSuchMethodException ignored) {
      }
    }
    this.b = lookupConstructor;
  }

  static {
    e_2 platform;
    try {
      // forName probes by name, so a missing Build class is caught as ClassNotFoundException
      // before Build is referenced.
      Class.forName("android.os.Build");
      boolean useLookupConstructor = Build.VERSION.SDK_INT >= 24;
      platform = new AndroidPlatform(useLookupConstructor);
    } catch (ClassNotFoundException ignored) {
      platform = new e_2(true);
    }
    c = platform;
  }

  /**
   * The base platform supplies no default callback executor.
   */
  public Executor a() {
    return null;
  }

  public Object b(Method method, Class<?> declaringClass, Object object, Object... args)
      throws Throwable {
    final Constructor lookupConstructor = this.b;
    final MethodHandles.Lookup lookup = lookupConstructor != null
            ? (MethodHandles.Lookup) lookupConstructor.newInstance(declaringClass, -1)
            : MethodHandles.lookup();
    // bindTo fixes the receiver, so args carry only the method's own parameters.
    return lookup.unreflectSpecial(method, declaringClass).bindTo(object).invokeWithArguments(args);
  }
}
