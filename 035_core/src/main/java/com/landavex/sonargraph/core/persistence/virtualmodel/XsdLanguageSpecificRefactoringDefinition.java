/*
 * Abstract task resolution shared by the move, rename and move-rename resolutions. It adds a
 * required language string and a required element type. Being abstract, it is never created
 * itself: XML maps only to one of the three subclasses listed in XmlSeeAlso.
 */
package com.landavex.sonargraph.core.persistence.virtualmodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdLanguageSpecificRefactoringDefinition")
@XmlSeeAlso({
    XsdMoveRenameResolution.class,
    XsdMoveResolution.class,
    XsdRenameResolution.class
})
public abstract class XsdLanguageSpecificRefactoringDefinition
    extends XsdTaskResolution {

    @XmlAttribute(name = "language", required = true)
    protected String language;
    // Written through the enum's XmlEnumValue, so for example NAMESPACE appears as
    // elementType="Namespace".
    @XmlAttribute(name = "elementType", required = true)
    protected XsdRefactoringElementType elementType;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String value) {
        this.language = value;
    }

    public XsdRefactoringElementType getElementType() {
        return elementType;
    }

    public void setElementType(XsdRefactoringElementType value) {
        this.elementType = value;
    }

}
