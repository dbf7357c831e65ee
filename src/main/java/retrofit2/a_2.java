/*
 * Converter factory for built-in types. A request type assignable to RequestBody gets
 * RequestBodyConverter. A response type of exactly ResponseBody, Void or Unit gets a dedicated
 * singleton. Any other type gets null, which lets Retrofit ask the next registered factory.
 */
package retrofit2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import kotlin.Unit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Streaming;

import support.BufferingConverter;
import support.RequestBodyConverter;
import support.StreamingConverter;
import support.TypeUtils;
import support.UnitConverter;
import support.VoidConverter;

public final class a_2 extends Converter.Factory {
  // Cleared once kotlin.Unit turns out to be missing at runtime.
  public boolean a = true;

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type,
      Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
    // isAssignableFrom on the raw type also accepts subclasses of RequestBody.
    if (RequestBody.class.isAssignableFrom(TypeUtils.getRawType(type))) {
      return RequestBodyConverter.INSTANCE;
    }
    return null;
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
      Retrofit retrofit) {
    // This is an identity check, so a ResponseBody subclass falls through to null. A @Streaming
    // annotation on the method selects the streaming converter over the buffering one.
    if (type == ResponseBody.class) {
      return TypeUtils.isAnnotationPresent(annotations, Streaming.class) ? StreamingConverter.INSTANCE : BufferingConverter.INSTANCE;
    }
    if (type == Void.class) {
      return VoidConverter.INSTANCE;
    }
    // Once Unit has failed to load, a stays false and later calls skip the lookup instead of
    // raising the error again.
    if (a) {
      try {
        // Touching Unit.class is what throws NoClassDefFoundError when Kotlin's runtime is not on
        // the classpath.
        if (type == Unit.class) {
          return UnitConverter.INSTANCE;
        }
      } catch (NoClassDefFoundError ignored) {
        a = false;
      }
    }
    return null;
  }
}
