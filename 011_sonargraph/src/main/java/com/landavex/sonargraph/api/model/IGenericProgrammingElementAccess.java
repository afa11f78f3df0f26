package com.landavex.sonargraph.api.model;

import com.landavex.sonargraph.plugin.api.any.Any;

/**
 * A programming element carrying named properties of type Any, described by a meta class.
 * removeProperty resets a property that setProperty assigned, and getProperty reads it back by the
 * same name.
 */
public interface IGenericProgrammingElementAccess extends IProgrammingElementAccess
{
    /**
     * Reset the property .
     */
    void removeProperty(String name);

    /**
     * Set the property by the given name to the given value.
     * @param name the name of the property.
     * @param value the new value
     */
    void setProperty(String name, Any value);

    /**
     * @param name the name of the given property.
     * @return the property by the given name.
     */
    Any getProperty(String name);

    /**
     * @return meta class for this generic element
     */
    IMetaClass getMetaClass();

    /**
     * Visitor interface that can be used to visit a {@code IGenericProgrammingElementAccess}
     */
    interface IVisitor
    {
        /**
         * @param element the request element access to visit
         */
        void visitGenericProgrammingElementAccess(IGenericProgrammingElementAccess element);
    }
}
