/*
 * Creates snapshot retrievable objects by reflection from a class that is loaded by name. The
 * constructor resolves the class and, when argument types are given, the matching public
 * constructor. Calling create with arguments uses that constructor, and calling it without
 * arguments uses the class's no-argument constructor. Lookup and creation failures are logged with
 * a condensed exception and result in null fields or a null return.
 */
package com.landavex.sonargraph.core.persistence.snapshot;

import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;

import java.lang.reflect.Constructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class RetrievableFactory
{
    private static final Logger LOGGER = LoggerFactory.getLogger(RetrievableFactory.class);

    private final Class<? extends ISnapshotReader.IRetrievable> m_class;
    private final Constructor<? extends ISnapshotReader.IRetrievable> m_constructor;

    @SuppressWarnings("unchecked")
    RetrievableFactory(String className, ClassLoader loader, Class<?>... arguments) throws ClassNotFoundException
    {
        assert className != null && className.length() > 0 : "Parameter 'className' of method 'DependencyFactory' must not be empty";
        assert loader != null : "Parameter 'loader' of method 'DependencyFactory' must not be null";
        Class<? extends ISnapshotReader.IRetrievable> clazz = null;
        Constructor<? extends ISnapshotReader.IRetrievable> ctor = null;
        try
        {
            clazz = (Class<? extends ISnapshotReader.IRetrievable>) loader.loadClass(className);
            assert clazz != null;
            // With no argument types, no constructor is looked up and m_constructor stays null, so
            // only the no-argument path of create works.
            if (arguments != null && arguments.length > 0)
            {
                ctor = clazz.getConstructor(arguments);
                assert ctor != null;
            }
        }
        catch (NoSuchMethodException | SecurityException e)
        {
            LOGGER.error("Unable to initialize factory of class " + className, ExceptionUtility.collectFirstAndLast(e));
            assert false : ExceptionUtility.collectFirstAndLast(e);
        }
        // The fields are assigned after the try so both can stay final even when lookup fails; in
        // that case the class may be set while the constructor is null.
        m_class = clazz;
        m_constructor = ctor;
    }

    ISnapshotReader.IRetrievable create(final Object... arguments)
    {
        // The arguments must match the types given at construction: a factory built with
        // (String.class) needs, for example, create("x"), and any mismatch is caught and logged
        // below.
        if (arguments != null && arguments.length > 0)
        {
            assert m_constructor != null;
            try
            {
                return m_constructor.newInstance(arguments);
            }
            catch (Exception e)
            {
                LOGGER.error("Unable to create " + m_class.getName(), ExceptionUtility.collectFirstAndLast(e));
                assert false : ExceptionUtility.collectFirstAndLast(e);
                return null;
            }
        }

        try
        {
            return m_class.getDeclaredConstructor().newInstance();
        }
        catch (Exception e)
        {
            LOGGER.error("Unable to create " + m_class.getName(), ExceptionUtility.collectFirstAndLast(e));
            assert false : ExceptionUtility.collectFirstAndLast(e);
            return null;
        }
    }
}
