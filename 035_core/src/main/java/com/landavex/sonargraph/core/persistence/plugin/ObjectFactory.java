package com.landavex.sonargraph.core.persistence.plugin;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.landavex.sonargraph.core.persistence.plugin package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory
{
    /**
     * The namespace URI is empty, so the root element is unqualified. A document must use the tag
     * "pluginConfiguration" with no namespace for it to bind to XsdPluginConfiguration.
     */
    private final static QName _PluginConfiguration_QNAME = new QName("", "pluginConfiguration");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.landavex.sonargraph.core.persistence.plugin
     * 
     */
    public ObjectFactory()
    {
    }

    /**
     * Create an instance of {@link XsdPluginConfiguration }
     * 
     */
    public XsdPluginConfiguration createXsdPluginConfiguration()
    {
        return new XsdPluginConfiguration();
    }

    /**
     * Create an instance of {@link IntEntry }
     * 
     */
    public IntEntry createIntEntry()
    {
        return new IntEntry();
    }

    /**
     * Create an instance of {@link FloatEntry }
     * 
     */
    public FloatEntry createFloatEntry()
    {
        return new FloatEntry();
    }

    /**
     * Create an instance of {@link StringEntry }
     * 
     */
    public StringEntry createStringEntry()
    {
        return new StringEntry();
    }

    /**
     * Create an instance of {@link BooleanEntry }
     * 
     */
    public BooleanEntry createBooleanEntry()
    {
        return new BooleanEntry();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link XsdPluginConfiguration }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "pluginConfiguration")
    public JAXBElement<XsdPluginConfiguration> createPluginConfiguration(XsdPluginConfiguration value)
    {
        // XsdPluginConfiguration has no XmlRootElement, so writing it as a whole document goes
        // through this wrapper. The null scope makes the declaration global.
        return new JAXBElement<XsdPluginConfiguration>(_PluginConfiguration_QNAME, XsdPluginConfiguration.class, null, value);
    }
}
