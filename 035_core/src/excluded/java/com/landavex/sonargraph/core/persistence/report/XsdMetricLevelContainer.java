/*
 * Abstract base for an object that refers to one element by ID and groups metric values by level:
 * each entry of levelValues holds one level's values for that element. Only subclasses can be
 * instantiated.
 */
package com.landavex.sonargraph.core.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMetricLevelContainer", propOrder =
{
    "levelValues"
})
public abstract class XsdMetricLevelContainer
{
    // Maps to repeated levelValues elements; if the list is empty, none are written.
    protected List<XsdMetricLevelValues> levelValues;
    // A required ID reference to the element the values belong to; it resolves to the object
    // carrying that ID in the same document.
    @XmlAttribute(name = "elementRef", required = true)
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object elementRef;

    public List<XsdMetricLevelValues> getLevelValues()
    {
        if (levelValues == null)
        {
            levelValues = new ArrayList<XsdMetricLevelValues>();
        }
        return this.levelValues;
    }

    public Object getElementRef()
    {
        return elementRef;
    }

    public void setElementRef(Object value)
    {
        this.elementRef = value;
    }
}
