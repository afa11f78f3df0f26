/*
 * Abstract JAXB base type for every kind of C# module, adding nothing to the core abstract module.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import com.landavex.sonargraph.core.persistence.system.XsdAbstractModule;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCSharpModule")
@XmlSeeAlso(
{ XsdCSharpManualModule.class, XsdCSharpRoslynModule.class, XsdCSharpProjectFileBasedModule.class })
public abstract class XsdCSharpModule extends XsdAbstractModule
{
}
