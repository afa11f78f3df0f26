/**
 * Puts this package's JAXB-mapped types, such as the system extension, into one shared XML
 * namespace.
 */
@XmlSchema(namespace = "http://www.landavex.com/sonargraph/core")
package com.landavex.sonargraph.core.persistence.system;

import javax.xml.bind.annotation.XmlSchema;
