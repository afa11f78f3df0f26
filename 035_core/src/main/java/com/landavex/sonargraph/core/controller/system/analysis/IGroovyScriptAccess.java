/*
 * Extension through which a named element runs a Groovy script, given the script's name and
 * content and a metric id provider, and gets back an AutomatedGroovyScript.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.script.AutomatedGroovyScript;
import com.landavex.sonargraph.core.model.script.IMetricIdProvider;

public interface IGroovyScriptAccess extends IExtension
{

    AutomatedGroovyScript runAutomatedScript(NamedElement namedElement, String name, String content, IMetricIdProvider metricIdProvider);
}
