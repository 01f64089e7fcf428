/*
 * Serialises a value with a Gson TypeAdapter into UTF-8 JSON held in an okio Buffer, then wraps
 * those bytes as an application/json RequestBody.
 */
package net.lanvevan.middlelib.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

final class JsonRequestBodyConverter<T> implements retrofit2.Converter {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson            gson;
    private final TypeAdapter<T>  adapter;

    @Override
    public Object convert(Object value) throws IOException {
        // The cast is unchecked, so a value of the wrong type fails only when the adapter writes
        // it.
        return toRequestBody((T) value);
    }

    JsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    public RequestBody toRequestBody(T value) throws IOException {
        Buffer buffer = new Buffer();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing flushes the OutputStreamWriter; without it, characters still held in the writer
        // would be missing from the Buffer read next.
        jsonWriter.close();
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
