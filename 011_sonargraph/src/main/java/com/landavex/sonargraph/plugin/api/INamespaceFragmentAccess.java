package com.landavex.sonargraph.plugin.api;

/**
 * Provides access to namespace fragments of the software system.
 */
public interface INamespaceFragmentAccess extends INamedElementAccess
{
    /**
     * Visitor callback that receives one namespace fragment access per call.
     */
    public interface IVisitor
    {
        void visitNamespaceFragmentAccess(INamespaceFragmentAccess namespaceFragmentAccess);
    }
}
