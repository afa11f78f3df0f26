/*
 * Base refactoring resolution on top of XsdResolution. It adds a required status string and an
 * optional count of potentially done elements. XsdMoveRefactoring and XsdRenameRefactoring extend
 * it.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdRefactoring")
public class XsdRefactoring extends XsdResolution
{
    /**
     * Kept as a free-form string; no value set is enforced here.
     */
    @XmlAttribute(name = "status", required = true)
    protected String status;
    /**
     * Primitive int, so a missing attribute reads as 0.
     */
    @XmlAttribute(name = "numberOfPotentiallyDoneElements")
    protected int numberOfPotentiallyDoneElements;

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String value)
    {
        this.status = value;
    }

    public int getNumberOfPotentiallyDoneElements()
    {
        return numberOfPotentiallyDoneElements;
    }

    public void setNumberOfPotentiallyDoneElements(int value)
    {
        this.numberOfPotentiallyDoneElements = value;
    }
}
