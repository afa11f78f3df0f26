/*
 * Abstract tagged value: each subclass reports its kind through getType and overrides the matching
 * accessor.
 */
package com.landavex.sonargraph.plugin.api.any;

import java.util.List;

public abstract class Any
{
    public enum Type
    {
        STRING,
        LONG,
        LIST;
    }

    public abstract Type getType();

    /**
     * The base accessors return null for any kind a subclass does not override.
     */
    public String asString()
    {
        return null;
    }

    public Long asLong()
    {
        return null;
    }

    public List<Any> asList()
    {
        return null;
    }
}
