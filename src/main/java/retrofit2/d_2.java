/*
 * Response converter factory for Optional. It asks Retrofit for the converter of the type argument
 * and wraps it in a DelegatingConverter, returning null for any other raw type.
 */
package retrofit2;

import java.util.Optional;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

public final class d_2 extends Converter.Factory {
  public static final d_2 a = new d_2();

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
      Retrofit retrofit) {
    if (getRawType(type) != Optional.class) {
      return null;
    }

    // type is cast to ParameterizedType, so Optional must be declared with a type argument. The
    // inner lookup goes through all of Retrofit's factories.
    Converter<ResponseBody, Object> delegate =
        retrofit.responseBodyConverter(getParameterUpperBound(0, (ParameterizedType) type),
            annotations);
    return new com.bradanor.mobilemet.views.weather.DelegatingConverter(delegate, 16);
  }
}
