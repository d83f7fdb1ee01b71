/*
 * Turns every Retrofit response body into the return type a service method declares.
 * responseBodyConverter gives each method its own EnvelopeConverter, holding the shared Gson, the
 * full generic type and its raw class. convert reads the body once and throws on a non-zero
 * errcode. Otherwise the raw class picks the output: a NetworkClientResult rebuilt from the whole
 * text, a Gson-filled TaskResult subclass, a wrapped array, or the parsed result.
 */
package com.sellarel.framework.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sellarel.framework.network.exception.ResponseException;
import com.sellarel.framework.task.TaskResult;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads the server's envelope {"errcode": int, "errmsg": String, "result": payload} for the
 * Retrofit services. A non-zero errcode raises {@link ResponseException}, so subscribers get
 * server refusals in onError. Otherwise:
 * <ul>
 * <li>TaskResult, NetworkResult, NetworkClientResult: a NetworkClientResult of the envelope
 * (getJson() = "result");</li>
 * <li>other TaskResult subclasses: Gson-filled from "result", with the error code and message
 * set;</li>
 * <li>any other type (beans, lists, JsonObject): "result" parsed by Gson (null when absent).</li>
 * </ul>
 */
public class EnvelopeConverterFactory extends Converter.Factory {

    private final Gson gson;

    public EnvelopeConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returns a converter for every type, so Retrofit never reaches a converter factory added
        // after this one. getRawType drops generics, e.g. List<Foo> gives List, while type keeps
        // Foo for Gson.
        return new EnvelopeConverter(gson, type, getRawType(type));
    }

    private static final class EnvelopeConverter implements Converter<ResponseBody, Object> {

        private final Gson gson;
        private final Type type;
        private final Class<?> rawType;

        EnvelopeConverter(Gson gson, Type type, Class<?> rawType) {
            this.gson = gson;
            this.type = type;
            this.rawType = rawType;
        }

        @Override
        public Object convert(ResponseBody body) throws IOException {
            String text;
            try {
                // Reads the whole body into memory; the finally closes it even when reading fails.
                text = body.string();
            } finally {
                body.close();
            }
            JsonElement root = new JsonParser().parse(text);
            // An array or bare value at the top is no envelope, so it fails as a JSON syntax
            // error.
            if (!root.isJsonObject()) {
                throw new JsonSyntaxException("not a server envelope: " + text);
            }
            JsonObject envelope = root.getAsJsonObject();
            // A missing or null errcode counts as 0, so an envelope without one is taken as
            // success.
            int errcode = getInt(envelope, "errcode");
            String errmsg = getString(envelope, "errmsg");
            if (errcode != 0) {
                throw new ResponseException(errcode, errmsg);
            }
            JsonElement result = envelope.get("result");
            boolean noResult = result == null || result.isJsonNull();

            if (TaskResult.class.isAssignableFrom(rawType)) {
                // True for TaskResult, NetworkResult and NetworkClientResult themselves. errcode
                // is 0 here, so fromResponse(200, text) parses the same envelope again with
                // org.json and yields code 0.
                if (rawType.isAssignableFrom(NetworkClientResult.class)) {
                    return NetworkClientResult.fromResponse(200, text);
                }
                // An array or primitive result cannot fill a bean, so Gson gets an empty object
                // and the bean keeps its field defaults.
                JsonElement source = (!noResult && result.isJsonObject()) ? result : new JsonObject();
                TaskResult taskResult = gson.fromJson(source, type);
                // Set after Gson runs, because these fields are transient and Gson leaves them
                // unset.
                taskResult.setErrorCode(errcode);
                taskResult.setErrorMessage(errmsg);
                taskResult.setResponse(text);
                return taskResult;
            }
            if (noResult) {
                return null;
            }
            // Follows the NetworkResult convention: result [1,2] asked for as JsonObject returns
            // {"root":[1,2]}.
            if (rawType == JsonObject.class && result.isJsonArray()) {
                JsonObject wrapper = new JsonObject();
                wrapper.add("root", result);
                return wrapper;
            }
            return gson.fromJson(result, type);
        }

        private static int getInt(JsonObject object, String key) {
            JsonElement e = object.get(key);
            return (e == null || e.isJsonNull()) ? 0 : e.getAsInt();
        }

        private static String getString(JsonObject object, String key) {
            JsonElement e = object.get(key);
            return (e == null || e.isJsonNull()) ? null : e.getAsString();
        }
    }
}
