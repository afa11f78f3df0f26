package com.landavex.sonargraph.api.model;

/**
 * A field-level programming element; its IVisitor lets callers handle fields specifically.
 */
public interface IFieldAccess extends IProgrammingElementAccess
{
    /**
     * Visitor interface that can be used to visit a {@code IFieldAccess}
     */
    interface IVisitor
    {
        /**
         * @param field the request element access to visit
         */
        void visitFieldAccess(IFieldAccess field);
    }
}
