/*
 * Move-only refactoring resolution with required targetRootDirectory and moveToParentName
 * attributes. It shares these with the move-rename form but has no newName, and it is written as
 * "move" and not "moveRename".
 */
package com.landavex.sonargraph.core.persistence.virtualmodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMoveResolution")
public class XsdMoveResolution
    extends XsdLanguageSpecificRefactoringDefinition {

    /**
     * Declared again here rather than inherited, because the move-rename class is a sibling and
     * not a parent.
     */
    @XmlAttribute(name = "targetRootDirectory", required = true)
    protected String targetRootDirectory;
    @XmlAttribute(name = "moveToParentName", required = true)
    protected String moveToParentName;

    public String getTargetRootDirectory() {
        return targetRootDirectory;
    }

    public void setTargetRootDirectory(String value) {
        this.targetRootDirectory = value;
    }

    public String getMoveToParentName() {
        return moveToParentName;
    }

    public void setMoveToParentName(String value) {
        this.moveToParentName = value;
    }

}
