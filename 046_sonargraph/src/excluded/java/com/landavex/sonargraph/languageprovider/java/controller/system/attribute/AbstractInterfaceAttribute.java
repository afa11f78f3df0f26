/*
 * Gathers, for a Java type, the fully qualified names of interfaces reached through its outgoing
 * extends and implements dependencies; subclasses supply the attribute's names and descriptions.
 * The final collectTypeNames walks each direct supertype and adds it when it is an interface. It
 * also merges the set getData returns for that supertype, so names gathered for supertypes flow
 * into this type's set.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.attribute;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;

import java.util.List;
import java.util.Set;

public abstract class AbstractInterfaceAttribute extends AbstractTypeDataCollector
{
    @Override
    protected final void collectTypeNames(IWorkerContext workerContext, JavaType type, Set<String> collector)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'collectInterfaces' must not be null";
        assert type != null : "Parameter 'type' of method 'collectInterfaces' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collect' must not be null";

        final List<ParserDependency> dependencies = type.getOutgoingDependencies(new IParserDependencyType[] { JavaDependencyType.EXTENDS,
                JavaDependencyType.IMPLEMENTS });

        if (!dependencies.isEmpty())
        {
            for (final ParserDependency next : dependencies)
            {
                // Cancellation is checked once per dependency, and names already added stay in the
                // collector.
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                final JavaType to = (JavaType) next.getTo();
                if (to.isInterface())
                {
                    collector.add(to.getFullyQualifiedTypeName());
                }

                final Set<String> nextData = getData(workerContext, to);
                if (!nextData.isEmpty())
                {
                    collector.addAll(nextData);
                }
            }
        }
    }
}
