/*
 * Holds a separator's name, image name and provider, each an optional XML attribute. With field
 * access, JAXB bypasses the accessors, which only get and set the fields.
 */
package com.landavex.sonargraph.core.persistence.dashboard;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdSeparator")
public class XsdSeparator
{
    /**
     * None of these attributes is required, so any of the three fields can be null after a
     * document is read.
     */
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "imageName")
    protected String imageName;
    @XmlAttribute(name = "provider")
    protected String provider;

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        name = value;
    }

    public String getImageName()
    {
        return imageName;
    }

    public void setImageName(String value)
    {
        imageName = value;
    }

    public String getProvider()
    {
        return provider;
    }

    public void setProvider(String value)
    {
        provider = value;
    }
}
