/*
 * Computes, for each named class, struct or union of a module that does not ignore issues, the
 * average of a per-routine metric weighted by statement counts. Routines declared in the type are
 * resolved to their definitions, and definitions reached through proxies children are included as
 * well. The average is passed to the consumer together with its weight, or 0 is reported when no
 * routine has any statements. Cancellation is checked per type and per routine, and the method
 * returns at once when it is seen.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.controller.system.analysis.complexity.ComplexityMetricsCalculator;
import com.landavex.sonargraph.core.controller.system.base.metric.MetricValueConsumer;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementProxy;
import com.landavex.sonargraph.core.model.programming.IRoutine;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnionDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppRoutine;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppRoutineDefinition;

import java.util.function.Function;

final class WeightedAverageOnTypesCalculator extends ComplexityMetricsCalculator
{
    public void calculateWeightedAverageOnTypes(IWorkerContext workerContext, com.landavex.sonargraph.core.model.workspace.Module module,
            IMetricDescriptor descriptor, Function<IRoutine, Integer> metricAccessor, MetricValueConsumer consumer)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'calculateWeightedAverageOnTypes' must not be null";
        for (final CppClassStructUnionDefinition clazz : module.getChildrenRecursively(CppClassStructUnionDefinition.class, CppClassStructUnionDefinition.class))
        {
            // On cancellation the method returns directly, so the types that follow get no value
            // at all.
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            // Anonymous types and types that ignore issues get no value, not even 0.
            if (clazz.ignoreIssues() || clazz.isAnonymous())
            {
                continue;
            }

            double sum = 0.0d;
            double totalStatements = 0.0d;
            for (final CppRoutine method : clazz.getChildren(CppRoutine.class))
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }
                // A routine that is not itself a definition is replaced by its definition;
                // declarations without a definition are skipped.
                CppRoutine definition;
                if (method.isDefinition())
                {
                    definition = method;
                }
                else
                {
                    definition = method.getDefinition();
                    if (definition == null)
                    {
                        continue;
                    }
                }
                final int numberOfStatements = definition.getNumberOfStatements();
                // Routines with zero statements add neither weight nor value, so they cannot lower
                // the average.
                if (numberOfStatements > 0)
                {
                    totalStatements += numberOfStatements;
                    sum += numberOfStatements * metricAccessor.apply(definition).intValue();
                }
            }

            // Definitions reached through proxies children are counted in the same way as direct
            // children.
            for (final NamedElementProxy proxy : clazz.getChildren(NamedElementProxy.class))
            {
                final NamedElement element = proxy.getElement();
                if (element instanceof CppRoutineDefinition)
                {
                    final CppRoutineDefinition definition = (CppRoutineDefinition) element;
                    final int numberOfStatements = definition.getNumberOfStatements();
                    if (numberOfStatements > 0)
                    {
                        totalStatements += numberOfStatements;
                        sum += numberOfStatements * metricAccessor.apply(definition).intValue();
                    }
                }
            }

            // Example: a routine with 10 statements and metric 2 plus a routine with 30 statements
            // and metric 4 give sum 140 and weight 40, so the value is 3.5.
            if (totalStatements > 0.0d)
            {
                final double value = sum / totalStatements;
                consumer.addValue(clazz, Double.valueOf(value), consumer.getMetricDescriptor());
                consumer.addWeight(clazz, Double.valueOf(totalStatements));
                consumer.addWeightedAverage(clazz, Double.valueOf(value));
            }
            else
            {
                // Types without any counted statements report 0 but add no weight or weighted
                // average.
                consumer.addValue(clazz, Double.valueOf(0d), consumer.getMetricDescriptor());
            }
        }
    }
}
