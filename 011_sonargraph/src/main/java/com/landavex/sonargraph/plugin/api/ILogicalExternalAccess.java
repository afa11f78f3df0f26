package com.landavex.sonargraph.plugin.api;

/**
 * Provides access for logical external accesses.
 */
public interface ILogicalExternalAccess extends INamedElementAccess
{
    /**
     * @return the language of the external.
     */
    String getLanguage();

    /**
     * @return if this access is included in the system scope, false otherwise.
     */
    boolean isSystemScope();

    /**
     * Visitor callback that receives one logical external access per call. Its language and
     * system-scope flag are read from that access.
     */
    public interface IVisitor
    {
        void visitLogicalExternalAccess(ILogicalExternalAccess logicalExternalAccess);
    }
}
