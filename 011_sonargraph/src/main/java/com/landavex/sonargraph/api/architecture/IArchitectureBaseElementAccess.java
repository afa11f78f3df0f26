/*
 * Declares a named architecture element that exposes the elements assigned to it.
 */
package com.landavex.sonargraph.api.architecture;

import com.landavex.sonargraph.api.INamedElementAccess;

import java.util.List;

public interface IArchitectureBaseElementAccess extends INamedElementAccess
{
    List<IAssignableElementAccess> getAssignedElements();
}
