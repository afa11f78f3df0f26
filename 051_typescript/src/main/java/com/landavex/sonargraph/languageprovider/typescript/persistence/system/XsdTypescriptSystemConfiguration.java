/*
 * JAXB-bound system extension that carries the TypeScript config file path as a required XML
 * attribute. Field access means JAXB reads and writes the field directly, while the persistence
 * provider uses the accessors.
 */
package com.landavex.sonargraph.languageprovider.typescript.persistence.system;

import com.landavex.sonargraph.core.persistence.system.XsdAbstractSystemExtension;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdTypescriptSystemConfiguration")
public class XsdTypescriptSystemConfiguration extends XsdAbstractSystemExtension
{
    @XmlAttribute(name = "typescriptConfigFilePath", required = true)
    protected String typescriptConfigFilePath;

    public String getTypescriptConfigFilePath()
    {
        return typescriptConfigFilePath;
    }

    public void setTypescriptConfigFilePath(String value)
    {
        typescriptConfigFilePath = value;
    }
}
