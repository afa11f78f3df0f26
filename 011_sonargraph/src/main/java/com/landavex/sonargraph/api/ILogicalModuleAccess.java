/*
 * Named element linking a language to its module, with a visitor callback.
 */
package com.landavex.sonargraph.api;

public interface ILogicalModuleAccess  extends INamedElementAccess
{
    public String getLanguage();
    
    public IModuleAccess getModule();
    
    public interface IVisitor
    {
        public void visitLogicalModuleAccess(ILogicalModuleAccess logicalModule);
    }
}
