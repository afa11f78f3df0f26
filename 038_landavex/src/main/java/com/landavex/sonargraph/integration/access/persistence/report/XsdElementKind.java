package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A kind of element. Its ID is what references elsewhere in the report can point to.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdElementKind")
public class XsdElementKind
{
    /**
     * The value must be unique within the document, because IDREF attributes are resolved against
     * it. CollapsedStringAdapter collapses the whitespace when reading, so IDs that differ only in
     * whitespace end up identical.
     */
    @XmlAttribute(name = "id", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String id;
    /**
     * Optional; null when absent.
     */
    @XmlAttribute(name = "standardKind")
    protected String standardKind;
    /**
     * Required by the schema. If the attribute is missing and the document is not validated, the
     * value is null.
     */
    @XmlAttribute(name = "presentationKind", required = true)
    protected String presentationKind;
    @XmlAttribute(name = "imageResourceName")
    protected String imageResourceName;

    /**
     * Gets the value of the id property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getId()
    {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setId(final String value)
    {
        id = value;
    }

    /**
     * Gets the value of the standardKind property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getStandardKind()
    {
        return standardKind;
    }

    /**
     * Sets the value of the standardKind property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setStandardKind(final String value)
    {
        standardKind = value;
    }

    /**
     * Gets the value of the presentationKind property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPresentationKind()
    {
        return presentationKind;
    }

    /**
     * Sets the value of the presentationKind property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setPresentationKind(final String value)
    {
        presentationKind = value;
    }

    public String getImageResourceName()
    {
        return imageResourceName;
    }

    public void setImageResourceName(String value)
    {
        this.imageResourceName = value;
    }
}
