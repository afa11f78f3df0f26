package com.landavex.sonargraph.plugin.api;

import com.landavex.sonargraph.plugin.api.any.Any;

/**
 * Provides access to a generic programming element of the software system. A new generic programming element can be created by a
 * Sonargraph plugin, if the language plugin delivers a meta class for the element.
 */
public interface IGenericProgrammingElementAccess extends IProgrammingElementAccess
{
    /**
     * Removes the property with the given name.
     */
    void removeProperty(final String name);

    /**
     * Sets a property with the given name and value. If the element already has a property with the same name, it is overwritten.
     */
    void setProperty(final String name, final Any value);

    /**
     * @return the property with the given name or null of no property was set on the element with given name.
     */
    Any getProperty(final String name);

    /**
     * @return the meta class which represents the type of the element.
     */
    IMetaClass getMetaClass();

    /**
     * Visitor callback for generic programming elements, such as those returned by
     * ICoreAccess.createProgrammingElement and createProgrammingElementComponent. Each visited
     * element reports its type through getMetaClass.
     */
    public interface IVisitor
    {
        void visitGenericProgrammingElementAccess(IGenericProgrammingElementAccess genericProgrammingElementAccess);
    }
}
