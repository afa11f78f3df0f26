/*
 * Filter for workspace dependency elements that accepts every element; accept asserts a non-null
 * argument and always returns true.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;

public class WorkspaceDependencyFilter
{
    public boolean accept(IWorkspaceDependencyElement dependencyElement)
    {
        assert dependencyElement != null : "Parameter 'dependencyElement' of method 'accept' must not be null";
        return true;
    }
}
