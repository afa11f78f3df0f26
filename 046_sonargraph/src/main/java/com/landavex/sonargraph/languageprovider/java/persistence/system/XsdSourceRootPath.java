/*
 * XML entry for a non-standard Java root path; it adds no fields, and the provider recognises it
 * by class alone.
 */
package com.landavex.sonargraph.languageprovider.java.persistence.system;

import com.landavex.sonargraph.core.persistence.system.XsdRootPath;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdSourceRootPath")
public class XsdSourceRootPath extends XsdRootPath
{
    public XsdSourceRootPath()
    {
    }
}
