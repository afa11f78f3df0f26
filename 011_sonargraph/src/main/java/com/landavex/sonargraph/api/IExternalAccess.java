package com.landavex.sonargraph.api;

/**
 * Represents Java basis packages and libraries.
 */
public interface IExternalAccess extends INamedElementAccess
{
    /**
     * Gets the language that provides these external dependencies.
     */
    String getLanguage();

    /**
     * Callback for external roots, as returned per language by getExternalRoot.
     */
    public interface IVisitor
    {
        public void visitExternalAccess(IExternalAccess external);
    }
}
