/*
 * Runs delta detection over a set of modules in two phases. First each provider's finishUpdate is
 * called, and providers that finish without throwing are kept. If the shared OperationResult then
 * reports failure, an empty list is returned. Otherwise the kept providers are sorted so that
 * referenced modules come before the modules that reference them, and computeModuleDelta runs in
 * that order. Each call learns whether an earlier module already produced a non-empty delta.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.event.SoftwareSystemMessageCause;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.workspace.Module;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class DeltaDetectionRunner
{
    /**
     * Holds only static methods and is not instantiated.
     */
    private DeltaDetectionRunner()
    {
    }

    /**
     * Works depth first. It appends the module, recursively adds each referenced module not yet in
     * the list, and, if any were added, moves the module to the end. Example: A references B and B
     * references C. This gives [A], then [A,B], then [A,B,C], then B moves for [A,C,B], and
     * finally A moves for [C,B,A]. For a cycle where A references B and B references A, the
     * contains check stops recursion: [A,B] becomes [B,A].
     */
    private static void addModuleToOrderedList(List<Module> modules, Module module)
    {
        assert modules != null : "Parameter 'modules' of method 'addModuleToOrderedList' must not be null";
        assert module != null : "Parameter 'module' of method 'addModuleToOrderedList' must not be null";

        boolean addedReferencedModule = false;
        modules.add(module);
        final Collection<Module> referencedModules = module.getReferencedToModules(false);
        for (final Module referencedModule : referencedModules)
        {
            if (!modules.contains(referencedModule))
            {
                addModuleToOrderedList(modules, referencedModule);
                addedReferencedModule = true;
            }
        }
        if (addedReferencedModule)
        {
            modules.remove(module); //Move module to position behind added modules
            modules.add(module);
        }
    }

    /**
     * Orders the delta detectors such that referenced modules can be computed before referencing modules.
     */
    private static void orderDeltaDetectors(List<ModuleDeltaProvider> deltaDetectors)
    {
        assert deltaDetectors != null && !deltaDetectors.isEmpty() : "Parameter 'deltaDetectors' of method 'orderDeltaDetectors' must not be empty";

        // Ends up holding every provider's module plus the modules they reach through references,
        // so the indexOf calls in the comparator find each provider's module.
        final List<Module> orderedModuleList = new ArrayList<>(deltaDetectors.size());
        for (final ModuleDeltaProvider next : deltaDetectors)
        {
            final Module nextModule = next.getModule();
            if (!orderedModuleList.contains(nextModule))
            {
                addModuleToOrderedList(orderedModuleList, nextModule);
            }
        }

        Collections.sort(deltaDetectors, new Comparator()
        {
            private int compareByModuleIndex(ModuleDeltaProvider d1, ModuleDeltaProvider d2)
            {
                assert d1 != null : "Parameter 'd1' of method 'compare' must not be null";
                assert d2 != null : "Parameter 'd2' of method 'compare' must not be null";

                final Module m1 = d1.getModule();
                final Module m2 = d2.getModule();
                // Both indices are non-negative list positions, so the subtraction cannot
                // overflow. Providers whose modules share a position compare as equal.
                return orderedModuleList.indexOf(m1) - orderedModuleList.indexOf(m2);
            }

            @Override
            public int compare(Object o, Object o1)
            {
                return compareByModuleIndex((ModuleDeltaProvider)o, (ModuleDeltaProvider)o1);
            }
        });
    }

    public static List<ModuleDelta> performDeltaDetection(IWorkerContext workerContext, Map<Module, ModuleDeltaProvider> moduleToDeltaDetector,
            OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'performDeltaDetection' must not be null";
        assert moduleToDeltaDetector != null && !moduleToDeltaDetector.isEmpty() : "Parameter 'moduleToDeltaDetector' of method 'detectDelta' must not be empty";
        assert result != null : "Parameter 'result' of method 'performDeltaDetection' must not be null";

        final List<ModuleDelta> moduleDeltas = new ArrayList<>(moduleToDeltaDetector.size());
        final List<ModuleDeltaProvider> detectorList = new ArrayList<>();

        // Sized at two steps per module, one for each of the two loops below.
        workerContext.setNumberOfSteps(2 * moduleToDeltaDetector.size());
        for (final Map.Entry<Module, ModuleDeltaProvider> nextEntry : moduleToDeltaDetector.entrySet())
        {
            final Module nextModule = nextEntry.getKey();
            final ModuleDeltaProvider nextDetector = nextEntry.getValue();

            workerContext.beginSubTask(String.format("Synchronizing of module '%s'", nextModule.getShortName()));
            // Each module's sub task has a single step, and that step is ended in the finally
            // block, so progress advances even when finishUpdate throws.
            workerContext.setNumberOfSteps(1);
            try
            {
                nextDetector.finishUpdate(result);

                // Reached only if finishUpdate returns normally. A provider that throws is left
                // out of the second phase.
                detectorList.add(nextDetector);
            }
            catch (final Throwable t)
            {
                // Catching Throwable records any failure, including JVM errors, in the result and
                // goes on with the next module.
                result.addError(SoftwareSystemMessageCause.FAILED_TO_DETECT_DELTA, t);
            }
            finally
            {
                workerContext.endStep();
                workerContext.endSubTask();
            }
        }

        // Failure may come from the catch above or from errors that finishUpdate itself put into
        // the result. Either way no delta is computed.
        if (result.isFailure())
        {
            return moduleDeltas;
        }

        orderDeltaDetectors(detectorList); //Referenced modules come before referencing modules

        // Set after the first non-empty delta and never cleared. Because of the ordering, later
        // detectors learn that some module earlier in the order has changed.
        boolean changesDetected = false;
        for (final ModuleDeltaProvider detector : detectorList)
        {
            ModuleDelta delta = null;
            workerContext.beginSubTask(String.format("Detecting delta of module '%s'", detector.getModule().getShortName()));

            try
            {
                delta = detector.computeModuleDelta(workerContext, result, changesDetected);

                // Null and empty deltas are dropped and leave the flag unchanged.
                if (delta != null && !delta.isEmpty())
                {
                    moduleDeltas.add(delta);
                    changesDetected = true;
                }
            }
            catch (final Throwable t)
            {
                // The loop goes on after an error, so deltas gathered so far are still returned
                // even though the result now holds an error.
                result.addError(SoftwareSystemMessageCause.FAILED_TO_DETECT_DELTA, t);
            }
            finally
            {
                workerContext.endSubTask();
            }
        }

        return moduleDeltas;
    }
}
