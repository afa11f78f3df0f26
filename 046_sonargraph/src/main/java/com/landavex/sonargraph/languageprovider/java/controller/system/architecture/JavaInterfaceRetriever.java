/*
 * Provides the collect step shared by the interface retrievers. It follows each EXTENDS and
 * IMPLEMENTS dependency of a type, records the target's name when the target is an interface, and
 * merges in the target's own set obtained through getData. Targets that are classes still pass on
 * their interfaces: for C extends B implements I, where B implements J, C's set is {I, J}.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.architecture;

import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;

import java.util.List;
import java.util.Set;

public abstract class JavaInterfaceRetriever extends JavaTypeHierarchyRetriever
{
    @Override
    protected final void collect(IWorkerContext workerContext, JavaType type, Set<String> collector)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'collectInterfaces' must not be null";
        assert type != null : "Parameter 'type' of method 'collectInterfaces' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collect' must not be null";

        final List<ParserDependency> dependencies = type.getOutgoingDependencies(JavaDependencyType.EXTENDS, JavaDependencyType.IMPLEMENTS);

        if (!dependencies.isEmpty())
        {
            for (ParserDependency next : dependencies)
            {
                if (workerContext.hasBeenCanceled()) // fast escape
                {
                    return;
                }

                final JavaType to = (JavaType) next.getTo();
                // A class target adds no name of its own here, but it is still recursed into
                // below.
                if (to.isInterface())
                {
                    collector.add(to.getFullyQualifiedTypeName());
                }
                // The recursion runs for interface and class targets alike, so both the interfaces
                // of base classes and the super-interfaces end up in the set.
                final Set<String> nextData = getData(workerContext, to);
                if (!nextData.isEmpty())
                {
                    collector.addAll(nextData);
                }
            }
        }
    }
}
