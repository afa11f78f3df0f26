package com.landavex.sonargraph.core.persistence.analyzer;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;choice maxOccurs="unbounded" minOccurs="0">
 *         &lt;element ref="{}intEntry"/>
 *         &lt;element ref="{}floatEntry"/>
 *         &lt;element ref="{}stringEntry"/>
 *         &lt;element ref="{}booleanEntry"/>
 *         &lt;element ref="{}standardEnumerationEntry"/>
 *       &lt;/choice>
 *       &lt;attribute name="version" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="analyzer" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder =
{
    "intEntryOrFloatEntryOrStringEntry"
})
@XmlRootElement(name = "analyzerConfiguration")
public class AnalyzerConfiguration
{
    // The element name written for each entry follows its runtime class, so entries of mixed kinds
    // keep their document order in one list. A new entry kind needs a mapping here and a create
    // method in ObjectFactory.
    @XmlElements(
    {
        @XmlElement(name = "intEntry", type = IntEntry.class),
        @XmlElement(name = "floatEntry", type = FloatEntry.class),
        @XmlElement(name = "stringEntry", type = StringEntry.class),
        @XmlElement(name = "booleanEntry", type = BooleanEntry.class),
        @XmlElement(name = "standardEnumerationEntry", type = StandardEnumerationEntry.class)
    })
    protected List<ConfigurationEntry> intEntryOrFloatEntryOrStringEntry;
    // JAXB only rejects a document missing this attribute when the unmarshaller validates against
    // a schema. Otherwise the field stays null, and the same holds for analyzer.
    @XmlAttribute(name = "version", required = true)
    protected String version;
    // Optional attribute, so it is null whenever the document omits it.
    @XmlAttribute(name = "id")
    protected String id;
    @XmlAttribute(name = "analyzer", required = true)
    protected String analyzer;

    /**
     * Gets the value of the intEntryOrFloatEntryOrStringEntry property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be
     * present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the intEntryOrFloatEntryOrStringEntry property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getIntEntryOrFloatEntryOrStringEntry().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link IntEntry } {@link FloatEntry } {@link StringEntry } {@link BooleanEntry }
     * {@link StandardEnumerationEntry }
     * 
     * 
     */
    public List<ConfigurationEntry> getIntEntryOrFloatEntryOrStringEntry()
    {
        // The list is created on first access, so both a fresh instance and a document without
        // entries yield an empty list rather than null. Later calls return that same list, so
        // callers edit the entries in place.
        if (intEntryOrFloatEntryOrStringEntry == null)
        {
            intEntryOrFloatEntryOrStringEntry = new ArrayList<>();
        }
        return intEntryOrFloatEntryOrStringEntry;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getVersion()
    {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setVersion(String value)
    {
        this.version = value;
    }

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
    public void setId(String value)
    {
        this.id = value;
    }

    /**
     * Gets the value of the analyzer property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getAnalyzer()
    {
        return analyzer;
    }

    /**
     * Sets the value of the analyzer property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setAnalyzer(String value)
    {
        this.analyzer = value;
    }

}
