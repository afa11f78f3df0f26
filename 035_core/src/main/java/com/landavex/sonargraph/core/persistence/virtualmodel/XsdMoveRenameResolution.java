/*
 * Refactoring resolution that both moves and renames. It combines a move's target root directory
 * and parent name with a rename's new name, all three as required attributes. Language, element
 * type, assignee, priority and the base resolution data come from the superclasses.
 */
package com.landavex.sonargraph.core.persistence.virtualmodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMoveRenameResolution")
public class XsdMoveRenameResolution
    extends XsdLanguageSpecificRefactoringDefinition {

    @XmlAttribute(name = "targetRootDirectory", required = true)
    protected String targetRootDirectory;
    /**
     * Both strings are stored as given; nothing here checks that the directory or the parent
     * exists.
     */
    @XmlAttribute(name = "moveToParentName", required = true)
    protected String moveToParentName;
    @XmlAttribute(name = "newName", required = true)
    protected String newName;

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

    public String getNewName() {
        return newName;
    }

    public void setNewName(String value) {
        this.newName = value;
    }

}
