package com.landavex.sonargraph.core.persistence.analyzer;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for floatEntry element.
 * 
 * <pre>
 * &lt;element name="floatEntry">
 *   &lt;complexType>
 *     &lt;complexContent>
 *       &lt;extension base="{}configurationEntry">
 *         &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}float" />
 *       &lt;/extension>
 *     &lt;/complexContent>
 *   &lt;/complexType>
 * &lt;/element>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "floatEntry")
public class FloatEntry extends ConfigurationEntry
{
    @XmlAttribute(name = "value", required = true)
    protected Float value;

    public Float getValue()
    {
        return value;
    }

    public void setValue(Float value)
    {
        this.value = value;
    }
}
