/*
 * Abstract holder for a referenced container and its child elements. The ref attribute names the
 * container by ID, and three separate lists hold plain named elements, logical namespaces and
 * logical programming elements. propOrder writes all plain element entries first, then the
 * namespaces, then the programming elements, whatever order callers add them in.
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
@XmlType(name = "xsdElements", propOrder =
{ "element", "logicalNamespace", "logicalProgrammingElement" })
public abstract class XsdElements
{
    protected List<XsdNamedElement> element;
    // Left out of propOrder because it is an attribute, not an element; marshalling writes the XML
    // ID of the object held here.
    @XmlAttribute(name = "ref", required = true)
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object ref;
    protected List<XsdLogicalNamespace> logicalNamespace;
    protected List<XsdLogicalProgrammingElement> logicalProgrammingElement;

    // Each list getter creates its list on first call and returns the field itself; none of the
    // three has a setter.
    public List<XsdNamedElement> getElement()
    {
        if (element == null)
        {
            element = new ArrayList<XsdNamedElement>();
        }
        return this.element;
    }

    public Object getRef()
    {
        return ref;
    }

    public void setRef(Object value)
    {
        this.ref = value;
    }

    public List<XsdLogicalNamespace> getLogicalNamespace()
    {
        if (logicalNamespace == null)
        {
            logicalNamespace = new ArrayList<>();
        }
        return this.logicalNamespace;
    }

    public List<XsdLogicalProgrammingElement> getLogicalProgrammingElement()
    {
        if (logicalProgrammingElement == null)
        {
            logicalProgrammingElement = new ArrayList<>();
        }
        return this.logicalProgrammingElement;
    }
}
