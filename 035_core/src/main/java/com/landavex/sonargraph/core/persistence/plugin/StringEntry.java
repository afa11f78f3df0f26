package com.landavex.sonargraph.core.persistence.plugin;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for stringEntry element.
 * 
 * <pre>
 * &lt;element name="stringEntry">
 *   &lt;complexType>
 *     &lt;complexContent>
 *       &lt;extension base="{}configurationEntry">
 *         &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;/extension>
 *     &lt;/complexContent>
 *   &lt;/complexType>
 * &lt;/element>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "stringEntry")
public class StringEntry extends ConfigurationEntry
{
    @XmlAttribute(name = "value", required = true)
    protected String value;

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
