package com.landavex.sonargraph.api.model;

/**
 * Logical counterpart of an external element. isSystemScope tells whether it belongs to the
 * system-wide logical model rather than to a module's.
 */
public interface ILogicalExternalAccess extends INamedElementAccess
{
    /**
     * @return the language
     */
    String getLanguage();

    /**
     * @return true, if this is in a system scope 
     */
    boolean isSystemScope();

    /**
     * Visitor interface that can be used to visit a {@code ILogicalExternalAccess}
     */
    interface IVisitor
    {
        /**
         * @param logicalExternal the request element access to visit
         */
        void visitLogicalExternalAccess(ILogicalExternalAccess logicalExternal);
    }
}
