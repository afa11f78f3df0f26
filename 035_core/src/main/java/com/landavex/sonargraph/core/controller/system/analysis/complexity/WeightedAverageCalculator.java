/*
 * Computes, for one element, the statement-weighted average of a per-routine metric over the
 * routines beneath it, and for a module repeats this for each non-excluded type. Weights are
 * statement counts with a minimum of one, and deleted routines, routines with a negative statement
 * count and routines whose metric value is negative are left out. The average is passed to the
 * consumer and recorded in its size and value maps, while the returned pair holds total weight and
 * weighted sum. Cancellation or an empty sum yields (-1, -1) with no consumer call.
 */
package com.landavex.sonargraph.core.controller.system.analysis.complexity;

import com.landavex.sonargraph.core.controller.system.base.IMetricAwareLanguageProvider;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.RefactoringState;
import com.landavex.sonargraph.core.model.programming.IRoutine;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import java.util.function.Function;

public class WeightedAverageCalculator implements IMetricAwareLanguageProvider.IWeightedAverageCalculator
{
    /** Calculate weighted average and pass it to the consumer. Use number of statements as weight. */
    @Override
    public final StrictPair<Number, Number> calculateWeightedAverage(IWorkerContext workerContext, NamedElement element, IMetricDescriptor md,
            Function<IRoutine, Integer> metricFunction, IMetricAwareLanguageProvider.IWeightedAverageCalculationConsumer consumer)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'calculateWeightedAverage' must not be null";
        assert element != null : "Parameter 'element' of method 'calculateWeightedAverage' must not be null";
        assert md != null : "Parameter 'md' of method 'calculateWeightedAverage' must not be null";
        assert metricFunction != null : "Parameter 'metricFunction' of method 'calculateWeightedAverage' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'calculateWeightedAverage' must not be null";

        // Totals are doubles so the final division is not truncated.
        double totalValue = 0.0;
        double totalSize = 0.0;

        for (final IRoutine routine : element.getChildrenRecursively(IRoutine.class, IRoutine.class))
        {
            if (workerContext.hasBeenCanceled())
            {
                return new StrictPair<>(-1, -1);
            }

            // Routines marked deleted by refactoring add neither weight nor value.
            if (routine.getNamedElement().getRefactoringState() == RefactoringState.DELETED)
            {
                continue;
            }

            final int nos = routine.getNumberOfStatements();

            // Ignore nonexistent metrics
            if (nos < 0)
            {
                continue;
            }

            // Routines without statements still get a weight of 1
            final int size = Math.max(nos, 1);

            // Example: a routine with 10 statements and value 3 plus one with 0 statements and
            // value 1 give weights 10 and 1, totalValue 31 and totalSize 11, so the average is
            // about 2.82; a negative value drops the routine entirely, weight included.
            final int value = metricFunction.apply(routine).intValue();
            if (value >= 0)
            {
                totalSize += size;
                totalValue += (size * metricFunction.apply(routine).intValue());
            }
        }

        // Zero weight means no routine qualified; the consumer is not called and the result equals
        // the cancellation result, so callers cannot tell the two apart.
        if (totalSize == 0.0)
        {
            return new StrictPair<Number, Number>(-1, -1);
        }

        final double value = totalValue / totalSize;
        // The value map receives the average, while the weighted sum appears only in the returned
        // pair.
        consumer.consume(element, value, md);
        consumer.addToSizeMap(element, totalSize);
        consumer.addToValueMap(element, value);
        return new StrictPair<Number, Number>(totalSize, totalValue);
    }

    @Override
    public void calculateWeightedAverageOnTypes(IWorkerContext workerContext, Module module, IMetricDescriptor md,
            Function<IRoutine, Integer> metricFunction, IMetricAwareLanguageProvider.IWeightedAverageCalculationConsumer consumer)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'calculateWeightedAverageOnTypes' must not be null";
        assert module != null : "Parameter 'module' of method 'calculateWeightedAverageOnTypes' must not be null";
        assert md != null : "Parameter 'md' of method 'calculateWeightedAverageOnTypes' must not be null";
        assert metricFunction != null : "Parameter 'metricFunction' of method 'calculateWeightedAverageOnTypes' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'calculateWeightedAverageOnTypes' must not be null";

        // Types are collected recursively through the module, and each one is averaged on its own.
        for (final IType nextType : module.getChildrenRecursively(IType.class, IType.class))
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            // Excluded types get no average and no consumer entries.
            if (((NamedElement) nextType).isExcluded())
            {
                continue;
            }

            // The returned pair is discarded here, so results reach the caller only through the
            // consumer; a cancellation inside this call ends the loop at the next check.
            calculateWeightedAverage(workerContext, nextType.getNamedElement(), md, metricFunction, consumer);
        }
    }
}
