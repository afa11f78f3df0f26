/*
 * Abstract JAXB base type for manually defined C# workspace dependencies. It adds nothing to the
 * core module dependency type.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import com.landavex.sonargraph.core.persistence.system.XsdAbstractModuleDependency;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCSharpManualWorkspaceDependency")
@XmlSeeAlso(XsdCSharpModuleToModuleManualDependency.class)
public abstract class XsdCSharpManualWorkspaceDependency extends XsdAbstractModuleDependency
{
}
