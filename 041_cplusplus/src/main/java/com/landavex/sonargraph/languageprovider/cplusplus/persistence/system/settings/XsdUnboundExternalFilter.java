package com.landavex.sonargraph.languageprovider.cplusplus.persistence.system.settings;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdUnboundExternalFilter complex type.
 *
 * <pre>
 * &lt;complexType name="xsdUnboundExternalFilter">
 *   &lt;sequence>
 *     &lt;element name="include" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *     &lt;element name="exclude" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdUnboundExternalFilter", propOrder = { "include", "exclude" })
public class XsdUnboundExternalFilter
{
    protected List<String> include;
    protected List<String> exclude;

    public List<String> getInclude()
    {
        if (include == null)
        {
            include = new ArrayList<String>();
        }
        return this.include;
    }

    public List<String> getExclude()
    {
        if (exclude == null)
        {
            exclude = new ArrayList<String>();
        }
        return this.exclude;
    }
}
