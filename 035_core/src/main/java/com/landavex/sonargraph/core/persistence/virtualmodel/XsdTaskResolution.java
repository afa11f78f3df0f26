/*
 * Abstract layer for resolutions that create work: it adds a required assignedTo string and a
 * required priority to the base resolution. To-do, delete, fix and the language-specific
 * refactorings extend it, and XmlSeeAlso registers them with the JAXB context.
 */
package com.landavex.sonargraph.core.persistence.virtualmodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdTaskResolution")
@XmlSeeAlso({
    XsdToDoResolution.class,
    XsdDeleteResolution.class,
    XsdLanguageSpecificRefactoringDefinition.class,
    XsdFixResolution.class
})
public abstract class XsdTaskResolution
    extends XsdResolution {

    @XmlAttribute(name = "assignedTo", required = true)
    protected String assignedTo;
    // Typed as XsdPriority, so its XML form is whatever that type maps to, not free text.
    @XmlAttribute(name = "priority", required = true)
    protected XsdPriority priority;

    public String getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(String value) {
        this.assignedTo = value;
    }

    public XsdPriority getPriority() {
        return priority;
    }

    public void setPriority(XsdPriority value) {
        this.priority = value;
    }

}
