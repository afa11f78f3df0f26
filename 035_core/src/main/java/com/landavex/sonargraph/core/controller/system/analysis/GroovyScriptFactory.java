/*
 * Declares an extension that builds an automated Groovy script for a named element from a name,
 * Groovy source text and a metric id provider.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.script.AutomatedGroovyScript;
import com.landavex.sonargraph.core.model.script.IMetricIdProvider;

public interface GroovyScriptFactory extends IExtension
{
    AutomatedGroovyScript createScript(final NamedElement element, final String name, final String groovySourceCode, IMetricIdProvider metricIdProvider);
}
