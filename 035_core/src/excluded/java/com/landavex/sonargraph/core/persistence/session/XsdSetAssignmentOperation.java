/*
 * JAXB type for a persisted set-assignment operation: the assigned paths are repeated "assignable"
 * elements, and the target is stored in an attribute named targetParent.
 */
package com.landavex.sonargraph.core.persistence.session;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdSetAssignmentOperation", propOrder =
{ "assignable" })
public class XsdSetAssignmentOperation extends XsdArtifactOperation
{
    @XmlElement(required = true)
    protected List<String> assignable;
    // Declared here because this class extends XsdArtifactOperation, not the target-parent base,
    // so it has no target position.
    @XmlAttribute(name = "targetParent", required = true)
    protected String targetParent;

    // Creates the list lazily on first access, so callers never get null and can add elements
    // directly.
    public List<String> getAssignable()
    {
        if (assignable == null)
        {
            assignable = new ArrayList<>();
        }
        return this.assignable;
    }

    public String getTargetParent()
    {
        return targetParent;
    }

    public void setTargetParent(String value)
    {
        this.targetParent = value;
    }
}
