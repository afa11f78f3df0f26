/*
 * Tests an element's runtime class against a stored type, either for that exact class or for the
 * type and any of its subtypes.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class NamedElementClassFilter
{
    private final Class<?> elementType;
    private final boolean exactMatch;

    public NamedElementClassFilter(Class<?> clazz, boolean matchExact)
    {
        elementType = clazz;
        exactMatch = matchExact;
    }

    public boolean matches(NamedElement element)
    {
        if (exactMatch)
        {
            // Exact mode rejects subclasses; a filter for a base type then matches only instances
            // of that very class.
            return elementType.equals(element.getClass());
        }
        return elementType.isAssignableFrom(element.getClass());
    }

    public Class<?> getElementType()
    {
        return elementType;
    }
}
