package com.landavex.sonargraph.plugin.api;

/**
 * Provides access to external roots of the software system.
 */
public interface IExternalAccess extends INamedElementAccess
{
    /**
     * Returns the language of the external access.
     */
    String getLanguage();

    /**
     * Visitor callback that receives one external root access per call.
     */
    public interface IVisitor
    {
        void visitExternalAccess(IExternalAccess externalAccess);
    }
}
