/*
 * Computes the set of elements reachable from a root by following getReferenced() transitively,
 * frontier by frontier, and returns the root together with everything reached.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;

import java.util.HashSet;
import java.util.Set;

public final class ClosureComputer
    {
        private ClosureComputer()
        {
        }
        
        public static Set<IWorkspaceDependencyElement> compute(IWorkspaceDependencyElement root)
        {
            assert root != null : "Parameter 'root' of method 'compute' must not be null";
            
            Set<IWorkspaceDependencyElement> newNodes = new HashSet<>();
            Set<IWorkspaceDependencyElement> closure = new HashSet<>(); 
                
            newNodes.add(root);
            closure.add(root);
            
            do
            {
                Set<IWorkspaceDependencyElement> additions = new HashSet<>();
                for (IWorkspaceDependencyElement node : newNodes)
                {
                    for (IWorkspaceDependencyElement dep : node.getReferenced())
                    {
                        // Set.add returns false for an element already seen, so cycles and shared
                        // dependencies are expanded only once and the loop ends.
                        if (closure.add(dep))
                        {
                            additions.add(dep);
                        }
                    }
                }
                // Only newly found elements form the next frontier; for root→A→B the frontiers are
                // {A}, then {B}, then empty, giving {root, A, B}.
                newNodes = additions;
            }
            while(!newNodes.isEmpty());

            return closure;
        }
    }
