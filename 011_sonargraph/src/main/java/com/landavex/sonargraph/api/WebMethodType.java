package com.landavex.sonargraph.api;

import java.util.ArrayList;
import java.util.List;

/**
 * HTTP methods of web resources and web calls. PATCH is not among them.
 */
public enum WebMethodType
{
    GET,
    POST,
    HEAD,
    OPTIONS,
    PUT,
    DELETE,
    TRACE;

    public static List<String> asList()
    {
        final List<String> result = new ArrayList<>(values().length);
        for (final WebMethodType next : values())
        {
            result.add(next.name());
        }
        return result;
    }
}
