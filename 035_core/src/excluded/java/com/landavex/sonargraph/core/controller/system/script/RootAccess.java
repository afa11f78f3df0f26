/*
 * Script access for the top of the element tree. getParent always returns null, which ends any
 * walk up through the parents.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.plugin.api.INamedElementAccess;

public final class RootAccess extends ElementAccess<NamedElement>
{
    public RootAccess(NamedElement element)
    {
        super(element);
    }

    @Override
    public INamedElementAccess getParent()
    {
        return null;
    }

}
