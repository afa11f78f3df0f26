package com.landavex.sonargraph.api;

/**
 * An access to a namespace.
 */
public interface INamespaceFragmentAccess extends INamedElementAccess
{
    /**
     * Callback for namespace fragments. This type adds no members beyond INamedElementAccess.
     */
    public interface IVisitor
    {
        public void visitNamespaceFragmentAccess(INamespaceFragmentAccess namespace);
    }
}
