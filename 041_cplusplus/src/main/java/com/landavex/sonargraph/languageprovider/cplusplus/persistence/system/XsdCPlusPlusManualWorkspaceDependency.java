package com.landavex.sonargraph.languageprovider.cplusplus.persistence.system;

import com.landavex.sonargraph.core.persistence.system.XsdAbstractModuleDependency;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for xsdCPlusPlusManualWorkspaceDependency complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="xsdCPlusPlusManualWorkspaceDependency">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.landavex.com/sonargraph/core}xsdAbstractModuleDependency">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCPlusPlusManualWorkspaceDependency")
public class XsdCPlusPlusManualWorkspaceDependency extends XsdAbstractModuleDependency
{
}
