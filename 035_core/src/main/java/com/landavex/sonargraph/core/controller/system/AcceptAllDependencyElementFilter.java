/*
 * Filter that accepts every workspace dependency element, returning true for any argument,
 * including null.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;

public class AcceptAllDependencyElementFilter
{
    public boolean accept(final IWorkspaceDependencyElement dependencyElement)
    {
        return true;
    }
}
