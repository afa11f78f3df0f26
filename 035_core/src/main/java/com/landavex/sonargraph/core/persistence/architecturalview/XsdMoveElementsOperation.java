package com.landavex.sonargraph.core.persistence.architecturalview;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdMoveElementsOperation complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="xsdMoveElementsOperation">
 *   &lt;complexContent>
 *     &lt;extension base="xsdTargetParentOperation">
 *       &lt;sequence>
 *         &lt;element name="element" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMoveElementsOperation", propOrder = {
    "element"
})
public class XsdMoveElementsOperation extends XsdTargetParentOperation
{

    // The elements come from repeated "element" children; targetParent and targetPos are
    // inherited. The schema asks for at least one entry, which is not checked here.
    @XmlElement(required = true)
    protected List<String> element;

    /**
     * Gets the value of the element property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the element property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getElement().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getElement()
    {
        // Lazily created, so this is never null; it is the live list and the only way to change
        // the contents.
        if (element == null)
        {
            element = new ArrayList<String>();
        }
        return this.element;
    }

}
