package com.landavex.sonargraph.core.persistence.treemap;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * com.landavex.sonargraph.core.persistence.treemap package.
 */
@XmlRegistry
public class ObjectFactory
{
    private final static QName _TreeMap_QNAME = new QName("", "treeMap");

    public ObjectFactory()
    {
    }

    /**
     * Create an instance of {@link XsdTreeMap }
     */
    public XsdTreeMap createXsdTreeMap()
    {
        return new XsdTreeMap();
    }

    /**
     * Create an instance of {@link XsdMetric }
     */
    public XsdMetric createXsdMetric()
    {
        return new XsdMetric();
    }

    /**
     * Create an instance of {@link XsdIssueCollector }
     */
    public XsdIssueCollector createXsdIssueCollector()
    {
        return new XsdIssueCollector();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link XsdTreeMap }{@code >}
     */
    @XmlElementDecl(namespace = "", name = "treeMap")
    public JAXBElement<XsdTreeMap> createTreeMap(final XsdTreeMap value)
    {
        return new JAXBElement<XsdTreeMap>(_TreeMap_QNAME, XsdTreeMap.class, null, value);
    }
}
