package com.landavex.sonargraph.api;

/**
 * Element with free-form properties keyed by name, such as the WebProperty standard names read by
 * CallToResourceMatcher.
 */
public interface IGenericProgrammingElementAccess extends IProgrammingElementAccess
{

    /**
     * Remove the property identified by its key.
     */
    public void removeProperty(String key);

    /**
     * Add properties to the element.
     */
    public void setProperty(String key, Any value);

    /**
     * Get a property value. Will return null if the property is not available.
     */
    public Any getProperty(String key);

    /**
     * Meta class describing this element's plugin-defined kind.
     */
    public IMetaClass getMetaClass();

    public interface IVisitor
    {
        public void visitGenericProgrammingElementAccess(IGenericProgrammingElementAccess element);
    }
}
