/**
 * Gives every JAXB type in this package one shared XML namespace.
 */
@XmlSchema(namespace = "http://www.landavex.com/sonargraph/integration/architecture")
package com.landavex.sonargraph.integration.architecture.persistence;

import javax.xml.bind.annotation.XmlSchema;
