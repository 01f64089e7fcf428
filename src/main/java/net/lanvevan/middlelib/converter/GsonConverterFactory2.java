/*
 * Picks Retrofit converters by declared type. String and the eight primitives, raw or boxed, are
 * sent as text/plain through PlainTextRequestBodyConverter and read back through the matching
 * BuiltInConverters singleton. Every other type is written and read as JSON through a Gson
 * TypeAdapter. The Gson given at creation is shared by all the JSON converters this factory
 * produces.
 */
package net.lanvevan.middlelib.converter;

import com.obbevo.baselib.util.log.DebugLog;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;

public final class GsonConverterFactory2 extends retrofit2.Converter.Factory {

    /**
     * Create an instance using a default {@link Gson} instance for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static GsonConverterFactory2 create() {
        // Builds a new default Gson on each call, so factories made this way share no Gson
        // instance.
        return create(new Gson());
    }

  /**
   * Create an instance using {@code gson} for conversion. Encoding to JSON and
   * decoding from JSON (when no charset is specified by a header) will use UTF-8.
   */
  public static GsonConverterFactory2 create(Gson gson) {
    // A null Gson is rejected at creation, so every JSON converter made below has one.
    if (gson == null) throw new NullPointerException("gson == null");
    return new GsonConverterFactory2(gson);
  }

  private final Gson gson;

  private GsonConverterFactory2(Gson gson) {
    this.gson = gson;
  }

  @Override
  public retrofit2.Converter<?, RequestBody> requestBodyConverter(Type type,
      Annotation[] annotations, Annotation[] methodAnnotations, Retrofit retrofit) {
      // Logs the simple name of the Type object's own class, e.g. Class for a plain class, not the
      // name of the requested type.
      DebugLog.log("requestBodyConverter=="+type.getClass().getSimpleName());
      // These identity checks match only raw Class objects, so a generic type such as List<String>
      // falls through to JSON; e.g. an int parameter of 42 is sent as the text 42.
      if (type == String.class
              || type == boolean.class
              || type == Boolean.class
              || type == byte.class
              || type == Byte.class
              || type == char.class
              || type == Character.class
              || type == double.class
              || type == Double.class
              || type == float.class
              || type == Float.class
              || type == int.class
              || type == Integer.class
              || type == long.class
              || type == Long.class
              || type == short.class
              || type == Short.class) {
          return PlainTextRequestBodyConverter.INSTANCE;
      }
    // The adapter is resolved once here and reused for every value this converter writes.
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new JsonRequestBodyConverter<>(gson, adapter);
  }

  @Override
  public retrofit2.Converter<ResponseBody, ?> responseBodyConverter(Type type,
      Annotation[] annotations, Retrofit retrofit) {
      DebugLog.log("responseBodyConverter=="+type.getClass().getSimpleName());
      // String is matched first and returned unchanged; char and Character both require a
      // one-character body.
      if (type == String.class) {
          return BuiltInConverters.StringResponseBodyConverter.INSTANCE;
      }
      if (type == Boolean.class
              || type == boolean.class) {
           return BuiltInConverters.BooleanResponseBodyConverter.INSTANCE;
      }
      if (type == Byte.class
              || type == byte.class) {
           return BuiltInConverters.ByteResponseBodyConverter.INSTANCE;
      }
      if (type == Character.class
              || type == char.class) {
           return BuiltInConverters.CharacterResponseBodyConverter.INSTANCE;
      }
      if (type == Double.class
              || type == double.class) {
           return BuiltInConverters.DoubleResponseBodyConverter.INSTANCE;
      }
      if (type == Float.class
              || type == float.class) {
           return BuiltInConverters.FloatResponseBodyConverter.INSTANCE;
      }
      if (type == Integer.class
              || type == int.class) {
           return BuiltInConverters.IntegerResponseBodyConverter.INSTANCE;
      }
      if (type == Long.class
              || type == long.class) {
           return BuiltInConverters.LongResponseBodyConverter.INSTANCE;
      }
      if (type == Short.class
              || type == short.class) {
           return BuiltInConverters.ShortResponseBodyConverter.INSTANCE;
      }
    // Any other type, such as a response envelope class, is decoded as JSON by its Gson adapter.
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new JsonResponseBodyConverter<>(gson, adapter);
  }


}
