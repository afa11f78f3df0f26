/*
 * Named element for an external, carrying its language, a system-scope flag and a visitor
 * callback.
 */
package com.landavex.sonargraph.api;

public interface ILogicalExternalAccess extends INamedElementAccess
{
    public String getLanguage();

    public boolean isSystemScope();

    public interface IVisitor
    {
        public void visitLogicalExternalAccess(ILogicalExternalAccess logicalExternal);
    }
}
