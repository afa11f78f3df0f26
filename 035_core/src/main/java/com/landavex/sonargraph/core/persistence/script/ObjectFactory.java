/*
 * JAXB registry that hands out empty instances of the script binding classes and wraps an
 * XsdScript as the root element "script" in the empty namespace.
 * ScriptPersistence.convertPojoToXml builds the tree through these factory methods, and JaxbAccess
 * receives this class's class loader when it creates the adapter.
 */
package com.landavex.sonargraph.core.persistence.script;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory
{
    /**
     * Element name used for every root element this factory builds; the empty namespace URI means
     * the document's root carries no namespace.
     */
    private final static QName _Script_QNAME = new QName("", "script");

    public ObjectFactory()
    {
    }

    public XsdScript createXsdScript()
    {
        return new XsdScript();
    }

    public XsdRunConfigurations createXsdRunConfigurations()
    {
        return new XsdRunConfigurations();
    }

    public XsdLanguages createXsdLanguages()
    {
        return new XsdLanguages();
    }

    public XsdRunConfiguration createXsdRunConfiguration()
    {
        return new XsdRunConfiguration();
    }

    public XsdParameterValue createXsdParameterValue()
    {
        return new XsdParameterValue();
    }

    public XsdParameterDefinition createXsdParameterDefinition()
    {
        return new XsdParameterDefinition();
    }

    public XsdParameterDefinitions createXsdParameterDefinitions()
    {
        return new XsdParameterDefinitions();
    }

    @XmlElementDecl(namespace = "", name = "script")
    public JAXBElement<XsdScript> createScript(final XsdScript value)
    {
        // The scope argument is null, so the element is declared globally. The returned element
        // holds the given XsdScript itself, so later changes to the value still reach the output.
        return new JAXBElement<>(_Script_QNAME, XsdScript.class, null, value);
    }
}
