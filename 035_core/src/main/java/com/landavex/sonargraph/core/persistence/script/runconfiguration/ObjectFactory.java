/*
 * Registers with JAXB the factory methods for the run-configuration binding types and for the root
 * element "runConfiguration" in the empty namespace. RunConfigurationPersistence uses it to build
 * an XsdRunConfiguration, its parameter entries and the JAXBElement wrapper that is marshalled as
 * the document root.
 */
package com.landavex.sonargraph.core.persistence.script.runconfiguration;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory
{
    private final static QName _RunConfiguration_QNAME = new QName("", "runConfiguration");

    public ObjectFactory()
    {
    }

    public XsdRunConfiguration createXsdRunConfiguration()
    {
        return new XsdRunConfiguration();
    }

    public XsdParameterValue createXsdParameterValue()
    {
        return new XsdParameterValue();
    }

    @XmlElementDecl(namespace = "", name = "runConfiguration")
    public JAXBElement<XsdRunConfiguration> createRunConfiguration(final XsdRunConfiguration value)
    {
        // The null scope makes this a global element, so it can serve as the root of a document.
        return new JAXBElement<XsdRunConfiguration>(_RunConfiguration_QNAME, XsdRunConfiguration.class, null, value);
    }
}
