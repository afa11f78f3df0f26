/**
 * Binds this package's JAXB types to a single XML namespace.
 */
@XmlSchema(namespace = "http://www.landavex.com/sonargraph/languageprovider/csharp")
package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import javax.xml.bind.annotation.XmlSchema;
