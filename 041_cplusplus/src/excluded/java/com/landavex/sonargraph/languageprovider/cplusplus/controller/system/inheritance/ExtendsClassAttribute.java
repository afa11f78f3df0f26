/*
 * Provides the "ExtendsClass" attribute: every direct and indirect base class of a C++ class, each
 * written with '.' instead of "::" and joined by ';'. collectBaseClasses walks plain and virtual
 * inheritance dependencies depth-first into an ordered set, and computeAttribute turns that set
 * into the string. ClassAttributeComputer chooses which definition is passed in.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.inheritance;

import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnion;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnionDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ExtendsClassAttribute extends ClassAttributeComputer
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
        return """
                Matches the pattern against the fully qualified C++ name (namespace plus class name with ‘.’ as separator) of any direct or indirect base class of a class.

                In a physical model a C++ component will only be considered if it contains a type that has the same name as the component.

                Please note that “*” will match anything except dots (‘.’).

                Wildcards: ?=any character, *=any sequence between slashes, **=any sequence""";
    }

    /**
     * The recursion continues only when add returns true. A base reached twice, as in diamond
     * inheritance, is therefore listed once and walked once, and an inheritance loop cannot
     * recurse without end.
     */
    private void collectBaseClasses(CppClassStructUnion type, Set<CppClassStructUnionDefinition> result)
    {
        final List<ParserDependency> deps = type.getOutgoingDependencies(CppDependencyType.INHERITS_FROM, CppDependencyType.VIRTUALLY_INHERITS_FROM);
        for (ParserDependency dep : deps)
        {
            final CppClassStructUnionDefinition cls = (CppClassStructUnionDefinition) dep.getTo();
            if (result.add(cls))
            {
                collectBaseClasses(cls, result);
            }
        }
    }

    @Override
    protected String computeAttribute(CppClassStructUnionDefinition type, String[] params)
    {
        // LinkedHashSet keeps the order of discovery. For example, if ns::C inherits ns::B and
        // ns::B inherits ns::A, collecting from C adds B, then recurses into B and adds A, which
        // gives "ns.B;ns.A". A class with no bases gives an empty string.
        final Set<CppClassStructUnionDefinition> baseClasses = new LinkedHashSet<>();
        final StringBuilder sb = new StringBuilder();
        collectBaseClasses(type, baseClasses);

        for (CppClassStructUnionDefinition cls : baseClasses)
        {
            // The separator goes only between entries, so there is no leading or trailing ';'.
            if (sb.length() > 0)
            {
                sb.append(';');
            }
            sb.append(cls.getName().replace("::", "."));
        }

        return sb.toString();
    }
}
