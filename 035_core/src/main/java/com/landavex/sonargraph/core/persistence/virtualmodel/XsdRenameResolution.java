/*
 * Rename-only refactoring resolution. On top of the inherited language, element type and task
 * data, it carries one required newName attribute and is written under the element name "rename".
 */
package com.landavex.sonargraph.core.persistence.virtualmodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdRenameResolution")
public class XsdRenameResolution
    extends XsdLanguageSpecificRefactoringDefinition {

    @XmlAttribute(name = "newName", required = true)
    protected String newName;

    public String getNewName() {
        return newName;
    }

    public void setNewName(String value) {
        this.newName = value;
    }

}
