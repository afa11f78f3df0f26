/**
 * Sets the XML namespace that JAXB uses for the schema types mapped in this package.
 */
@XmlSchema(namespace = "http://www.landavex.com/sonargraph/languageprovider/cplusplus")
package com.landavex.sonargraph.languageprovider.cplusplus.persistence.system;

import javax.xml.bind.annotation.XmlSchema;
