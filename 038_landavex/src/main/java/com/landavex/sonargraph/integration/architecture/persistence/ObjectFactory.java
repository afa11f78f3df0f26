/*
 * JAXB registry for this package, consulted when a context is built from the package name; each
 * method returns a new, empty instance of one bound type.
 */
package com.landavex.sonargraph.integration.architecture.persistence;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Only Architecture is a root element; the other types occur as nested content, and the two enums
 * need no factory method.
 */
@XmlRegistry
public class ObjectFactory
{
    public ObjectFactory()
    {
    }

    public Architecture createArchitecture()
    {
        return new Architecture();
    }

    public XsdArtifact createXsdArtifact()
    {
        return new XsdArtifact();
    }

    public XsdInterface createXsdInterface()
    {
        return new XsdInterface();
    }

    public XsdConnector createXsdConnector()
    {
        return new XsdConnector();
    }

    public XsdInclude createXsdInclude()
    {
        return new XsdInclude();
    }

    public XsdConnection createXsdConnection()
    {
        return new XsdConnection();
    }

    public XsdDependencyRestrictions createXsdDependencyRestrictions()
    {
        return new XsdDependencyRestrictions();
    }
}
