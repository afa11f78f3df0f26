package com.landavex.sonargraph.languageprovider.cplusplus.persistence.system;

import com.landavex.sonargraph.core.persistence.system.XsdAbstractModuleDependency;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for xsdCPlusPlusGeneratedWorkspaceDependency complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="xsdCPlusPlusGeneratedWorkspaceDependency">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.landavex.com/sonargraph/core}xsdAbstractModuleDependency">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCPlusPlusGeneratedWorkspaceDependency")
@XmlSeeAlso( {XsdCPlusPlusVisualStudioProjectDependency.class})
public abstract class XsdCPlusPlusGeneratedWorkspaceDependency extends XsdAbstractModuleDependency
{
}
