package com.landavex.sonargraph.api.model;

/**
 * Logical view of one module, linked back to the owning module through getModule.
 */
public interface ILogicalModuleAccess extends INamedElementAccess
{
    /**
     * @return the language
     */
    String getLanguage();

    /**
     * @return the parent module
     */
    IModuleAccess getModule();

    /**
     * Visitor interface that can be used to visit a {@code ILogicalModuleAccess}
     */
    interface IVisitor
    {
        /**
         * @param logicalModule the request element access to visit
         */
        void visitLogicalModuleAccess(ILogicalModuleAccess logicalModule);
    }
}
