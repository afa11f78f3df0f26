/**
 * Puts this package's JAXB types in the Java provider's XML namespace.
 */
@XmlSchema(namespace = "http://www.landavex.com/sonargraph/languageprovider/java")
package com.landavex.sonargraph.languageprovider.java.persistence.system;

import javax.xml.bind.annotation.XmlSchema;
