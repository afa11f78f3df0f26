/*
 * Adds named Any properties and a plugin element type name to a programming element, plus a
 * visitor callback for such elements.
 */
package com.landavex.sonargraph.api;

/**
 * Write access for a {@link IPluginProgrammingElementDefinitionProvider} plugin.
 */
public interface IPluginProgrammingElementAccess extends IProgrammingElementAccess
{
    interface IVisitor
    {
        void visitPluginProgrammingElementAccess(final IPluginProgrammingElementAccess access);
    }

    Any getProperty(String name);

    String getPluginElementType();
}
