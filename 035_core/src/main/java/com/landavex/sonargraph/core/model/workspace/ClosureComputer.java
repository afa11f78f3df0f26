/*
 * Collects every element reachable from a root through getReferenced, the root included, by
 * expanding only the elements found in the previous round.
 */
package com.landavex.sonargraph.core.model.workspace;

import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;

import gnu.trove.set.hash.THashSet;

import java.util.Set;

public final class ClosureComputer
{
    private ClosureComputer()
    {
    }

    public static Set<IWorkspaceDependencyElement> compute(IWorkspaceDependencyElement root)
    {
        assert root != null : "Parameter 'root' of method 'compute' must not be null";

        // newNodes is the frontier of the current round; closure is every element seen so far.
        Set<IWorkspaceDependencyElement> newNodes = new THashSet<IWorkspaceDependencyElement>();
        Set<IWorkspaceDependencyElement> closure = new THashSet<IWorkspaceDependencyElement>();

        newNodes.add(root);
        closure.add(root);
        do
        {
            Set<IWorkspaceDependencyElement> additions = new THashSet<IWorkspaceDependencyElement>();
            for (IWorkspaceDependencyElement node : newNodes)
            {
                for (IWorkspaceDependencyElement dep : node.getReferenced())
                {
                    // add returns false for elements already seen, so cycles end and each
                    // element's references are read at most once. Example: A references B, B
                    // references A and C; rounds are {A} adds B, {B} adds C, {C} adds nothing,
                    // result {A, B, C}.
                    if (closure.add(dep))
                    {
                        additions.add(dep);
                    }
                }
            }
            newNodes = additions;
        }
        while (!newNodes.isEmpty());

        return closure;
    }
}
