/**
 * The default namespace for every class in this package that does not name its own.
 */
@XmlSchema(namespace = "http://www.landavex.com/sonargraph/core/report")
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlSchema;
