/*
 * Builds filter names for external C# elements. It takes a workspace or architecture filter prefix
 * from the given root and appends the element's dotted name with dots turned into slashes.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.element.IArchitectureFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.IWorkspaceFilterNamePrefixProvider;

final class ExternalComponentHelper
{
    private ExternalComponentHelper()
    {
    }

    static String getFilterName(final IWorkspaceFilterNamePrefixProvider root, final CSharpProgrammingElement type)
    {
        assert root != null : "Parameter 'root' of method 'getFilterName' must not be null";
        assert type != null : "Parameter 'type' of method 'getFilterName' must not be null";
        // Only external elements are expected here; the check runs only when assertions are
        // enabled.
        assert type.isExternal() : "Not an external type: " + type;

        final String typeName = type.getName();
        // For an element named A.B.C, this yields the workspace prefix followed by A/B/C.
        return root.getWorkspaceFilterNamePrefix() + typeName.replace('.', '/');
    }

    static String getFilterName(final IArchitectureFilterNamePrefixProvider root, final CSharpProgrammingElement type)
    {
        assert root != null : "Parameter 'root' of method 'getFilterName' must not be null";
        assert type != null : "Parameter 'type' of method 'getFilterName' must not be null";
        assert type.isExternal() : "Not an external type: " + type;

        final String typeName = type.getName();
        // Same conversion as the workspace overload, but using the architecture prefix, so both
        // name forms end in the same slash path.
        return root.getArchitectureFilterNamePrefix() + typeName.replace('.', '/');
    }
}
