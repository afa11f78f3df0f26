/*
 * Declares a named model that reports its name and whether it is logical or physical.
 */
package com.landavex.sonargraph.api.architecture;

import com.landavex.sonargraph.api.INamedElementAccess;

public interface IArchitectureModelAccess extends INamedElementAccess
{
    String getModelName();

    boolean isLogical();

    boolean isPhysical();
}
