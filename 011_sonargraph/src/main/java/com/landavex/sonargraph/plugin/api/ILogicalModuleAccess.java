package com.landavex.sonargraph.plugin.api;

/**
 * Provides access to logical module accesses.
 */
public interface ILogicalModuleAccess extends INamedElementAccess
{
    /**
     * Returns the language of the module.
     */
    String getLanguage();

    /**
     * @return the associated module.
     */
    IModuleAccess getModule();

    /**
     * Visitor callback that receives one logical module access per call. getModule on it leads to
     * the associated IModuleAccess.
     */
    public interface IVisitor
    {
        void visitLogicalModuleAccess(ILogicalModuleAccess logicalModuleAccess);
    }
}
