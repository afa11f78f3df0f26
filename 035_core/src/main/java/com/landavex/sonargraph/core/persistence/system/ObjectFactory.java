package com.landavex.sonargraph.core.persistence.system;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * com.landavex.sonargraph.core.persistence.system package.
 */
@XmlRegistry
public class ObjectFactory
{
    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
     * com.landavex.sonargraph.core.persistence.system
     */
    public ObjectFactory()
    {
    }

    /**
     * Create an instance of {@link SoftwareSystem }
     */
    public SoftwareSystem createSoftwareSystem()
    {
        return new SoftwareSystem();
    }

    /**
     * Create an instance of {@link XsdMetaDataEntry }
     */
    public XsdMetaDataEntry createXsdMetaDataEntry()
    {
        return new XsdMetaDataEntry();
    }

    /**
     * Create an instance of {@link XsdAbstractModule }
     */
    public XsdAbstractModule createXsdAbstractModule()
    {
        return new XsdAbstractModule();
    }

    /**
     * Create an instance of {@link XsdRootPath }
     */
    public XsdRootPath createXsdRootPath()
    {
        return new XsdRootPath();
    }

    /**
     * Create an instance of {@link XsdAbstractModuleDependency }
     */
    public XsdAbstractModuleDependency createXsdAbstractModuleDependency()
    {
        return new XsdAbstractModuleDependency();
    }
}
