package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import com.landavex.sonargraph.core.persistence.system.XsdAbstractModuleDependency;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdCSharpGeneratedWorkspaceDependency complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="xsdCSharpGeneratedWorkspaceDependency">
 *   &lt;simpleContent>
 *     &lt;extension base="xsdAbstractModuleDependency">
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCSharpGeneratedWorkspaceDependency")
public abstract class XsdCSharpGeneratedWorkspaceDependency extends XsdAbstractModuleDependency
{}
