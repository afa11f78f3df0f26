/*
 * Computes, for one C++ class, struct or union definition, the set of fully qualified names of
 * every base class it reaches through plain or virtual inheritance, directly or through other
 * bases. The shared base class calls computeAttributeForType, caches the returned set, and merges
 * it per component or per logical element so architecture patterns can be matched against those
 * names. The recursive walk in collectBaseClasses fills a single caller-owned set, which also
 * serves as the visited marker.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.architecture;

import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnion;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnionDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;

import gnu.trove.set.hash.THashSet;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class CppExtendsClassRetriever extends CppTypeBasedAttributeRetriever
{

    @Override
    public String getName()
    {
        return "CppExtendsClass";
    }

    @Override
    public String getShortName()
    {
        return "ExtendsClass";
    }

    @Override
    public String getDescription(IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        // The "direct or indirect" wording matches the recursive walk below, which follows the
        // inheritance chain to its end.
        return "Matches the pattern against the fully qualified C++ name "
                +
                "(namespace plus class name with ‘.’ as separator)"
                +
                " of any direct or indirect base class of a class.\n\n"
                +
                "In a physical model a C++ component will only be considered if it contains a type that has the same name as the component.\n\n"
                +
                "Please note that “*” will match anything except dots (‘.’).\n\n"
                + "Wildcards: ?=any character, *=any sequence between slashes, **=any sequence";
    }

    @Override
    public String getMultipleAttributeInfo()
    {
        return "Extends class";
    }

    /**
     * Depth-first walk that recurses only when add returns true. In a diamond where D inherits
     * from B and C, and both inherit from A, A is added once and its bases are walked once; the
     * same check also stops the walk on a cycle.
     */
    private void collectBaseClasses(CppClassStructUnion type, Set<String> collector)
    {
        assert type != null : "Parameter 'type' of method 'collectBaseClasses' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collectBaseClasses' must not be null";

        final List<ParserDependency> dependencies = type.getOutgoingDependencies(CppDependencyType.INHERITS_FROM,
                CppDependencyType.VIRTUALLY_INHERITS_FROM);

        for (ParserDependency next : dependencies)
        {
            // Only targets that are definitions are recorded and followed; any other inheritance
            // target adds no name and ends that branch.
            if (next.getTo() instanceof CppClassStructUnionDefinition)
            {
                final CppClassStructUnionDefinition cls = (CppClassStructUnionDefinition) next.getTo();
                if (collector.add(cls.getFullyQualifiedTypeName()))
                {
                    collectBaseClasses(cls, collector);
                }
            }
        }
    }

    @Override
    protected Set<String> computeAttributeForType(CppClassStructUnionDefinition type, String[] params)
    {
        assert type != null : "Parameter 'type' of method 'computeAttributeForType' must not be null";

        final Set<String> collector = new THashSet<>();
        collectBaseClasses(type, collector);
        // A class with no matching bases yields the shared empty set, not the freshly created
        // collector.
        return collector.isEmpty() ? Collections.<String> emptySet() : collector;
    }
}
