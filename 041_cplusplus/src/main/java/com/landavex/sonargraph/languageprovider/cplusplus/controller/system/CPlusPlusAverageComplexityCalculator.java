/*
 * Computes, for each named class, struct or union definition in a module, an average of a
 * per-routine metric weighted by each routine's statement count, and reports it to a consumer.
 * Routines are collected in two ways: declared member functions are resolved to their definitions,
 * and inline definitions are reached through proxy children. A cancellation check runs before each
 * type and each routine and ends the whole calculation at once.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.sonargraph.core.controller.system.analysis.complexity.WeightedAverageCalculator;
import com.landavex.sonargraph.core.controller.system.base.IMetricAwareLanguageProvider;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementProxy;
import com.landavex.sonargraph.core.model.programming.IRoutine;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnionDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppRoutine;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppRoutineDefinition;

import java.util.function.Function;

final class CPlusPlusAverageComplexityCalculator extends WeightedAverageCalculator
{
    @Override
    public void calculateWeightedAverageOnTypes(IWorkerContext workerContext, Module module, IMetricDescriptor md,
            Function<IRoutine, Integer> metricFunction, IMetricAwareLanguageProvider.IWeightedAverageCalculationConsumer consumer)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'calculateWeightedAverageOnTypes' must not be null";
        for (CppClassStructUnionDefinition cls : module.getChildrenRecursively(CppClassStructUnionDefinition.class,
                CppClassStructUnionDefinition.class))
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }
            // Types that ignore issues and anonymous types are skipped completely, so the consumer
            // gets no value for them, not even zero.
            if (cls.ignoreIssues() || cls.isAnonymous())
            {
                continue;
            }
            double totalValue = 0;
            double totalSize = 0;
            //C++ member functions only declared
            for (CppRoutine method : cls.getChildren(CppRoutine.class))
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }
                // Statements are counted on the definition, so a declaration is swapped for its
                // definition. A declaration with no definition adds nothing.
                if (!method.isDefinition())
                {
                    method = method.getDefinition();
                    if (method == null)
                    {
                        continue;
                    }
                }
                int size = method.getNumberOfStatements();
                // Routines with zero statements add to neither total, so they cannot pull the
                // average down.
                if (size > 0)
                {
                    totalSize += size;
                    // Example: a routine with 2 statements and metric 3 plus a routine with 6
                    // statements and metric 1 give totalValue 2*3+6*1=12 and totalSize 8. The
                    // average is 12/8=1.5.
                    totalValue += size * metricFunction.apply(method);
                }
            }
            // C++ member functions declared and defined inline in type declaration.
            for (NamedElementProxy proxy : cls.getChildren(NamedElementProxy.class))
            {
                NamedElement e = proxy.getElement();
                if (e instanceof CppRoutineDefinition)
                {
                    final CppRoutineDefinition method = (CppRoutineDefinition) e;
                    int size = method.getNumberOfStatements();
                    if (size > 0)
                    {
                        totalSize += size;
                        totalValue += size * metricFunction.apply(method);
                    }
                }
            }
            // When no routine added statements, zero is reported, but the size and value maps are
            // left untouched. This keeps such types out of any later weighting done through those
            // maps.
            if (totalSize > 0)
            {
                double avgValue = totalValue / totalSize;
                consumer.consume(cls, avgValue, consumer.getMetricOnTypesDescriptor());
                consumer.addToSizeMap(cls, totalSize);
                consumer.addToValueMap(cls, avgValue);
            }
            else
            {
                consumer.consume(cls, 0, consumer.getMetricOnTypesDescriptor());
            }
        }
    }
}
