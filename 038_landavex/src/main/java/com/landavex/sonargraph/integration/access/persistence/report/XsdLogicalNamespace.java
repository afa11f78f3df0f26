/*
 * A named logical namespace whose only addition to XsdNamedElement is a derivedFrom attribute of
 * ID references to other objects in the same document, exposed through a lazily created list.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdLogicalNamespace")
public class XsdLogicalNamespace extends XsdNamedElement
{
    /**
     * With IDREFS the whole list is written as one attribute of whitespace-separated IDs. Each
     * entry must be an object that carries an XmlID. Typing it as Object lets it refer to any such
     * type.
     */
    @XmlAttribute(name = "derivedFrom")
    @XmlIDREF
    @XmlSchemaType(name = "IDREFS")
    protected List<Object> derivedFrom;

    /**
     * Lazily creates the list so the result is never null; changes made through the returned list
     * change this object, since no setter exists.
     */
    public List<Object> getDerivedFrom()
    {
        if (derivedFrom == null)
        {
            derivedFrom = new ArrayList<>();
        }
        return this.derivedFrom;
    }
}
