/*
 * Runs delta detection for a set of modules in two passes: each DeltaDetector is synchronized
 * first, then the detectors that synchronized without throwing are sorted so that referenced
 * modules come before the modules that reference them, and detectDelta runs in that order.
 * Exceptions from either pass become errors in the shared OperationResult rather than stopping the
 * loop. If the result reports failure after synchronizing, no delta detection takes place. Only
 * non-empty deltas are returned.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.event.SoftwareSystemMessageCause;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.workspace.Module;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class DeltaDetectionHelper
{

    private DeltaDetectionHelper()
    {
    }

    /**
     * Worked example: A references B and B references C. A is added to give [A]. Recursing on B
     * gives [A,B], then recursing on C gives [A,B,C]. Because B added C, B moves to the end,
     * giving [A,C,B]. Because A added B, A moves to the end, giving [C,B,A].
     */
    private static void addModuleToOrderedList(List<Module> modules, Module module)
    {
        assert modules != null : "Parameter 'modules' of method 'addModuleToOrderedList' must not be null";
        assert module != null : "Parameter 'module' of method 'addModuleToOrderedList' must not be null";
        /*
         * Referenced modules are added after the module itself. Once all of them have been added,
         * the module is moved to the end of the list so that it follows the modules it references.
         */
        boolean addedReferencedModule = false;
        modules.add(module);
        for (Module next : module.getReferencedToModules(false))
        {
            // Each module is put in the list before its references are visited, so this check also
            // stops the recursion on reference cycles.
            if (!modules.contains(next))
            {
                addModuleToOrderedList(modules, next);
                addedReferencedModule = true;
            }
        }
        if (addedReferencedModule)
        {
            modules.remove(module);
            modules.add(module);
        }
    }

    private static void orderDeltaDetectors(List<DeltaDetector> deltaDetectors)
    {
        assert deltaDetectors != null && !deltaDetectors.isEmpty() : "Parameter 'deltaDetectors' of method 'orderDeltaDetectors' must not be empty";
        /*
         * Modules referenced by other modules are processed first, i.e. the other
         * modules follow them.
         */
        final List<Module> orderedModuleList = new ArrayList<Module>(deltaDetectors.size());
        final Iterator<DeltaDetector> nextIt = deltaDetectors.iterator();
        while (nextIt.hasNext())
        {
            final Module nextModule = (nextIt.next()).getModule();
            if (orderedModuleList.contains(nextModule))
            {
                continue;
            }
            addModuleToOrderedList(orderedModuleList, nextModule);
        }
        // Every detector's module was put into orderedModuleList above, so indexOf never returns
        // -1 here. The sort is stable, so detectors of the same module keep their map iteration
        // order.
        Collections.sort(deltaDetectors, new Comparator<DeltaDetector>()
        {
            @Override
            public int compare(DeltaDetector d1, DeltaDetector d2)
            {
                assert d1 != null : "Parameter 'd1' of method 'compare' must not be null";
                assert d2 != null : "Parameter 'd2' of method 'compare' must not be null";
                final Module m1 = d1.getModule();
                final Module m2 = d2.getModule();
                return orderedModuleList.indexOf(m1) - orderedModuleList.indexOf(m2);
            }
        });
    }

    public static List<ModuleDelta> performDeltaDetection(IWorkerContext workerContext, Map<Module, DeltaDetector> moduleToDeltaDetector,
            OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'performDeltaDetection' must not be null";
        assert moduleToDeltaDetector != null && !moduleToDeltaDetector.isEmpty() : "Parameter 'moduleToDeltaDetector' of method 'detectDelta' must not be empty";
        assert result != null : "Parameter 'result' of method 'performDeltaDetection' must not be null";

        final List<ModuleDelta> moduleDeltas = new ArrayList<ModuleDelta>(moduleToDeltaDetector.size());
        final List<DeltaDetector> detectorList = new ArrayList<DeltaDetector>();
        // Sets two steps per module on the overall task; each synchronize sub-task below sets and
        // ends one step of its own.
        workerContext.setNumberOfSteps(2 * moduleToDeltaDetector.size());

        for (Map.Entry<Module, DeltaDetector> nextEntry : moduleToDeltaDetector.entrySet())
        {
            final Module nextModule = nextEntry.getKey();
            final DeltaDetector nextDetector = nextEntry.getValue();
            workerContext.beginSubTask(String.format("Synchronizing of module '%s'", nextModule.getShortName()));
            workerContext.setNumberOfSteps(1);
            try
            {
                nextDetector.synchronize(result);
                // A detector is kept only if synchronize returns normally; one that throws is left
                // out of the detection pass.
                detectorList.add(nextDetector);
            }
            catch (Throwable t)
            {
                result.addError(SoftwareSystemMessageCause.FAILED_TO_DETECT_DELTA, t);
            }
            finally
            {
                workerContext.endStep();
                workerContext.endSubTask();
            }
        }

        // Failure may come from errors that synchronize itself recorded or from the catch block
        // above; in either case the empty list is returned.
        if (result.isFailure())
        {
            return moduleDeltas;
        }

        orderDeltaDetectors(detectorList);

        boolean changesDetected = false;
        for (DeltaDetector detector : detectorList)
        {
            ModuleDelta delta = null;
            workerContext.beginSubTask(String.format("Detecting delta of module '%s'", detector.getModule().getShortName()));
            try
            {
                // changesDetected tells the detector whether a module processed earlier in
                // dependency order has already produced a non-empty delta.
                delta = detector.detectDelta(workerContext, result, changesDetected);
                if (delta != null && !delta.isEmpty())
                {
                    moduleDeltas.add(delta);
                    changesDetected = true;
                }
            }
            catch (Throwable t)
            {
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
