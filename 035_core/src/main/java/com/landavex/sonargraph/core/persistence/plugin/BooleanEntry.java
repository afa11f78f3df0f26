package com.landavex.sonargraph.core.persistence.plugin;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for booleanEntry element.
 * 
 * <pre>
 * &lt;element name="booleanEntry">
 *   &lt;complexType>
 *     &lt;complexContent>
 *       &lt;extension base="{}configurationEntry">
 *         &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;/extension>
 *     &lt;/complexContent>
 *   &lt;/complexType>
 * &lt;/element>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "booleanEntry")
public class BooleanEntry extends ConfigurationEntry
{
    @XmlAttribute(name = "value", required = true)
    protected Boolean value;

    public Boolean isValue()
    {
        return value;
    }

    public void setValue(Boolean value)
    {
        this.value = value;
    }
}
