package com.landavex.sonargraph.languageprovider.cplusplus.persistence.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for xsdCPlusPlusVisualStudioProjectDependency complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="xsdCPlusPlusVisualStudioProjectDependency">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.landavex.com/sonargraph/languageprovider/cplusplus}xsdCPlusPlusGeneratedWorkspaceDependency">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCPlusPlusVisualStudioProjectDependency")
public class XsdCPlusPlusVisualStudioProjectDependency extends XsdCPlusPlusGeneratedWorkspaceDependency
{
}
