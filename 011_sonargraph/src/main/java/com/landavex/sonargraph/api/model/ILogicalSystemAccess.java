package com.landavex.sonargraph.api.model;

/**
 * Root of a logical model. isSystemScope is true when it belongs to the system-wide,
 * architecture-level model rather than to a module.
 */
public interface ILogicalSystemAccess extends INamedElementAccess
{
    /**
     * @return the language of this system (currently: Java, C# or Unknown)
     */
    String getLanguage();

    /**
     * @return true, if this is in a system scope. True if part of an architecture.
     */
    boolean isSystemScope();

    /**
     * Visitor interface that can be used to visit a {@code ILogicalSystemAccess}
     */
    interface IVisitor
    {
        /**
         * @param logicalSystem the request element access to visit
         */
        void visitLogicalSystemAccess(ILogicalSystemAccess logicalSystem);
    }
}
