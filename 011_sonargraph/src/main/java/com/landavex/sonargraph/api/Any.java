package com.landavex.sonargraph.api;

import java.util.List;

/**
 * Interface used to access all types of properties.
 * NOTE: Don't change this class, because it is part of a PUBLIC api
 */
public abstract class Any
{
    /**
     * Each subclass reports one Type.
     */
    public enum Type
    {
        STRING,
        LONG,
        LIST;
    }

    public abstract Type getType();

    /**
     * All three accessors return null unless a subclass overrides them, so callers must check
     * getType() or handle null.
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
