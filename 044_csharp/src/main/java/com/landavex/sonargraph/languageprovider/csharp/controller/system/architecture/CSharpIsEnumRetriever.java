/*
 * Matches only C# types whose kind is TypeKind.ENUM. collect is not overridden, so each accepted
 * type contributes a one-element set with its getName() value. For any other kind,
 * computeAttribute returns null.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.architecture;

import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeKind;

public class CSharpIsEnumRetriever extends CSharpAttributeRetriever
{
    @Override
    public String getName()
    {
        return "CSharpIsEnum";
    }

    @Override
    public String getShortName()
    {
        return "IsEnum";
    }

    @Override
    public String getDescription(IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        return "Matches the pattern against the fully qualified C# name (namespace plus class name separated by \u2018.\u2019) of any enum."
                + "\n\nIn a physical model a C# component will only be considered if it contains a type that has the same name as the component."
                + "\n\nPlease note that \u201c*\u201d will match anything except dots (\u2018.\u2019).\n\nWildcards: " + CSHARP_WILDCARD_INFO;
    }

    @Override
    protected boolean collectFor(CSharpType type)
    {
        // Any type kind other than ENUM is rejected here, so no attribute is created for it.
        return type.getKind() == TypeKind.ENUM;
    }
}
