/*
 * A dashboard row is an ordered list of XsdBox objects, written as repeated box child elements.
 */
package com.landavex.sonargraph.core.persistence.dashboard;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdRow", propOrder =
    { "box" })
public class XsdRow
{
    @XmlElement(required = true)
    protected List<XsdBox> box;

    // Creates the list lazily and returns the live list. Boxes are added directly, and their order
    // is kept on output.
    public List<XsdBox> getBox()
    {
        if (box == null)
        {
            box = new ArrayList<XsdBox>();
        }
        return box;
    }
}
