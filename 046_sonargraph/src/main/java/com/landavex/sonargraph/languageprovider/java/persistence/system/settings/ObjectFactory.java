package com.landavex.sonargraph.languageprovider.java.persistence.system.settings;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each  Java class for the XML schema.
 */
@XmlRegistry
public class ObjectFactory
{
    /**
     * Root element name with no namespace. Loading casts the parsed root to this element's type.
     */
    private final static QName _SystemSettings_QNAME = new QName("", "systemSettings");

    /**
     * Create a new ObjectFactory
     */
    public ObjectFactory()
    {
        /* empty */
    }

    /**
     * Create an instance of {@link XsdSoftwareSystemSettings }
     */
    public XsdSoftwareSystemSettings createXsdSoftwareSystemSettings()
    {
        return new XsdSoftwareSystemSettings();
    }

    /**
     * Create an instance of {@link XsdIgnoreTypeAccess }
     */
    public XsdIgnoreTypeAccess createXsdIgnoreTypeAccess()
    {
        return new XsdIgnoreTypeAccess();
    }

    /**
     * Create an instance of {@link XsdIgnoreMethodAccess }
     */
    public XsdIgnoreMethodAccess createXsdIgnoreMethodAccess()
    {
        return new XsdIgnoreMethodAccess();
    }

    /**
     * Create an instance of {@link XsdIgnoreFieldAccess }
     */
    public XsdIgnoreFieldAccess createXsdIgnoreFieldAccess()
    {
        return new XsdIgnoreFieldAccess();
    }

    /**
     * Create an instance of {@link XsdIgnoreAccessConfiguration }
     */
    public XsdIgnoreAccessConfiguration createXsdIgnoreAccessConfiguration()
    {
        return new XsdIgnoreAccessConfiguration();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link XsdSoftwareSystemSettings }{@code >}
     */
    @XmlElementDecl(namespace = "", name = "systemSettings")
    public JAXBElement<XsdSoftwareSystemSettings> createSystemSettings(final XsdSoftwareSystemSettings value)
    {
        // A null scope makes this a global element declaration, which is what the root of the
        // document needs.
        return new JAXBElement<>(_SystemSettings_QNAME, XsdSoftwareSystemSettings.class, null, value);
    }
}
