/*
 * Collects namespaces and schema URLs in first-seen order and skips duplicates, so several
 * contexts can be merged into one. It exposes the namespaces as one colon-separated string and the
 * URLs as a read-only list.
 */
package com.landavex.sonargraph.integration.access.persistence;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class XmlPersistenceContext
{
    private static final String NAMESPACE_SEPARATOR = ":";
    private final List<String> m_namespaces = new ArrayList<>();
    private final List<URL> m_schemaUrls = new ArrayList<>();

    public XmlPersistenceContext(final String namespace, final URL schemaUrl)
    {
        assert namespace != null && namespace.length() > 0 : "Parameter 'namespace' of method 'XmlPersistenceContext' must not be empty";
        m_namespaces.add(namespace);
        // A null schema URL is allowed, and the namespace is then recorded without a schema.
        if (schemaUrl != null)
        {
            m_schemaUrls.add(schemaUrl);
        }
    }

    public XmlPersistenceContext(final XmlPersistenceContext context)
    {
        assert context != null : "Parameter 'context' of method 'XmlPersistenceContext' must not be null";
        // The copy constructor reuses add, so the new context gets the source's entries in the
        // same order.
        add(context);
    }

    public void add(final XmlPersistenceContext context)
    {
        assert context != null : "Parameter 'context' of method 'add' must not be null";
        // List.contains keeps each namespace and URL only once, and the position of its first
        // appearance is kept.
        for (final String next : context.m_namespaces)
        {
            if (!m_namespaces.contains(next))
            {
                m_namespaces.add(next);
            }
        }
        for (final URL next : context.m_schemaUrls)
        {
            if (!m_schemaUrls.contains(next))
            {
                m_schemaUrls.add(next);
            }
        }
    }

    public List<URL> getSchemaUrls()
    {
        return Collections.unmodifiableList(m_schemaUrls);
    }

    public String getNamespaceList()
    {
        // For example, namespaces "a" and "b" give "a:b", and a single namespace is returned
        // unchanged.
        return String.join(NAMESPACE_SEPARATOR, m_namespaces);
    }
}
