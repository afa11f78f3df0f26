/*
 * Marks Visual Studio project dependencies with a distinct JAXB schema type name; all XML content
 * comes from the inherited parent type.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCSharpVisualStudioProjectDependency")
public class XsdCSharpVisualStudioProjectDependency
    extends XsdCSharpGeneratedWorkspaceDependency
{

}
