/*
 * Collects the fully qualified names of every direct and indirect supertype of a C# type, classes
 * and interfaces alike. collectNames reads the supertype dependencies of the type, records each
 * target, and merges the target's cached set from getData. That recursion reaches the top of the
 * hierarchy.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.inheritance;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.CSharpDependencyType;

import java.util.List;
import java.util.Set;

public final class TypeOfAttribute extends AbstractSupertypeAttribute
{
    @Override
    public String getName()
    {
        return "CSharpTypeOf";
    }

    @Override
    public String getShortName()
    {
        return "TypeOf";
    }

    @Override
    public String getDescription(IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        return "Matches the pattern against the fully qualified C# name (namespace plus class name separated by ‘.’) of any direct or indirect super type."
                + "\n\nIn a physical model a C# component will only be considered if it contains a type that has the same name as the component."
                + "\n\nPlease note that “*” will match anything except dots (‘.’)." + "\n\nWildcards: " + WILDCARD_HELP;
    }

    @Override
    public String getMultipleAttributeInfo()
    {
        return "Type of";
    }

    @Override
    protected final void collectNames(IWorkerContext workerContext, CSharpType type, Set<String> collector)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'collectInterfaces' must not be null";
        assert type != null : "Parameter 'type' of method 'collectInterfaces' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collect' must not be null";

        // Unlike the other two supertype attributes, dependencies come from the type itself rather
        // than from getParts(); interfaces use EXTENDS only, classes use EXTENDS and IMPLEMENTS.
        List<ParserDependency> dependencies = type.isInterface() ? type.getOutgoingDependencies(CSharpDependencyType.EXTENDS)
                : type.getOutgoingDependencies(CSharpDependencyType.EXTENDS, CSharpDependencyType.IMPLEMENTS);

        // With no supertypes the collector stays empty, and getData caches that as the empty set.
        if (dependencies.isEmpty())
        {
            return;
        }
        for (ParserDependency next : dependencies)
        {
            // On cancellation the walk returns with only the names gathered so far.
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            CSharpType to = (CSharpType) next.getTo();
            // Every target is recorded, whether class or interface: for C : B, I1 with B : I2 the
            // set becomes {B, I1, I2}.
            collector.add(to.getFullyQualifiedTypeName());

            Set<String> nextData = getData(workerContext, to);
            if (!nextData.isEmpty())
            {
                collector.addAll(nextData);
            }
        }
    }
}
