/*
 * Class loader that tries a fixed list of other loaders in order. Classes and single resources
 * come from the first loader that has them, while resource lists merge the results of every loader
 * without duplicates.
 */
package com.landavex.sonargraph.integration.access.foundation;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AggregatingClassLoader extends ClassLoader
{
    private final List<ClassLoader> m_classLoaders;

    public AggregatingClassLoader(final List<ClassLoader> classLoaders)
    {
        // A null parent leaves only the bootstrap loader ahead of findClass, so everything else is
        // looked up in the list.
        super(null);
        assert classLoaders != null && !classLoaders.isEmpty() : "Parameter 'classLoaders' of method 'AggregatingClassLoader' must not be empty";
        // The list is copied, so later changes to the caller's list do not affect lookup.
        m_classLoaders = Collections.unmodifiableList(new ArrayList<>(classLoaders));
    }

    public AggregatingClassLoader(final AggregatingClassLoader aggregatingClassLoader)
    {
        // Reuses the other aggregator's loader list, so both search the same loaders in the same
        // order.
        this(aggregatingClassLoader.getClassLoaders());
    }

    public final List<ClassLoader> getClassLoaders()
    {
        return m_classLoaders;
    }

    @Override
    protected Class<?> findClass(final String name) throws ClassNotFoundException
    {
        for (final ClassLoader next : m_classLoaders)
        {
            try
            {
                // The first hit wins, so a class present in two loaders comes from the earlier
                // one.
                return next.loadClass(name);
            }
            catch (final ClassNotFoundException e)
            {
                //try next
            }
        }
        throw new ClassNotFoundException(name);
    }

    @Override
    protected URL findResource(final String name)
    {
        for (final ClassLoader next : m_classLoaders)
        {
            final URL resource = next.getResource(name);
            if (resource != null)
            {
                return resource;
            }
        }
        return null;
    }

    @Override
    protected Enumeration<URL> findResources(final String name) throws IOException
    {
        final Set<URL> resources = new LinkedHashSet<>();
        for (final ClassLoader next : m_classLoaders)
        {
            // LinkedHashSet drops a URL that appears more than once and keeps the loader order.
            resources.addAll(Collections.list(next.getResources(name)));
        }
        return Collections.enumeration(resources);
    }
}
