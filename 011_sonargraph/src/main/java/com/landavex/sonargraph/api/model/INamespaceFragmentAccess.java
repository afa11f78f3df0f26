package com.landavex.sonargraph.api.model;

/**
 * A namespace fragment with no members beyond INamedElementAccess; its IVisitor lets callers
 * handle fragments specifically.
 */
public interface INamespaceFragmentAccess extends INamedElementAccess
{
    /**
     * Visitor interface that can be used to visit a {@code INamespaceFragmentAccess}
     */
    interface IVisitor
    {
        /**
         * @param fragment the request element access to visit
         */
        void visitNamespaceFragmentAccess(INamespaceFragmentAccess fragment);
    }
}
