/*
 * Abstract JAXB base for artifact operations that carry include and exclude pattern lists, written
 * in that order as repeated elements. The create and edit artifact operations extend it.
 */
package com.landavex.sonargraph.core.persistence.architecturalview;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdArtifactFilterOperation complex type.
 *
 * <pre>
 * &lt;complexType name="xsdArtifactFilterOperation" abstract="true">
 *   &lt;complexContent>
 *     &lt;extension base="{}xsdArtifactPropertiesOperation">
 *       &lt;sequence>
 *         &lt;element name="include" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="exclude" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdArtifactFilterOperation", propOrder = { "include", "exclude" })
@XmlSeeAlso({ XsdCreateArtifactOperation.class, XsdEditArtifactOperation.class })
public abstract class XsdArtifactFilterOperation extends XsdArtifactPropertiesOperation
{
    // Left null until first accessed or filled by JAXB through field access; an absent element
    // leaves it unset.
    protected List<String> include;
    protected List<String> exclude;

    // Creates the list on first call and returns the live list, never null. There is no setter, so
    // callers add to or clear this list to change the patterns; getExclude works the same way.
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
