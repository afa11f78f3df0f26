/*
 * Abstract JAXB base type for C# module dependencies of the generated-workspace kind. It adds no
 * fields to the core module dependency it extends.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import com.landavex.sonargraph.core.persistence.system.XsdAbstractModuleDependency;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCSharpGeneratedWorkspaceDependency")
@XmlSeeAlso(
{ XsdCSharpVisualStudioProjectDependency.class, XsdCSharpVisualStudioProjectToAssemblyDependency.class, XsdCSharpModuleToAssemblyManualDependency.class })
public abstract class XsdCSharpGeneratedWorkspaceDependency extends XsdAbstractModuleDependency
{
}
