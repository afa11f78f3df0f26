/*
 * Supplies new, empty instances of four Java persistence types for JAXB, one factory method per
 * type, with no shared state.
 */
package com.landavex.sonargraph.languageprovider.java.persistence.system;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Class is used indirectly by JAXB.
 */
@XmlRegistry
public class ObjectFactoryJava
{
    /**
     * Each method returns a fresh object on every call, so callers fill in its fields.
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
