package com.landavex.sonargraph.languageprovider.java.persistence.system.settings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * XSD ignore type access element
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdIgnoreTypeAccess")
public class XsdIgnoreTypeAccess
        extends XsdIgnoreAccess
{
}
