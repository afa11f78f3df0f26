/*
 * Builds one ';'-joined string of the interfaces a C# class or struct implements directly, through
 * its base classes, or through interfaces those interfaces extend. getValue fills a LinkedHashSet
 * through collectSupertypes, which climbs the EXTENDS edges of classes. collectSupertypes hands
 * each IMPLEMENTS target to collectInterfaces, which walks from interface to interface. The shared
 * set removes duplicates and keeps the order in which interfaces were first found.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.inheritance;

import com.landavex.sonargraph.api.model.IParserDependencyType;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.CSharpDependencyType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeKind;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ImplementsInterfaceValueProvider extends AbstractTypeValueProvider
{
    public String getName()
    {
        return "CSharpImplementsInterface";
    }

    public String getShortName()
    {
        return "ImplementsInterface";
    }

    public String getDescription(IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        return "Matches the pattern against the fully qualified C# name (namespace plus class name separated by ‘.’) of any interface implemented by the class.\n\n"
                + "In a physical model a C# component will only be considered if it contains a type that has the same name as the component.\n\n"
                + "Please note that “*” will match anything except dots (‘.’).\n\n"
                + "Wildcards: ?=any character, *=any sequence between slashes, **=any sequence";
    }

    /**
     * Follows EXTENDS edges from an interface to further interfaces, depth first. Targets that are
     * not interfaces are skipped. A target already in the set is neither added nor walked again,
     * so an interface reached by two paths appears once.
     */
    private void collectInterfaces(ProgrammingElement type, Set<ProgrammingElement> result)
    {
        @SuppressWarnings("unchecked")
        final List<ParserDependency> deps = type.getOutgoingDependencies(new IParserDependencyType[] { CSharpDependencyType.EXTENDS });

        for (ParserDependency dep : deps)
        {
            final CSharpType target = (CSharpType) dep.getTo();
            if (target.isInterface() && result.add(target))
            {
                collectInterfaces(target, result);
            }
        }
    }

    private void collectSupertypes(CSharpType type, Set<ProgrammingElement> result)
    {
        @SuppressWarnings("unchecked")
        final List<ParserDependency> deps = type.getOutgoingDependencies(new IParserDependencyType[] { CSharpDependencyType.EXTENDS,
                CSharpDependencyType.IMPLEMENTS });

        for (ParserDependency dep : deps)
        {
            final ProgrammingElement target = dep.getTo();

            // EXTENDS edges are followed only when the current type is a class, so a struct's
            // EXTENDS edges add nothing. For a class, the recursion also gathers the interfaces of
            // every base class.
            if (dep.getDependencyType() == CSharpDependencyType.EXTENDS)
            {
                if (type.isClass())
                {
                    collectSupertypes((CSharpType) target, result);
                }
            }
            else
            {
                // Each IMPLEMENTS target is added without an interface check, and its extended
                // interfaces are walked only when it is new to the set.
                if (result.add(target))
                {
                    collectInterfaces(target, result);
                }
            }
        }
    }

    @Override
    protected String getValue(CSharpType type, String[] params)
    {
        final StringBuilder sb = new StringBuilder();

        // Types that are neither class nor struct, such as interfaces, fall through to the empty
        // string.
        if (type.isClass() || (type.getKind() == TypeKind.STRUCT))
        {
            final Set<ProgrammingElement> interfaces = new LinkedHashSet<>();

            collectSupertypes(type, interfaces);

            for (ProgrammingElement iface : interfaces)
            {
                if (sb.length() > 0)
                {
                    sb.append(';');
                }

                String name = iface.getName();
                // Drops everything up to and including the first "::". For example, interfaces
                // found as "Lib::Ns.IA" and "Lib::Ns.IB" give "Ns.IA;Ns.IB".
                name = name.substring(name.indexOf("::") + 2);
                sb.append(name);
            }
        }

        return sb.toString();
    }
}
