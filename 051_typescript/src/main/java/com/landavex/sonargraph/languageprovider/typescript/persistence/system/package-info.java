/**
 * Sets the default JAXB XML namespace for every mapped class in this package.
 */
@XmlSchema(namespace = "http://www.landavex.com/sonargraph/languageprovider/typescript")
package com.landavex.sonargraph.languageprovider.typescript.persistence.system;

import javax.xml.bind.annotation.XmlSchema;
