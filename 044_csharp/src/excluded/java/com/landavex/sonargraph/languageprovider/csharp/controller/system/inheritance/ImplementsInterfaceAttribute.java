/*
 * Gathers the fully qualified names of the interfaces a C# type implements, whether directly,
 * through super-interfaces, or inherited from base classes. For every part of the type it walks
 * the outgoing supertype dependencies and records the targets that are interfaces. It also merges
 * each target's own cached set obtained through getData, so the walk climbs the whole hierarchy.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.inheritance;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.CSharpDependencyType;

import java.util.List;
import java.util.Set;

public final class ImplementsInterfaceAttribute extends AbstractSupertypeAttribute
{
    @Override
    public String getName()
    {
        return "CSharpImplementsInterface";
    }

    @Override
    public String getShortName()
    {
        return "ImplementsInterface";
    }

    @Override
    public String getDescription(IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        return "Matches the pattern against the fully qualified C# name (namespace plus class name separated by ‘.’) of any interface implemented by the class."
                + "\n\nIn a physical model a C# component will only be considered if it contains a type that has the same name as the component."
                + "\n\nPlease note that “*” will match anything except dots (‘.’)." + "\n\nWildcards: " + WILDCARD_HELP;
    }

    @Override
    public String getMultipleAttributeInfo()
    {
        return "Implements interface";
    }

    @Override
    protected final void collectNames(IWorkerContext workerContext, CSharpType type, Set<String> collector)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'collectInterfaces' must not be null";
        assert type != null : "Parameter 'type' of method 'collectInterfaces' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collect' must not be null";

        // Every part contributes, and duplicates reached from several parts or paths collapse in
        // the set.
        for (CSharpType typePart : type.getParts())
        {
            // An interface part's supertypes come only from EXTENDS, while a class part also has
            // IMPLEMENTS; both kinds are needed to reach every interface.
            List<ParserDependency> dependencies = typePart.isInterface() ? typePart.getOutgoingDependencies(CSharpDependencyType.EXTENDS)
                    : typePart.getOutgoingDependencies(CSharpDependencyType.EXTENDS, CSharpDependencyType.IMPLEMENTS);

            if (dependencies.isEmpty())
            {
                continue;
            }
            for (ParserDependency next : dependencies)
            {
                // Cancellation stops the walk and keeps only the names already collected.
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                CSharpType to = (CSharpType) next.getTo();
                // Base classes are not recorded themselves but are still recursed into below, so
                // for class C : B, I1 with B : I2 the result is {I1, I2}.
                if (to.isInterface())
                {
                    collector.add(to.getFullyQualifiedTypeName());
                }

                Set<String> nextData = getData(workerContext, to);
                if (!nextData.isEmpty())
                {
                    collector.addAll(nextData);
                }
            }
        }
    }
}
