/*
 * Module-level manual profile with no fields of its own; XsdManualProfile lists it in XmlSeeAlso,
 * so JAXB binds this subtype too.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdManualModuleProfile")
public class XsdManualModuleProfile
    extends XsdManualProfile
{

}
