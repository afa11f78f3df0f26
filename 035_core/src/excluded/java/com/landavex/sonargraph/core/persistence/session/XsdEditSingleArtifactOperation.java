package com.landavex.sonargraph.core.persistence.session;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Adds the path and name attributes to everything inherited from XsdArtifactFilterOperation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdEditSingleArtifactOperation")
public class XsdEditSingleArtifactOperation
    extends XsdArtifactFilterOperation
{

    /**
     * required = true shapes the schema only. Without a Schema set on the unmarshaller, a missing
     * path is not rejected, so getPath and getName can return null.
     */
    @XmlAttribute(name = "path", required = true)
    protected String path;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    /**
     * Gets the value of the path property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPath()
    {
        return path;
    }

    /**
     * Sets the value of the path property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPath(String value)
    {
        this.path = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value)
    {
        this.name = value;
    }

}
