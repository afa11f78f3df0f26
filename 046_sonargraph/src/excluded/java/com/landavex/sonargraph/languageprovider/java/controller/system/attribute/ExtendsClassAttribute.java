/*
 * Computes, for a class, the fully qualified names of its base classes by following its single
 * extends dependency. It adds the base class and merges what getData returns for it, so in a chain
 * C extends B extends A the set holds B plus whatever was gathered for B. Interfaces are excluded
 * through collectFor. An extends target that is an interface is logged as a warning instead of
 * being collected.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.attribute;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;

import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ExtendsClassAttribute extends AbstractTypeDataCollector
{
    private static final Logger LOG = LoggerFactory.getLogger(ExtendsClassAttribute.class);

    public ExtendsClassAttribute()
    {
        super();
    }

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
    public String getDescription(IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        return "Matches the pattern against the fully qualified Java name of any direct or indirect base class of a non-interface type.\n\nIn a physical model only the Java main type (i.e. the type matching the component's name) is considered. This only works on 'internal' types.\n\nPlease note that “*” will match anything except dots ('.').\n\nWildcards: ?=any character, *=any sequence between slashes, **=any sequence";
    }

    @Override
    public String getMultipleAttributeInfo()
    {
        return "Extends class";
    }

    /**
     * Restricts the attribute to non-interface types; collectTypeNames also uses it to test the
     * extends target.
     */
    @Override
    protected boolean collectFor(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'collectFor' must not be null";

        return !type.isInterface();
    }

    @Override
    protected void collectTypeNames(IWorkerContext workerContext, JavaType type, Set<String> collector)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'collectInterfaces' must not be null";
        assert type != null : "Parameter 'type' of method 'collectInterfaces' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collect' must not be null";
        assert !type.isInterface() : "No interface expected";

        final List<ParserDependency> dependencies = type.getOutgoingDependencies(new IParserDependencyType[] { JavaDependencyType.EXTENDS });
        // Only exactly one extends dependency is followed; with none, or with more than one,
        // nothing is added and the collector is left unchanged.
        if (dependencies.size() == 1)
        {
            final JavaType baseClass = (JavaType) dependencies.get(0).getTo();

            if (collectFor(baseClass))
            {
                collector.add(baseClass.getFullyQualifiedTypeName());

                // For C extends B, this adds B's own set after B itself, which gives the indirect
                // base classes when that set holds them.
                final Set<String> nextData = getData(workerContext, baseClass);
                if (!nextData.isEmpty())
                {
                    collector.addAll(nextData);
                }
            }
            else
            {
                // An interface as extends target is reported with both types' debug info, and
                // neither its name nor further data is collected.
                LOG.warn("'Extends' dependency 'to' endpoint must not be an interface!\n" + type.getDebugInfo() + "\n [extends]\n"
                        + baseClass.getDebugInfo());
            }
        }
    }
}
