/*
 * Builds named elements by reflection from a class that is loaded by name through a given class
 * loader. The constructor resolves the class once, along with its public constructor that takes a
 * parent element, if it has one. Calling create with a parent invokes that constructor, while the
 * no-argument create uses the class's no-argument constructor instead. Reflective failures are
 * logged and yield null.
 */
package com.landavex.sonargraph.core.persistence.snapshot;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class NamedElementFactory implements INamedElementFactory
{
    private static final Logger LOGGER = LoggerFactory.getLogger(NamedElementFactory.class);

    private Class<NamedElement> m_class;
    private Constructor<NamedElement> m_constructor;

    @SuppressWarnings("unchecked")
    NamedElementFactory(String className, ClassLoader loader) throws ClassNotFoundException
    {
        assert className != null && className.length() > 0 : "Parameter 'className' of method 'Factory' must not be empty";
        assert loader != null : "Parameter 'loader' of method 'Factory' must not be null";
        try
        {
            m_class = (Class<NamedElement>) loader.loadClass(className);
            // A class without a public constructor taking a NamedElement still loads, but
            // m_constructor is then null and the parent form of create must not be called.
            m_constructor = m_class.getConstructor(NamedElement.class);
        }
        catch (NoSuchMethodException e)
        {
            m_constructor = null;
        }
    }

    @Override
    public NamedElement create(final NamedElement parent)
    {
        assert m_constructor != null : "No matching constructor for class " + m_class.getName();
        try
        {
            return m_constructor.newInstance(parent);
        }
        catch (InstantiationException e)
        {
            LOGGER.error("Cannot instantiate object from factory", e);
        }
        catch (IllegalAccessException e)
        {
            LOGGER.error("Cannot access constructor from factory", e);
        }
        catch (InvocationTargetException e)
        {
            LOGGER.error("Exception in factory constructor", e);
        }
        // Each reflective failure is logged and falls through to here, returning null when
        // assertions are disabled.
        assert false;
        return null;
    }

    @Override
    public NamedElement create()
    {
        try
        {
            // Overrides the interface default, so create() does not pass null to the parent
            // constructor and instead needs an accessible no-argument constructor.
            return m_class.getDeclaredConstructor().newInstance();
        }
        catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException
                | SecurityException e)
        {
            LOGGER.error("Cannot instantiate object from factory", e);
            assert false;
            return null;
        }
    }
}
