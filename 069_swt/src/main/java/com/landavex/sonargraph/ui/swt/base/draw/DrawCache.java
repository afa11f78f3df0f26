/*
 * Stores drawing objects under non-empty string keys and hands them back cast to a requested
 * class, checking the presence and class by assertion. The constructor is package-private, so only
 * the draw package creates caches.
 */
package com.landavex.sonargraph.ui.swt.base.draw;

import gnu.trove.map.hash.THashMap;

import java.util.Map;

public final class DrawCache
{
    private final Map<String, Object> m_cache = new THashMap<>();

    DrawCache()
    {
    }

    public void put(String key, Object object)
    {
        assert key != null && key.length() > 0 : "Parameter 'key' of method 'put' must not be empty";
        m_cache.put(key, object);
    }

    /**
     * The key must be present and hold an instance of clazz; with assertions off, a missing key
     * returns null and a wrong class surfaces as a ClassCastException where the caller uses the
     * result.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> clazz)
    {
        assert key != null && key.length() > 0 : "Parameter 'key' of method 'get' must not be empty";
        assert clazz != null : "Parameter 'clazz' of method 'get' must not be null";

        Object object = m_cache.get(key);

        assert object != null : "Parameter 'object' of method 'get' must not be null";
        assert clazz.isAssignableFrom(object.getClass()) : "Unexpected class: " + object.getClass() + " (" + clazz + ")";

        return (T) object;
    }

    public boolean isEmpty()
    {
        return m_cache.isEmpty();
    }
}
