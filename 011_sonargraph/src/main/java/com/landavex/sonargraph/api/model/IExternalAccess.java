package com.landavex.sonargraph.api.model;

/**
 * An element outside the source corpus, as returned by IBaseCoreAccess.getExternalRoot.
 * getLanguage is often a generic value because the language of an external target usually cannot
 * be known.
 */
public interface IExternalAccess extends INamedElementAccess
{
    /**
     * @return the language of this external namespace.
     * As we can't know the language of an external dependency most often we have 'Generic' here.
     * But it could happen that a system class is identified (e.g. a java class), so we then know the language of it.
     */
    String getLanguage();

    /**
     * Visitor interface that can be used to visit a {@code IExternalAccess}
     */
    interface IVisitor
    {
        /**
         * @param external the request element access to visit
         */
        void visitExternalAccess(IExternalAccess external);
    }
}
