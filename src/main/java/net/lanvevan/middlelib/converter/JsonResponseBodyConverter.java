/*
 * Decodes a response body as JSON with a Gson TypeAdapter, reading through the body's charStream.
 */
package net.lanvevan.middlelib.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

import okhttp3.ResponseBody;

final class JsonResponseBodyConverter<T> implements retrofit2.Converter {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    @Override
    public Object convert(Object value) throws IOException {
        // The raw argument is cast to ResponseBody, so any other input throws ClassCastException.
        return fromResponseBody((ResponseBody) value);
    }

    JsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    public T fromResponseBody(ResponseBody value) throws IOException {
        JsonReader jsonReader = gson.newJsonReader(value.charStream());
        try {
            return adapter.read(jsonReader);
        } finally {
            // This runs whether the read returns or throws, so a malformed body still releases the
            // response.
            value.close();
        }
    }
}
