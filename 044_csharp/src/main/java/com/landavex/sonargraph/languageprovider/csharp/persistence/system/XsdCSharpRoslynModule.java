package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Both values are optional attributes and are null when absent from the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCSharpRoslynModule")
public class XsdCSharpRoslynModule
    extends XsdCSharpModule
{
    /**
     * The name values are the persisted contract; changing one makes existing files load with that
     * field null.
     */
    @XmlAttribute(name = "projectRootPath")
    protected String projectRootPath;
    @XmlAttribute(name = "projectNameWithFlavor")
    protected String projectNameWithFlavor;

    /**
     * Gets the value of the projectRootPath property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getProjectRootPath()
    {
        return projectRootPath;
    }

    /**
     * Sets the value of the projectRootPath property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setProjectRootPath(String value)
    {
        this.projectRootPath = value;
    }

    /**
     * Gets the value of the projectNameWithFlavor property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getProjectNameWithFlavor()
    {
        return projectNameWithFlavor;
    }

    /**
     * Sets the value of the projectNameWithFlavor property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setProjectNameWithFlavor(String value)
    {
        this.projectNameWithFlavor = value;
    }

}
