/*
 * A refactoring that records where an element is moved. It extends XsdRefactoring with three
 * optional string attributes: target root directory name, destination parent name and element
 * kind. All three are bound directly to fields and passed through by accessors, and
 * XsdMoveRenameRefactoring builds on it.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMoveRefactoring")
public class XsdMoveRefactoring extends XsdRefactoring
{
    /**
     * Kept as an uninterpreted string; this class neither parses nor validates the name.
     */
    @XmlAttribute(name = "targetRootDirectoryFqName")
    protected String targetRootDirectoryFqName;
    @XmlAttribute(name = "moveToParentName")
    protected String moveToParentName;
    /**
     * Declared separately from the same-named attribute in XsdRenameRefactoring, because that
     * class extends XsdRefactoring rather than this one.
     */
    @XmlAttribute(name = "elementKind")
    protected String elementKind;

    public String getTargetRootDirectoryFqName()
    {
        return targetRootDirectoryFqName;
    }

    public void setTargetRootDirectoryFqName(String value)
    {
        this.targetRootDirectoryFqName = value;
    }

    public String getMoveToParentName()
    {
        return moveToParentName;
    }

    public void setMoveToParentName(String value)
    {
        this.moveToParentName = value;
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
