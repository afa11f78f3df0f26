/*
 * Describes one metric definition that other parts of the document can point at through its id.
 * Plain attributes carry the name, presentation name and description. Categories, provider and
 * levels are ID references that resolve to objects elsewhere in the same document, so those
 * objects must be present for the links to be made. The two lists are read and changed through
 * lazily created getters, and every other property has a getter and setter pair.
 */
package com.landavex.sonargraph.core.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMetricId", namespace = "http://www.vendor.example/sonargraph/core/export")
public class XsdMetricId
{
    /**
     * The XML ID that other elements refer to, which must be unique within the document; the
     * collapsing adapter trims surrounding whitespace and shrinks inner runs of whitespace to one
     * space, so ' m1 ' is read as 'm1'.
     */
    @XmlAttribute(name = "id", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String id;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "presentationName", required = true)
    protected String presentationName;
    @XmlAttribute(name = "description", required = true)
    protected String description;
    /**
     * IDREFS maps to one attribute that holds space-separated IDs, each resolved to its object, so
     * two categories are written as 'c1 c2'.
     */
    @XmlAttribute(name = "categories", required = true)
    @XmlIDREF
    @XmlSchemaType(name = "IDREFS")
    protected List<Object> categories;
    @XmlAttribute(name = "provider", required = true)
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object provider;
    /**
     * A primitive, so it reads false unless it is set or read from the attribute.
     */
    @XmlAttribute(name = "isFloat", required = true)
    protected boolean isFloat;
    @XmlAttribute(name = "levels", required = true)
    @XmlIDREF
    @XmlSchemaType(name = "IDREFS")
    protected List<Object> levels;

    public String getId()
    {
        return id;
    }

    public void setId(String value)
    {
        this.id = value;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public String getPresentationName()
    {
        return presentationName;
    }

    public void setPresentationName(String value)
    {
        this.presentationName = value;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String value)
    {
        this.description = value;
    }

    /**
     * There is no setter; the list is created on first access so it is never null, and callers
     * change the references by changing the returned list.
     */
    public List<Object> getCategories()
    {
        if (categories == null)
        {
            categories = new ArrayList<Object>();
        }
        return this.categories;
    }

    public Object getProvider()
    {
        return provider;
    }

    public void setProvider(Object value)
    {
        this.provider = value;
    }

    public boolean isIsFloat()
    {
        return isFloat;
    }

    public void setIsFloat(boolean value)
    {
        this.isFloat = value;
    }

    /**
     * Works the same way as getCategories: a live, lazily created list of resolved level objects
     * that is written as one IDREFS attribute.
     */
    public List<Object> getLevels()
    {
        if (levels == null)
        {
            levels = new ArrayList<Object>();
        }
        return this.levels;
    }
}
