/*
 * Wraps the model's root NamedElement as an access object whose parent is always null, so upward
 * navigation stops here.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class RootAccess extends ElementAccess<NamedElement>
{
    public RootAccess(NamedElement root)
    {
        super(root);
    }

    @Override
    public INamedElementAccess getParent()
    {
        return null;
    }
}
