/*
 * Gives access to parser dependencies. It returns those within a cycle group as a set, and builds
 * collectors of an element's incoming or outgoing dependencies relative to a given context.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.context.ContextParserDependencyCollector;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.Set;

public interface IDependenciesExtension extends IExtension
{
    Set<ParserDependency> getParserDependencies(AnalyzerCycleGroup cycleGroup);

    /**
     * Mirrors collectOutgoingDependencies: here the context argument plays the target role, there
     * it plays the source role.
     */
    ContextParserDependencyCollector collectIncomingDependencies(IWorkerContext context, IContext target, Element element);

    ContextParserDependencyCollector collectOutgoingDependencies(IWorkerContext context, IContext source, Element element);
}
