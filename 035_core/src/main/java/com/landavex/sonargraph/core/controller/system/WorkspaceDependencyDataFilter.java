/*
 * Passes every workspace dependency element through: accept returns true for any non-null element.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;

public class WorkspaceDependencyDataFilter
{
    public boolean accept(final IWorkspaceDependencyElement dependencyElement)
    {
        assert dependencyElement != null : "Parameter 'dependencyElement' of method 'accept' must not be null";
        return true;
    }
}
