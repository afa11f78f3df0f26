package com.landavex.sonargraph.core.persistence.workspaceprofile;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Marks this class as the factory JAXB scans for the element declarations of this package.
 */
@XmlRegistry
public class ObjectFactory
{
    private final static QName _WorkspaceProfile_QNAME = new QName("", "workspaceProfile");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.landavex.sonargraph.core.persistence.workspaceprofile
     * 
     */
    public ObjectFactory()
    {
    }

    /**
     * Create an instance of {@link XsdWorkspaceProfile }
     * 
     */
    public XsdWorkspaceProfile createXsdWorkspaceProfile()
    {
        return new XsdWorkspaceProfile();
    }

    /**
     * Create an instance of {@link XsdWorkspaceProfilePatterns }
     * 
     */
    public XsdWorkspaceProfilePatterns createXsdWorkspaceProfilePatterns()
    {
        return new XsdWorkspaceProfilePatterns();
    }

    /**
     * Create an instance of {@link XsdWorkspaceProfilePattern }
     * 
     */
    public XsdWorkspaceProfilePattern createXsdWorkspaceProfilePattern()
    {
        return new XsdWorkspaceProfilePattern();
    }

    /**
     * Create an instance of {@link XsdWorkspaceProfileFilter }
     * 
     */
    public XsdWorkspaceProfileFilter createXsdWorkspaceProfileFilter()
    {
        return new XsdWorkspaceProfileFilter();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link XsdWorkspaceProfile }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "workspaceProfile")
    public JAXBElement<XsdWorkspaceProfile> createWorkspaceProfile(XsdWorkspaceProfile value)
    {
        // A null scope declares a global element, so the wrapped profile is written as the
        // document root workspaceProfile.
        return new JAXBElement<XsdWorkspaceProfile>(_WorkspaceProfile_QNAME, XsdWorkspaceProfile.class, null, value);
    }
}
