/*
 * JAXB-bound XML element for a manual Java workspace dependency; it adds no fields, so its XML
 * type name alone sets it apart.
 */
package com.landavex.sonargraph.languageprovider.java.persistence.system;

import com.landavex.sonargraph.core.persistence.system.XsdAbstractModuleDependency;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdJavaManualWorkspaceDependency")
public class XsdJavaManualWorkspaceDependency extends XsdAbstractModuleDependency
{
    public XsdJavaManualWorkspaceDependency()
    {
    }
}
