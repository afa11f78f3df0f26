/*
 * Computes, for a C++ class, struct or union definition, the set of fully qualified names of all
 * its direct and indirect base classes. It finds them by following outgoing INHERITS_FROM and
 * VIRTUALLY_INHERITS_FROM dependencies. computeAttributeForType starts a recursive depth-first
 * walk in collectBaseClasses, and the walk fills one shared set. That set is both the result and
 * the record of bases already visited. The name strings and the description identify the attribute
 * and explain its pattern syntax to users.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.b;

import com.landavex.sonargraph.api.model.IParserDependencyType;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnion;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnionDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;

import gnu.trove.set.hash.THashSet;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class CppExtendsClassAttribute extends c
{
    public String getName()
    {
        return "CppExtendsClass";
    }

    public String getShortName()
    {
        return "ExtendsClass";
    }

    /**
     * The architecture model argument is not consulted; the same text is returned for every model.
     */
    public String getDescription(IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        return "Matches the pattern against the fully qualified C++ name (namespace plus class name with \u2018.\u2019 as separator) of "
                + "any direct or indirect base class of a class."
                + "\n\nIn a physical model a C++ component will only be considered if it contains a type that has the same name as the component."
                + "\n\nPlease note that \u201c*\u201d will match anything except dots (\u2018.\u2019)."
                + "\n\nWildcards: ?=any character, *=any sequence between slashes, **=any sequence";
    }

    public String getMultipleAttributeInfo()
    {
        return "Extends class";
    }

    /**
     * Depth-first walk over inheritance edges: collector gathers the result and also decides which
     * bases still need to be entered.
     */
    private void collectBaseClasses(CppClassStructUnion type, Set<String> collector)
    {
        assert type != null : "Parameter 'type' of method 'collectBaseClasses' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collectBaseClasses' must not be null";

        // Both plain and virtual inheritance are followed, so virtual bases show up in the result
        // like ordinary ones.
        final List<ParserDependency> dependencies = type.getOutgoingDependencies(new IParserDependencyType[] { CppDependencyType.INHERITS_FROM,
                CppDependencyType.VIRTUALLY_INHERITS_FROM });
        for (final ParserDependency next : dependencies)
        {
            // Targets that are not definitions are skipped entirely, and no bases are explored
            // beyond them.
            if (next.getTo() instanceof CppClassStructUnionDefinition)
            {
                final CppClassStructUnionDefinition cls = (CppClassStructUnionDefinition) next.getTo();
                // add returns false for a name already present, so each base is entered only once:
                // in a diamond where A extends B and C and both extend D, D is walked once and a
                // cyclic graph cannot recurse forever; two different definitions with the same
                // qualified name are also explored only once.
                if (collector.add(cls.getFullyQualifiedTypeName()))
                {
                    // enter recursion
                    collectBaseClasses(cls, collector);
                }
            }
        }
    }

    /**
     * params is not used; the result depends only on the type's inheritance edges.
     */
    @Override
    protected Set<String> computeAttributeForType(CppClassStructUnionDefinition type, String[] params)
    {
        assert type != null : "Parameter 'type' of method 'computeAttributeForType' must not be null";

        final Set<String> baseClasses = new THashSet<String>();
        collectBaseClasses(type, baseClasses);

        // With no bases, the shared immutable empty set is returned; otherwise the caller gets the
        // mutable THashSet that was filled here.
        return baseClasses.isEmpty() ? Collections.<String> emptySet() : baseClasses;
    }
}
