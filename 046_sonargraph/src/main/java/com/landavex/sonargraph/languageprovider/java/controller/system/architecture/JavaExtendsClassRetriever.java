/*
 * Computes, for a non-interface Java type, the fully qualified names of its base classes, direct
 * and indirect, by following the EXTENDS dependency upward. collectFor rejects interfaces, both as
 * the filtered type and as a base. collect adds the direct base's name and then the base's own
 * set, obtained through the inherited getData, which computes and stores each type's set, so a
 * chain of classes shares one recursive walk.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.architecture;

import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;

import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class JavaExtendsClassRetriever extends JavaTypeHierarchyRetriever
{
    @SuppressWarnings("hiding")
    private static final Logger LOGGER = LoggerFactory.getLogger(JavaExtendsClassRetriever.class);

    @Override
    public String getName()
    {
        return "JavaExtendsClass";
    }

    @Override
    public String getShortName()
    {
        return "ExtendsClass";
    }

    @Override
    public String getDescription(IArchitecturalModelProvider.ArchitectureModel architecturalModel)
    {
        return "Matches the pattern against the fully qualified Java name of any direct or indirect base class of a non-interface type.\n\n"
                + GENERAL_DESCRIPTION;
    }

    @Override
    public String getMultipleAttributeInfo()
    {
        return "Extends class";
    }

    @Override
    protected boolean collectFor(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'collectFor' must not be null";

        return !type.isInterface();
    }

    @Override
    protected void collect(IWorkerContext workerContext, JavaType type, Set<String> collector)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'collectInterfaces' must not be null";
        assert type != null : "Parameter 'type' of method 'collectInterfaces' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collect' must not be null";
        assert !type.isInterface() : "No interface expected";

        final List<ParserDependency> dependencies = type.getOutgoingDependencies(JavaDependencyType.EXTENDS);
        // Only a type with exactly one EXTENDS dependency contributes; with none, or with several,
        // the collector stays empty and an empty set is stored.
        if (dependencies.size() == 1)
        {
            final JavaType baseClass = (JavaType) dependencies.get(0).getTo();
            if (collectFor(baseClass))
            {
                collector.add(baseClass.getFullyQualifiedTypeName());
                // Recursion: for C extends B extends A, getData(C) adds "B" here and then merges
                // getData(B), which holds "A", giving {B, A}.
                final Set<String> nextData = getData(workerContext, baseClass);
                if (!nextData.isEmpty())
                {
                    collector.addAll(nextData);
                }
            }
            else
            {
                // An interface as base is logged and contributes nothing, neither its own name nor
                // anything above it.
                LOGGER.warn("'Extends' dependency 'to' endpoint must not be an interface!\n" + type.getDebugInfo() + "\n [" + "extends" + "]\n"
                        + baseClass.getDebugInfo());
            }
        }
    }
}
