package com.landavex.sonargraph.core.persistence.architecturalview;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdCreateArtifactOperation complex type.
 *
 * <pre>
 * &lt;complexType name="xsdCreateArtifactOperation">
 *   &lt;complexContent>
 *     &lt;extension base="{}xsdArtifactFilterOperation">
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCreateArtifactOperation")
public class XsdCreateArtifactOperation extends XsdArtifactFilterOperation
{
    @XmlAttribute(name = "name", required = true)
    protected String name;

    public String getName()
    {
        return name;
    }

    public void setName(final String value)
    {
        name = value;
    }
}
