/*
 * Access wrapper for an architecture interface that adds nothing beyond the assigned-element
 * listing inherited from ArchitectureBaseElementAccess.
 */
package com.landavex.sonargraph.core.api.model.architecture;

import com.landavex.sonargraph.api.architecture.IInterfaceAccess;
import com.landavex.sonargraph.core.model.architecture.Interface;

final public class InterfaceAccess extends ArchitectureBaseElementAccess implements IInterfaceAccess
{
    public InterfaceAccess(Interface element)
    {
        super(element);
    }
}
