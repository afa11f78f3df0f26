/*
 * Named element with a language, a system-scope flag and a visitor callback.
 */
package com.landavex.sonargraph.api;

public interface ILogicalSystemAccess extends INamedElementAccess
{
    public String getLanguage();
    
    public boolean isSystemScope();
    
    public interface IVisitor 
    {
        public void visitLogicalSystemAccess(ILogicalSystemAccess logicalSystem);
    }
}
