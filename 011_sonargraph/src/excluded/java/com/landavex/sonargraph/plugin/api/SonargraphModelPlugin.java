/*
 * Keeps two per-plugin lookup tables: meta classes keyed by their runtime class name, and parser
 * dependency types keyed by dependency kind name. createParserDependencyType asks the registry
 * returned by the subclass's getPluginRegistry to build each type, then caches it so
 * getDependencyType can find it. terminate empties both tables, after which lookups return null.
 */
package com.landavex.sonargraph.plugin.api;

import java.util.HashMap;
import java.util.Map;

public abstract class SonargraphModelPlugin extends SonargraphPlugin implements ISonargraphModelPlugin
{
    private final Map<String, IMetaClass> m_metaClassRegistry = new HashMap<String, IMetaClass>();
    private final Map<String, IParserDependencyType> m_dependencyTypes = new HashMap<String, IParserDependencyType>();

    @Override
    protected void terminate()
    {
        m_metaClassRegistry.clear();
        m_dependencyTypes.clear();
    }

    @Override
    public void registerMetaClass(final IMetaClass cls)
    {
        // Asserts run only when assertions are enabled; otherwise a null cls fails at getClass
        // with a NullPointerException.
        assert cls != null : "Parameter 'cls' of method 'registerMetaClass' must not be null";
        // The key is the object's fully qualified runtime class name, so getMetaClass needs that
        // exact name, and a second instance of the same class replaces the first.
        m_metaClassRegistry.put(cls.getClass().getName(), cls);
    }

    @Override
    public IMetaClass getMetaClass(final String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getMetaClass' must not be empty";
        return m_metaClassRegistry.get(name);
    }

    @Override
    public IParserDependencyType createParserDependencyType(final IDependencyKind kind, final DependencyKind genericKind)
    {
        assert kind != null : "Parameter 'kind' of method 'createParserDependencyType' must not be null";
        assert genericKind != null : "Parameter 'genericKind' of method 'createParserDependencyType' must not be null";
        final IParserDependencyType type = getPluginRegistry().createParserDependencyType(this, kind, genericKind);
        // A later call for a kind with the same name overwrites this cache entry.
        m_dependencyTypes.put(kind.name(), type);
        return type;
    }

    protected abstract ISonargraphPluginRegistry getPluginRegistry();

    /**
     * Retrieve parser dependency type by name.
     * @param name the name of the dependency kind it was created for
     * @return the corresponding instance, if registered
     */
    @Override
    public IParserDependencyType getDependencyType(final String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getDependencyType' must not be empty";
        return m_dependencyTypes.get(name);
    }
}
