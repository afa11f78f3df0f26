/*
 * Exposes an architecture base element through IUnassignedExternalAccess; its behaviour, such as
 * listing assigned elements, is inherited unchanged from ArchitectureBaseElementAccess.
 */
package com.landavex.sonargraph.core.api.model.architecture;

import com.landavex.sonargraph.api.architecture.IUnassignedExternalAccess;
import com.landavex.sonargraph.core.model.architecture.ArchitectureBaseElement;

final public class UnassignedExternalAccess extends ArchitectureBaseElementAccess implements IUnassignedExternalAccess
{
    public UnassignedExternalAccess(ArchitectureBaseElement element)
    {
        super(element);
    }
}
