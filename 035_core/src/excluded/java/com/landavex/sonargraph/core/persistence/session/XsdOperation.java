/*
 * Abstract, empty root type of every entry in XsdSession's operation list.
 */
package com.landavex.sonargraph.core.persistence.session;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdOperation")
@XmlSeeAlso({
    // JAXB binds the subclasses named here along with this type, so their elements in that list
    // can be mapped.
    XsdCreateAllowedArtifactConnectionOperation.class,
    XsdDeleteDependencyOperation.class,
    XsdTargetParentOperation.class,
    XsdDeleteElementsOperation.class,
    XsdHideElementsOperation.class
})
public abstract class XsdOperation
{

}
