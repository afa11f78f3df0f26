/*
 * Creates named elements under a given parent, or with a null parent by default.
 */
package com.landavex.sonargraph.core.persistence.snapshot;

import com.landavex.sonargraph.core.model.element.NamedElement;

public interface INamedElementFactory
{
    NamedElement create(final NamedElement parent);

    default NamedElement create()
    {
        return create(null);
    }
}
