/*
 * Refactoring record that extends XsdRefactoring with an optional count of affected parser
 * dependencies.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdDeleteRefactoring")
public class XsdDeleteRefactoring extends XsdRefactoring
{
    /**
     * The attribute is optional, and a missing one leaves the primitive at zero.
     */
    @XmlAttribute(name = "affectedParserDependencyCount")
    protected int affectedParserDependencyCount;

    public int getAffectedParserDependencyCount()
    {
        return affectedParserDependencyCount;
    }

    public void setAffectedParserDependencyCount(int value)
    {
        this.affectedParserDependencyCount = value;
    }
}
