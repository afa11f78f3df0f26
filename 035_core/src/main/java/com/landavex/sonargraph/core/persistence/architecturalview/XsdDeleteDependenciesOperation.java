package com.landavex.sonargraph.core.persistence.architecturalview;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdDeleteDependenciesOperation complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="xsdDeleteDependenciesOperation">
 *   &lt;complexContent>
 *     &lt;extension base="xsdOperation">
 *       &lt;sequence>
 *         &lt;element name="dependency" type="xsdDependency" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdDeleteDependenciesOperation", propOrder = {
    "dependency"
})
public class XsdDeleteDependenciesOperation extends XsdOperation
{

    // The schema asks for one or more dependencies, but an empty or missing list is not rejected
    // here.
    @XmlElement(required = true)
    protected List<XsdDependency> dependency;

    /**
     * Gets the value of the dependency property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the dependency property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDependency().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XsdDependency }
     * 
     * 
     */
    public List<XsdDependency> getDependency()
    {
        // Lazy creation means callers always get a list, never null; there is no setter, so
        // entries are added to the returned list directly.
        if (dependency == null)
        {
            dependency = new ArrayList<XsdDependency>();
        }
        return this.dependency;
    }

}
