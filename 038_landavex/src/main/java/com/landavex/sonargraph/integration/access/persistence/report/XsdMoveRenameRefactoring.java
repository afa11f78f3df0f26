/*
 * Combines a move with a rename. It inherits the move attributes and XsdRefactoring's status and
 * count, and adds a required newName attribute.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMoveRenameRefactoring")
public class XsdMoveRenameRefactoring extends XsdMoveRefactoring
{
    /**
     * Declared required in the mapping, but the field stays null until it is set or unmarshalled.
     */
    @XmlAttribute(name = "newName", required = true)
    protected String newName;

    public String getNewName()
    {
        return newName;
    }

    public void setNewName(String value)
    {
        this.newName = value;
    }
}
