/*
 * Gives module-to-module manual dependencies their own JAXB schema type name; it adds no fields,
 * so all bound properties are inherited.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCSharpModuleToModuleManualDependency")
public class XsdCSharpModuleToModuleManualDependency
    extends XsdCSharpManualWorkspaceDependency
{

}
