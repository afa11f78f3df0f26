/*
 * Holds a single required path attribute, used as the configuration of a system diff.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdSystemDiffConfiguration")
public class XsdSystemDiffConfiguration
{
    /**
     * Stored as an uninterpreted string; this class does not resolve or check the path.
     */
    @XmlAttribute(name = "path", required = true)
    protected String path;

    public String getPath()
    {
        return path;
    }

    public void setPath(String value)
    {
        this.path = value;
    }
}
