package com.landavex.sonargraph.plugin.api;

/**
 * Provides access to a logical system.
 */
public interface ILogicalSystemAccess extends INamedElementAccess
{
    /**
     * @return the language of this system.
     */
    String getLanguage();

    /**
     * @return true if this access is included in the system scope, false otherwise.
     */
    boolean isSystemScope();

    /**
     * Visitor callback that receives one logical system access per call. Its language and
     * system-scope flag are read from that access.
     */
    public interface IVisitor
    {
        void visitLogicalSystemAccess(ILogicalSystemAccess logicalSystemAccess);
    }
}
