/*
 * Reads a YAML file that may hold several documents, parsing it with SnakeYAML's
 * `SafeConstructor`. Each non-null document becomes one flat map whose keys are property paths.
 * `convertToMap` turns nested maps into maps with string keys, wrapping non-string keys in
 * brackets. `buildFlattenedMap` then walks the result recursively, producing keys such as
 * "server.port" or "list[0].name". A later document overwrites entries with the same key from
 * earlier ones, and `LinkedHashMap` keeps keys in the order they first appear.
 */
package com.landavex.sonargraph.plugin.spring.microservices.persistence;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileReader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class YamlFileReader
{

    public Map<String, Object> read(TFile yamlFile) throws FileNotFoundException, IOException
    {
        final Map<String, Object> map = new LinkedHashMap<>();
        try (Reader reader = new TFileReader(yamlFile))
        {
            final Yaml yaml = new Yaml(new SafeConstructor());
            for (Object object : yaml.loadAll(reader))
            {
                // An empty document yields null and contributes nothing.
                if (object != null)
                {
                    map.putAll(createFlattenedMap(convertToMap(object)));
                }
            }
        }
        return map;
    }

    private Map<String, Object> convertToMap(Object object)
    {
        assert object != null : "Parameter 'object' of method 'convertToMap' must not be null";
        final Map<String, Object> result = new LinkedHashMap<>();
        // A scalar document such as "hello" becomes {"document": "hello"}.
        if (!(object instanceof Map))
        {
            // A document that is not a map is stored as a whole
            result.put("document", object);
            return result;
        }

        final Map<?, ?> map = (Map<?, ?>) object;

        for (Map.Entry<?, ?> entry : map.entrySet())
        {
            Object value = entry.getValue();
            if (entry.getValue() instanceof Map)
            {
                value = convertToMap(value);
            }
            if (entry.getKey() instanceof CharSequence)
            {
                result.put(entry.getKey().toString(), value);
            }
            else
            {
                // Non-string keys are wrapped in brackets
                result.put("[" + entry.getKey().toString() + "]", value);
            }
        }
        return result;
    }

    private Map<String, Object> createFlattenedMap(Map<String, Object> source)
    {
        assert source != null : "Parameter 'source' of method 'createFlattenedMap' must not be null";
        final Map<String, Object> result = new LinkedHashMap<>();
        buildFlattenedMap(result, source, null);
        return result;
    }

    @SuppressWarnings("unchecked")
    private void buildFlattenedMap(Map<String, Object> result, Map<String, Object> source, String path)
    {
        assert result != null : "Parameter 'result' of method 'buildFlattenedMap' must not be null";
        assert source != null : "Parameter 'source' of method 'buildFlattenedMap' must not be null";

        for (Map.Entry<String, Object> nextEntry : source.entrySet())
        {
            String key = nextEntry.getKey();
            Object value = nextEntry.getValue();
            // The top-level call passes a null path, so top-level keys stay as they are. For
            // example, {a:{b:"x"}} gives "a.b", and {a:{"[1]":"x"}} gives "a[1]".
            if (path != null && path.trim().length() > 0)
            {
                if (key.startsWith("["))
                {
                    key = path + key;
                }
                else
                {
                    key = path + "." + key;
                }
            }
            // Non-string scalars such as an `Integer` skip this branch and are stored as the
            // object itself in the last branch.
            if (value instanceof String)
            {
                result.put(key, value);
            }
            else if (value instanceof Map)
            {
                // Need a compound key
                final Map<String, Object> map = (Map<String, Object>) value;
                buildFlattenedMap(result, map, key);
            }
            else if (value instanceof Collection)
            {
                // Need a compound key
                final Collection<Object> collection = (Collection<Object>) value;
                if (collection.isEmpty())
                {
                    // An empty list is stored as an empty string, so its key still appears.
                    result.put(key, "");
                }
                else
                {
                    // Each element is wrapped in a single-entry map keyed "[i]" and flattened
                    // under the list's key. For example, servers: [{host: h1}, h2] gives
                    // "servers[0].host"="h1" and "servers[1]"="h2". Map elements go through
                    // `convertToMap` first so their keys are strings, and nested lists produce
                    // keys like "k[0][0]".
                    int count = 0;
                    for (Object object : collection)
                    {
                        buildFlattenedMap(result, Collections.singletonMap("[" + (count++) + "]",
                                object instanceof Map ? convertToMap(object) : object), key);
                    }
                }
            }
            else
            {
                // A null value is stored as an empty string.
                result.put(key, (value != null ? value : ""));
            }
        }
    }
}
