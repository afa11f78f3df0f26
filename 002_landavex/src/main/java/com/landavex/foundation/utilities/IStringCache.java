/*
 * Declares a single lookup that returns the cached string for a given string.
 */
package com.landavex.foundation.utilities;

public interface IStringCache
{
    public String getCachedString(String string);
}
