/*
 * Holds the state shared by virtual model readers and writers: a product version, an aggregating
 * class loader and an XML persistence context, all fixed at construction. Subclasses read the
 * version and loader through final getters. The context is reachable only through
 * createJaxbAdapter, which builds an adapter for JAXBElement-wrapped XsdVirtualModel documents.
 */
package com.landavex.sonargraph.core.persistence.virtualmodel;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.persistence.base.JaxbAccess;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.integration.access.foundation.AggregatingClassLoader;
import com.landavex.sonargraph.integration.access.persistence.JaxbAdapter;
import com.landavex.sonargraph.integration.access.persistence.XmlPersistenceContext;

import javax.xml.bind.JAXBElement;

abstract class AbstractVirtualModelIO
{
    /**
     * Reuses the element descriptor separator, so entry names share one separator with element
     * descriptor names.
     */
    protected static final String ENTRY_SEPARATOR = Element.DESCRIPTOR_NAME_PARTS_SEPARATOR;

    private final Version m_productVersion;
    private final AggregatingClassLoader m_aggregatingClassLoader;
    private final XmlPersistenceContext m_persistenceContext;

    /**
     * The null checks are assertions and run only when assertions are enabled; otherwise a null
     * argument is stored as is.
     */
    public AbstractVirtualModelIO(Version productVersion, AggregatingClassLoader aggregatingClassLoader, XmlPersistenceContext persistenceContext)
    {
        assert productVersion != null : "Parameter 'productVersion' of method 'AbstractVirtualModelIO' must not be null";
        assert aggregatingClassLoader != null : "Parameter 'aggregatingClassLoader' of method 'AbstractVirtualModelIO' must not be null";
        assert persistenceContext != null : "Parameter 'persistenceContext' of method 'AbstractVirtualModelIO' must not be null";

        m_productVersion = productVersion;
        m_aggregatingClassLoader = aggregatingClassLoader;
        m_persistenceContext = persistenceContext;
    }

    protected final AggregatingClassLoader getAggregatingClassLoader()
    {
        return m_aggregatingClassLoader;
    }

    protected final Version getProductVersion()
    {
        return m_productVersion;
    }

    protected final JaxbAdapter<JAXBElement<XsdVirtualModel>> createJaxbAdapter()
    {
        // Passes the loader that defined ObjectFactory to the adapter, not the aggregating loader
        // held by this class.
        final ClassLoader classLoader = ObjectFactory.class.getClassLoader();
        return JaxbAccess.createJaxbAdapter(classLoader, m_persistenceContext);
    }
}
