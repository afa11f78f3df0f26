/*
 * Exposes an architecture base element through IUnassignedInternalAccess, with all behaviour,
 * including the assigned-element listing, inherited from ArchitectureBaseElementAccess.
 */
package com.landavex.sonargraph.core.api.model.architecture;

import com.landavex.sonargraph.api.architecture.IUnassignedInternalAccess;
import com.landavex.sonargraph.core.model.architecture.ArchitectureBaseElement;

final public class UnassignedInternalAccess extends ArchitectureBaseElementAccess implements IUnassignedInternalAccess
{
    public UnassignedInternalAccess(ArchitectureBaseElement element)
    {
        super(element);
    }
}
