/*
 * Call adapter factory for service methods whose return type is Call. A raw Call is rejected.
 * Otherwise it takes the first type argument as the response type, chooses a callback executor and
 * builds a q_2 from them. Other return types get null, so another factory can try.
 */
package retrofit2;

import com.mapbox.android.telemetry.q_2;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import support.TypeUtils;

public final class c extends CallAdapter.Factory {
  public final Executor a;

  public c(Executor callbackExecutor) {
    this.a = callbackExecutor;
  }

  @Override
  public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
    // Only an exact raw type of Call is handled here.
    if (getRawType(returnType) != Call.class) {
      return null;
    }
    if (!(returnType instanceof ParameterizedType)) {
      throw new IllegalArgumentException(
          "Call return type must be parameterized as Call<Foo> or Call<? extends Foo>");
    }
    final Type responseType = TypeUtils.getParameterUpperBound(0, (ParameterizedType) returnType);
    // Methods annotated with SkipCallbackExecutor get a null executor; all others get the executor
    // given to the constructor.
    final Executor executor =
        TypeUtils.isAnnotationPresent(annotations, SkipCallbackExecutor.class) ? null
            : a;

    return new q_2(this, responseType, executor, 19);
  }
}
