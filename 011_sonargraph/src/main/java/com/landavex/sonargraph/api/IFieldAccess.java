/*
 * Marks field elements and lets visitors receive them through a single callback.
 */
package com.landavex.sonargraph.api;

/**
 * A field access.
 */
public interface IFieldAccess extends IProgrammingElementAccess
{
    public interface IVisitor
    {
        public void visitFieldAccess(IFieldAccess field);
    }
}
