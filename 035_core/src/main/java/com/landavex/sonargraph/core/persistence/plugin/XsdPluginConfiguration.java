package com.landavex.sonargraph.core.persistence.plugin;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Describes the configuration of a plug-in
 * 
 * 
 * <p>Java class for XsdPluginConfiguration complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="XsdPluginConfiguration">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;choice maxOccurs="unbounded" minOccurs="0">
 *         &lt;element ref="{}intEntry"/>
 *         &lt;element ref="{}floatEntry"/>
 *         &lt;element ref="{}stringEntry"/>
 *         &lt;element ref="{}booleanEntry"/>
 *       &lt;/choice>
 *       &lt;attribute name="version" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="pluginId" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XsdPluginConfiguration", propOrder = { "intEntryOrFloatEntryOrStringEntry" })
public class XsdPluginConfiguration
{
    // One list holds all four entry kinds in document order. On reading, the element name picks
    // the class; on writing, the runtime class picks the element name. An entry of any other class
    // has no element name to be written under. The field name is listed in propOrder, so renaming
    // it needs the same change there.
    @XmlElements({
            @XmlElement(name = "intEntry", type = IntEntry.class),
            @XmlElement(name = "floatEntry", type = FloatEntry.class),
            @XmlElement(name = "stringEntry", type = StringEntry.class),
            @XmlElement(name = "booleanEntry", type = BooleanEntry.class)
    })
    protected List<ConfigurationEntry> intEntryOrFloatEntryOrStringEntry;
    // Both attributes are required by the schema. Without schema validation, though, a document
    // lacking one leaves its field null.
    @XmlAttribute(name = "version", required = true)
    protected String version;
    @XmlAttribute(name = "pluginId", required = true)
    protected String pluginId;

    /**
     * Gets the value of the intEntryOrFloatEntryOrStringEntry property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the intEntryOrFloatEntryOrStringEntry property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getIntEntryOrFloatEntryOrStringEntry().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link IntEntry }
     * {@link FloatEntry }
     * {@link StringEntry }
     * {@link BooleanEntry }
     * 
     * 
     */
    public List<ConfigurationEntry> getIntEntryOrFloatEntryOrStringEntry()
    {
        // The list is created on first call, so callers never get null, even when the document had
        // no entries. The stored list itself is returned, so additions to it are marshalled.
        if (intEntryOrFloatEntryOrStringEntry == null)
        {
            intEntryOrFloatEntryOrStringEntry = new ArrayList<ConfigurationEntry>();
        }
        return intEntryOrFloatEntryOrStringEntry;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVersion()
    {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVersion(String value)
    {
        this.version = value;
    }

    /**
     * Gets the value of the pluginId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPluginId()
    {
        return pluginId;
    }

    /**
     * Sets the value of the pluginId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPluginId(String value)
    {
        this.pluginId = value;
    }

}
