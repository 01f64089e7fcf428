/*
 * Turns any request value into a text/plain UTF-8 body through String.valueOf, e.g. 42 becomes 42
 * and true becomes true. The private constructor leaves INSTANCE as the single instance.
 */
package net.lanvevan.middlelib.converter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

final class PlainTextRequestBodyConverter<T> implements retrofit2.Converter {
  static final PlainTextRequestBodyConverter<Object> INSTANCE = new PlainTextRequestBodyConverter<>();
  private static final MediaType MEDIA_TYPE = MediaType.parse("text/plain; charset=UTF-8");

  @Override
  public Object convert(Object value) {
    return toRequestBody((T) value);
  }

  private PlainTextRequestBodyConverter() {
  }

  public RequestBody toRequestBody(T t) {
      return RequestBody.create(MEDIA_TYPE, String.valueOf(t));
  }
}
