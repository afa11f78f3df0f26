/*
 * JAXB object factory for this package; the persistence provider uses it to create the TypeScript
 * system configuration element.
 */
package com.landavex.sonargraph.languageprovider.typescript.persistence.system;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{
    public ObjectFactory()
    {
    }

    public XsdTypescriptSystemConfiguration createXsdTypescriptSystemConfiguration()
    {
        return new XsdTypescriptSystemConfiguration();
    }
}
