package com.landavex.sonargraph.core.persistence.virtualmodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdToDoResolution")
public class XsdToDoResolution
    extends XsdTaskResolution {

}
