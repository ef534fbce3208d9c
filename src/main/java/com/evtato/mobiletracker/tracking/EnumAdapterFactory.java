/*
 * Gives Gson adapters that write the Tracking.Type and Tracking.Event enums as their one-letter
 * short codes instead of constant names, and read those codes back. Gson calls create for each
 * type it meets. The factory answers only for those two enum classes and returns null otherwise,
 * which tells Gson to use its own handling. Each adapter turns a null value into JSON null and a
 * JSON null back into a null value.
 */
package com.evtato.mobiletracker.tracking;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.evtato.mobiletracker.tracking.Tracking.Event;
import com.evtato.mobiletracker.tracking.Tracking.Type;

import java.io.IOException;

/**
 * Custom TypeAdapter helper class for Gson
 */
public class EnumAdapterFactory implements TypeAdapterFactory
{
    @Override
    @SuppressWarnings("rawtypes")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type)
    {
        // get which tracking class use this factory
        Class<? super T> rawType = type.getRawType();

        TypeAdapter<T> typeAdapter = null;

        // Type and Event need separate adapters because their code sets overlap: "I" means
        // IMMEDIATELY for Type but INSTALLED for Event, so the raw type must pick the decoder.
        if (rawType == Type.class)
        { typeAdapter = new EnumTypeAdapter(); }

        else if (rawType == Event.class)
        { typeAdapter = new EnumEventAdapter(); }

        return typeAdapter;
    }


    // Gson TypeAdapter implements

    private class EnumTypeAdapter<T> extends TypeAdapter<T>
    {
        @Override
        public void write(JsonWriter out, T value) throws IOException
        {
            if (value == null)
            { out.nullValue(); }

            else
            { out.value(((Type) value).toShortCode()); }
        }


        @Override
        public T read(JsonReader in) throws IOException
        {
            T result = null;

            if (in.peek() == JsonToken.NULL)
            { in.nextNull(); }

            else
            { result = (T) Type.valueOfShort(in.nextString()); }

            return result;
        }
    }


    private class EnumEventAdapter<T> extends TypeAdapter<T>
    {
        @Override
        public void write(JsonWriter out, T value) throws IOException
        {
            if (value == null)
            { out.nullValue(); }

            else
            { out.value(((Event) value).toShortCode()); }
        }


        @Override
        public T read(JsonReader in) throws IOException
        {
            T result = null;

            if (in.peek() == JsonToken.NULL)
            { in.nextNull(); }

            else
            { result = (T) Event.valueOfShort(in.nextString()); }

            return result;
        }
    }
}
