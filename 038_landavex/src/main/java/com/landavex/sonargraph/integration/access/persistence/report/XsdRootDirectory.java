package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A named root directory listing its source files as repeated sourceElement children.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdRootDirectory", propOrder =
{ "sourceElement", "physicalRecursiveElement", "programmingElement" })
public class XsdRootDirectory extends XsdNamedElement
{
    // An unannotated field is still mapped, as an optional repeated element named after the field.
    protected List<XsdSourceFile> sourceElement;
    protected List<XsdPhysicalRecursiveElement> physicalRecursiveElement;
    protected List<XsdProgrammingElement> programmingElement;

    /**
     * Gets the value of the sourceElement property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the sourceElement property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSourceElement().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XsdSourceFile }
     *
     *
     */
    public List<XsdSourceFile> getSourceElement()
    {
        // Lazy creation lets callers add files through the live list.
        if (sourceElement == null)
        {
            sourceElement = new ArrayList<XsdSourceFile>();
        }
        return this.sourceElement;
    }

    public List<XsdPhysicalRecursiveElement> getPhysicalRecursiveElement()
    {
        if (physicalRecursiveElement == null)
        {
            physicalRecursiveElement = new ArrayList<>();
        }
        return this.physicalRecursiveElement;
    }

    public List<XsdProgrammingElement> getProgrammingElement()
    {
        if (programmingElement == null)
        {
            programmingElement = new ArrayList<>();
        }
        return this.programmingElement;
    }
}
