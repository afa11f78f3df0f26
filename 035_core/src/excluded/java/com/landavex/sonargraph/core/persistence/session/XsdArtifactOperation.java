/*
 * JAXB base type for persisted artifact operations; @XmlSeeAlso registers its three subclasses so
 * a context built from this type can bind them as well.
 */
package com.landavex.sonargraph.core.persistence.session;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdArtifactOperation")
@XmlSeeAlso(
{ XsdArtifactTargetParentOperation.class, XsdDeleteArtifactsOperation.class, XsdSetAssignmentOperation.class })
public abstract class XsdArtifactOperation extends XsdOperation
{
}
