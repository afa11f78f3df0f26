/*
 * Builds a filter name for an external C# type. It keeps the part of the type name after the last
 * "::", turns dots into slashes and puts a prefix from the given root in front. The two overloads
 * differ only in whether they ask the root for its workspace prefix or its architecture prefix.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.element.IArchitectureFilterNameProvider;
import com.landavex.sonargraph.core.model.element.IWorkspaceFilterNameProvider;

final class ExternalComponentHelper
    {
    private ExternalComponentHelper()
        {
        }

    static String getFilterName(IWorkspaceFilterNameProvider root, CSharpType type)
        {
        assert root != null : "Parameter 'root' of method 'getFilterName' must not be null";
        assert type != null : "Parameter 'type' of method 'getFilterName' must not be null";
        assert type.isExternal() : "Not an external type: " + type;

        final String typeName = type.getName();

        // For a name such as "Lib::System.Collections.List", substring(pos + 2) yields
        // "System.Collections.List", which becomes "System/Collections/List" before the prefix is
        // added.
        final int pos = typeName.lastIndexOf("::");
        assert pos != -1 : "Invalid type name: " + typeName;

        return root.getWorkspaceFilterNamePrefix() + typeName.substring(pos + 2).replace('.', '/');
        }

    static String getFilterName(IArchitectureFilterNameProvider root, CSharpType type)
        {
        assert root != null : "Parameter 'root' of method 'getFilterName' must not be null";
        assert type != null : "Parameter 'type' of method 'getFilterName' must not be null";
        assert type.isExternal() : "Not an external type: " + type;

        final String typeName = type.getName();

        final int pos = typeName.lastIndexOf("::");
        assert pos != -1 : "Invalid type name: " + typeName;

        return root.getArchitectureFilterNamePrefix() + typeName.substring(pos + 2).replace('.', '/');
        }
    }
