/*
 * Holds single-instance Retrofit converters, with no state, that read a whole ResponseBody as one
 * string and turn it into a String or a boxed primitive. Each convert casts its raw argument to
 * ResponseBody, so any other input throws ClassCastException. The parsers add no trimming or
 * checks of their own, so the numeric and byte cases throw NumberFormatException on text their
 * valueOf rejects.
 */
package net.lanvevan.middlelib.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

final class BuiltInConverters {

    /**
     * 返回类型为一个short
     */
    static final class ShortResponseBodyConverter implements retrofit2.Converter {
      static final ShortResponseBodyConverter INSTANCE = new ShortResponseBodyConverter();

      @Override
      public Object convert(Object value) throws IOException {
          return fromResponseBody((ResponseBody) value);
      }

      public Short fromResponseBody(ResponseBody value) throws IOException {
          // Short.valueOf accepts -32768 to 32767 with no surrounding whitespace: 12 gives 12,
          // while 40000, or 12 followed by a newline, throws NumberFormatException.
          return Short.valueOf(value.string());
      }
  }

    /**
     * 返回类型为一个long
     */
    static final class LongResponseBodyConverter implements retrofit2.Converter {
      static final LongResponseBodyConverter INSTANCE = new LongResponseBodyConverter();

      @Override
      public Object convert(Object value) throws IOException {
          return fromResponseBody((ResponseBody) value);
      }

      public Long fromResponseBody(ResponseBody value) throws IOException {
          // A value too big for int, such as 9000000000, parses here.
          return Long.valueOf(value.string());
      }
  }

    /**
     * 返回类型为一个int
     */
    static final class IntegerResponseBodyConverter implements retrofit2.Converter {
      static final IntegerResponseBodyConverter INSTANCE = new IntegerResponseBodyConverter();

      @Override
      public Object convert(Object value) throws IOException {
          return fromResponseBody((ResponseBody) value);
      }

      public Integer fromResponseBody(ResponseBody value) throws IOException {
          // 2147483647 is the largest accepted value; 2147483648 throws NumberFormatException.
          return Integer.valueOf(value.string());
      }
  }

    /**
     * 返回类型为一个FLOAT
     */
    static final class FloatResponseBodyConverter implements retrofit2.Converter {
      static final FloatResponseBodyConverter INSTANCE = new FloatResponseBodyConverter();

      @Override
      public Object convert(Object value) throws IOException {
          return fromResponseBody((ResponseBody) value);
      }

      public Float fromResponseBody(ResponseBody value) throws IOException {
          // Float.valueOf tolerates surrounding whitespace and accepts forms like 3.5, 1e3 and
          // NaN.
          return Float.valueOf(value.string());
      }
  }

    /**
     * 返回类型为一个Double
     */
    static final class DoubleResponseBodyConverter implements retrofit2.Converter {
      static final DoubleResponseBodyConverter INSTANCE = new DoubleResponseBodyConverter();

      @Override
      public Object convert(Object value) throws IOException {
          return fromResponseBody((ResponseBody) value);
      }

      public Double fromResponseBody(ResponseBody value) throws IOException {
          // Same parsing rules as the float case, kept at double precision.
          return Double.valueOf(value.string());
      }
  }

    /**
     * 返回类型为一个单个字符
     */
    static final class CharacterResponseBodyConverter implements retrofit2.Converter {
      static final CharacterResponseBodyConverter INSTANCE = new CharacterResponseBodyConverter();

      @Override
      public Object convert(Object value) throws IOException {
          return fromResponseBody((ResponseBody) value);
      }

      public Character fromResponseBody(ResponseBody value) throws IOException {
          String body = value.string();
          // Length counts UTF-16 chars, so ab fails with but was 2, an empty body fails with but
          // was 0, and a character outside the BMP fails too.
          if (body.length() != 1) {
              throw new IOException("Expected body of length 1 for Character conversion but was " + body.length());
          }
          return body.charAt(0);
      }
  }

    /**
     * 返回类型为一个byte
     */
    static final class ByteResponseBodyConverter implements retrofit2.Converter {
      static final ByteResponseBodyConverter INSTANCE = new ByteResponseBodyConverter();

      @Override
      public Object convert(Object value) throws IOException {
          return fromResponseBody((ResponseBody) value);
      }

      public Byte fromResponseBody(ResponseBody value) throws IOException {
          // The byte range is -128 to 127, so 200 throws NumberFormatException.
          return Byte.valueOf(value.string());
      }
  }

    /**
     * 返回类型为一个boolean
     */
    static final class BooleanResponseBodyConverter implements retrofit2.Converter {
      static final BooleanResponseBodyConverter INSTANCE = new BooleanResponseBodyConverter();

      @Override
      public Object convert(Object value) throws IOException {
          return fromResponseBody((ResponseBody) value);
      }

      public Boolean fromResponseBody(ResponseBody value) throws IOException {
          // Boolean.valueOf never throws: only true, in any letter case, gives true, so 1, yes, or
          // true followed by a newline all give false.
          return Boolean.valueOf(value.string());
      }
  }

    /**
     * 返回类型为一个字符串
     */
    static final class StringResponseBodyConverter implements retrofit2.Converter {
      static final StringResponseBodyConverter INSTANCE = new StringResponseBodyConverter();

      @Override
      public Object convert(Object value) throws IOException {
          return fromResponseBody((ResponseBody) value);
      }

      public String fromResponseBody(ResponseBody value) throws IOException {
          // The body text is returned unchanged, whitespace included.
          return value.string();
      }
  }
}
