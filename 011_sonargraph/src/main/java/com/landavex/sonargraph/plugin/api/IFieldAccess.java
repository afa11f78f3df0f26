package com.landavex.sonargraph.plugin.api;

/**
 * Provides access to fields of the software system.
 */
public interface IFieldAccess extends IProgrammingElementAccess
{
    /**
     * Visitor callback that receives one field access per call.
     */
    public interface IVisitor
    {
        void visitFieldAccess(IFieldAccess fieldAccess);
    }
}
