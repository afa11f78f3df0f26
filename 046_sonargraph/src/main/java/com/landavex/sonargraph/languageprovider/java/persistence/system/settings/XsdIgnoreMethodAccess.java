package com.landavex.sonargraph.languageprovider.java.persistence.system.settings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * XSD ignore method access element
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdIgnoreMethodAccess")
public class XsdIgnoreMethodAccess
        extends XsdIgnoreAccess
{
}
