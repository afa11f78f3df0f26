/*
 * Computes a statement-weighted average of a per-routine metric for each named class, struct or
 * union definition in a module, and stores it through the consumer. Each routine's metric counts
 * in proportion to its number of statements, so larger routines weigh more. Routines come from the
 * class's own routine children and from proxies that point to routine definitions. The average,
 * its total weight and a raw copy of the average are stored, or just zero when no routine has
 * statements.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.controller.system.analysis.complexity.WeightedAverageCalculator;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementProxy;
import com.landavex.sonargraph.core.model.programming.IRoutine;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnionDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppRoutine;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppRoutineDefinition;

import java.util.List;
import java.util.function.Function;

final class ClassWeightedAverageCalculator extends WeightedAverageCalculator
{
    @Override
    public void calculateWeightedAverageOnTypes(IWorkerContext workerContext,
            com.landavex.sonargraph.core.model.workspace.Module module,
            IMetricDescriptor metric,
            Function<IRoutine, Integer> metricFunction,
            com.landavex.sonargraph.core.controller.system.base.MetricCalculatorBase.ValueConsumer consumer)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'calculateWeightedAverageOnTypes' must not be null";

        for (final CppClassStructUnionDefinition nextClass : module
                .getChildrenRecursively(CppClassStructUnionDefinition.class, CppClassStructUnionDefinition.class))
        {
            // Cancellation is checked once per class and again per routine. Returning early leaves
            // the values already stored for earlier classes in place.
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            // Classes flagged to ignore issues, and anonymous classes, get no value at all, not
            // even zero.
            if (nextClass.ignoreIssues())
            {
                continue;
            }

            if (nextClass.isAnonymous())
            {
                continue;
            }

            // Example: a routine of 10 statements with metric 2 and one of 30 statements with
            // metric 4 give metricSumForClass 20 + 120 = 140 and wSum 40, so the average is 3.5.
            double metricSumForClass = 0;
            double wSum = 0;
            for (final CppRoutine nextClassMember : nextClass.getChildren(CppRoutine.class))
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                //TODO: use only definitions?
                final CppRoutine nextRoutine = nextClassMember.isDefinition() ? nextClassMember : (CppRoutine) nextClassMember.getDefinition();
                // A declaration was swapped for its definition above; when it has no definition,
                // the routine is skipped.
                if (nextRoutine == null)
                {
                    continue;
                }

                final int routineSize = nextRoutine.getNumberOfStatements();
                // A routine with zero statements would add nothing to either sum, so
                // metricFunction is not called for it. A null result for a counted routine throws
                // on unboxing.
                if (routineSize > 0)
                {
                    wSum += routineSize;
                    metricSumForClass += routineSize * (metricFunction.apply(nextRoutine)).intValue();
                }
            }

            // Routine definitions reached through proxy children are weighted the same way; other
            // proxied elements are ignored.
            final List<NamedElementProxy> proxies = nextClass.getChildren(NamedElementProxy.class);
            for (final NamedElementProxy nextProxy : proxies)
            {
                final NamedElement decl = nextProxy.getElement();
                if (decl instanceof CppRoutineDefinition)
                {
                    final CppRoutineDefinition nextRoutine = (CppRoutineDefinition) decl;
                    final int routineSize = nextRoutine.getNumberOfStatements();
                    if (routineSize > 0)
                    {
                        wSum += routineSize;
                        metricSumForClass += routineSize * (metricFunction.apply(nextRoutine)).intValue();
                    }
                }
            }

            // Weight and raw average are stored only when some routine had statements. Otherwise
            // the class just gets 0, which also avoids dividing by zero.
            if (wSum > 0)
            {
                final double metricValue = metricSumForClass / wSum;
                consumer.storeValue(nextClass, Double.valueOf(metricValue),
                        consumer.getMetricDescriptor());
                consumer.storeWeight(nextClass, Double.valueOf(wSum));

                //Remark: Store the raw weighted average value for later cumulation
                consumer.storeRawAverage(nextClass, Double.valueOf(metricValue));
            }
            else
            {
                consumer.storeValue(nextClass, Double.valueOf(0), consumer.getMetricDescriptor());
            }
        }
    }
}
