/*
 * Serves as the JAXB registry for the analyzer configuration XML binding: it creates empty
 * instances of the configuration and of each typed entry class, and wraps a configuration in the
 * root element analyzerConfiguration, which has no namespace.
 */
package com.landavex.sonargraph.core.persistence.analyzer;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory
{

    /**
     * Qualified name of the root element; its empty namespace URI matches the namespace in the
     * element declaration below.
     */
    private final static QName _AnalyzerConfiguration_QNAME = new QName("", "analyzerConfiguration");

    public ObjectFactory()
    {
    }

    public XsdAnalyzerConfiguration createXsdAnalyzerConfiguration()
    {
        return new XsdAnalyzerConfiguration();
    }

    public IntEntry createIntEntry()
    {
        return new IntEntry();
    }

    public FloatEntry createFloatEntry()
    {
        return new FloatEntry();
    }

    public StringEntry createStringEntry()
    {
        return new StringEntry();
    }

    public BooleanEntry createBooleanEntry()
    {
        return new BooleanEntry();
    }

    public StandardEnumerationEntry createStandardEnumerationEntry()
    {
        return new StandardEnumerationEntry();
    }

    @XmlElementDecl(namespace = "", name = "analyzerConfiguration")
    public JAXBElement<XsdAnalyzerConfiguration> createAnalyzerConfiguration(XsdAnalyzerConfiguration value)
    {
        // A null scope makes JAXB treat this as a global element declaration rather than one local
        // to a class.
        return new JAXBElement<XsdAnalyzerConfiguration>(_AnalyzerConfiguration_QNAME, XsdAnalyzerConfiguration.class, null, value);
    }
}
