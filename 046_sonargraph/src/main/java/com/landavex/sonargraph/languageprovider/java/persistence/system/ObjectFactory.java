/*
 * Registered with JAXB through @XmlRegistry so it can build objects of this package's classes; the
 * four methods keep no state and take no arguments.
 */
package com.landavex.sonargraph.languageprovider.java.persistence.system;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory methods for the JAXB classes of this package.
 */
@XmlRegistry
public class ObjectFactory
{
    /**
     * Each call returns a new default-constructed instance, and nothing is cached, so two callers
     * never share one object.
     */
    public SourceRootPath createSourceRootPath()
    {
        return new SourceRootPath();
    }

    public XsdSourceRootPath createXsdSourceRootPath()
    {
        return new XsdSourceRootPath();
    }

    public XsdJavaManualWorkspaceDependency createXsdJavaManualWorkspaceDependency()
    {
        return new XsdJavaManualWorkspaceDependency();
    }

    public XsdJavaModule createXsdJavaModule()
    {
        return new XsdJavaModule();
    }
}
