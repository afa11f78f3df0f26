/*
 * Builds one string naming a C# class's chain of base classes. getValue calls collectBaseClasses
 * to walk EXTENDS dependencies upward from the class. It then strips each name up to its "::" and
 * joins the names with ';', nearest base first. Non-classes yield an empty string.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.inheritance;

import com.landavex.sonargraph.api.model.IParserDependencyType;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.CSharpDependencyType;

import java.util.ArrayList;
import java.util.List;

public final class ExtendsClassValueProvider extends AbstractTypeValueProvider
{
    public String getName()
    {
        return "CSharpExtendsClass";
    }

    public String getShortName()
    {
        return "ExtendsClass";
    }

    public String getDescription(IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        return "Matches the pattern against the fully qualified C# name (namespace plus class name separated by ‘.’) of any direct or indirect base class of a class.\n\n"
                + "In a physical model a C# component will only be considered if it contains a type that has the same name as the component.\n\n"
                + "Please note that “*” will match anything except dots (‘.’).\n\n"
                + "Wildcards: ?=any character, *=any sequence between slashes, **=any sequence";
    }

    /**
     * Appends base classes from nearest to farthest, recursing on each base it finds. The walk
     * continues only while a type has exactly one outgoing EXTENDS dependency; zero or several
     * such dependencies end it at that type.
     */
    private void collectBaseClasses(CSharpType type, List<CSharpType> result)
    {
        @SuppressWarnings("unchecked")
        List<ParserDependency> deps = type.getOutgoingDependencies(new IParserDependencyType[] { CSharpDependencyType.EXTENDS });
        if (deps.size() == 1)
        {
            final CSharpType baseClass = (CSharpType) deps.get(0).getTo();
            result.add(baseClass);
            collectBaseClasses(baseClass, result);
        }
    }

    @Override
    protected String getValue(CSharpType type, String[] params)
    {
        // Interfaces, structs and other non-class kinds give an empty string rather than a list.
        if (!type.isClass())
        {
            return "";
        }

        final List<CSharpType> baseClasses = new ArrayList<>();
        final StringBuilder sb = new StringBuilder();

        collectBaseClasses(type, baseClasses);

        for (CSharpType baseClass : baseClasses)
        {
            String name = baseClass.getName();
            // Keeps only the text after the first "::", so "Lib::Ns.Base" becomes "Ns.Base".
            name = name.substring(name.indexOf("::") + 2);

            // The separator goes before every name but the first, so bases A then B give "A;B".
            if (sb.length() > 0)
            {
                sb.append(';');
            }
            sb.append(name);
        }

        return sb.toString();
    }

}
