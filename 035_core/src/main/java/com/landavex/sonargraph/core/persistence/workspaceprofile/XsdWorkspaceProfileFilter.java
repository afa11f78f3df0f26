package com.landavex.sonargraph.core.persistence.workspaceprofile;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdWorkspaceProfileFilter complex type.
 *
 * <pre>
 * &lt;complexType name="xsdWorkspaceProfileFilter">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="include" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="exclude" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdWorkspaceProfileFilter", propOrder = { "include", "exclude" })
public class XsdWorkspaceProfileFilter
{
    protected List<String> include;
    protected List<String> exclude;

    /**
     * Gets the value of the include property (live list).
     */
    public List<String> getInclude()
    {
        if (include == null)
        {
            include = new ArrayList<String>();
        }
        return this.include;
    }

    /**
     * Gets the value of the exclude property (live list).
     */
    public List<String> getExclude()
    {
        if (exclude == null)
        {
            exclude = new ArrayList<String>();
        }
        return this.exclude;
    }
}
