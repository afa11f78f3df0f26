package com.landavex.sonargraph.core.persistence.script;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdLanguages complex type.
 *
 * <pre>
 * &lt;complexType name="xsdLanguages">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="language" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdLanguages", propOrder = { "language" })
public class XsdLanguages
{
    protected List<String> language;

    public XsdLanguages()
    {
    }

    public List<String> getLanguage()
    {
        if (language == null)
        {
            language = new ArrayList<>();
        }
        return this.language;
    }
}
