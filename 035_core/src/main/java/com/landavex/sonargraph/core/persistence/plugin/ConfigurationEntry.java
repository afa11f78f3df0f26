package com.landavex.sonargraph.core.persistence.plugin;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for configurationEntry complex type.
 * 
 * <pre>
 * &lt;complexType name="configurationEntry">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "configurationEntry")
@XmlSeeAlso({
        IntEntry.class,
        FloatEntry.class,
        StringEntry.class,
        BooleanEntry.class
})
public abstract class ConfigurationEntry
{
    @XmlAttribute(name = "name", required = true)
    protected String name;

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        name = value;
    }
}
