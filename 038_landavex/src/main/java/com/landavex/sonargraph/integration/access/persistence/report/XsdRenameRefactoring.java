/*
 * A rename refactoring that adds a required newName and an optional elementKind attribute to
 * XsdRefactoring.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdRenameRefactoring")
public class XsdRenameRefactoring extends XsdRefactoring
{
    /**
     * Declared required, but nothing here checks that it is non-null or differs from the current
     * name.
     */
    @XmlAttribute(name = "newName", required = true)
    protected String newName;
    /**
     * Separate from the same-named attribute on XsdMoveRefactoring, since neither class extends
     * the other.
     */
    @XmlAttribute(name = "elementKind")
    protected String elementKind;

    public String getNewName()
    {
        return newName;
    }

    public void setNewName(String value)
    {
        this.newName = value;
    }

    public String getElementKind()
    {
        return elementKind;
    }

    public void setElementKind(String value)
    {
        this.elementKind = value;
    }
}
