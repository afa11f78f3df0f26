/*
 * Runs delta detection across several modules in two phases. Every detector is first synchronized;
 * one that throws is recorded as an error and left out, and a failed result ends the run with an
 * empty list. The remaining detectors are sorted so a module's referenced modules are processed
 * before it. Each detector is told whether an earlier one already produced a non-empty delta, and
 * only non-null, non-empty deltas are returned, in that processing order.
 */
package com.landavex.sonargraph.core.controller.system.parser;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.event.SoftwareSystemMessageCause;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.system.ModuleDelta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ModuleDeltaDetection
{
    private ModuleDeltaDetection()
    {
        // internal class for functional purposes
    }

    /**
     * Builds a dependency-first order by depth-first recursion: the module is appended, its
     * unlisted references are added recursively, and if any were added the module moves to the end
     * behind them. With A referencing B and B referencing C, the list grows A, A B, A B C, then B
     * moves back to give A C B, then A moves back to give C B A. The contains check stops cycles:
     * A and B referencing each other yield B A.
     */
    private static void addModuleToOrderedList(final List<Module> modules, final Module module)
    {
        assert modules != null : "Parameter 'modules' of method 'addModuleToOrderedList' must not be null";
        assert module != null : "Parameter 'module' of method 'addModuleToOrderedList' must not be null";
        boolean addedReferencedModule = false;
        modules.add(module);
        for (final Module referencedModule : module.getReferencedToModules(false))
        {
            if (!modules.contains(referencedModule))
            {
                addModuleToOrderedList(modules, referencedModule);
                addedReferencedModule = true;
            }
        }
        if (addedReferencedModule)
        {
            modules.remove(module);
            modules.add(module);
        }
    }

    private static void orderDeltaDetectors(final List<ModuleDeltaDetector> deltaDetectors)
    {
        assert deltaDetectors != null && !deltaDetectors.isEmpty() : "Parameter 'deltaDetectors' of method 'orderDeltaDetectors' must not be empty";

        final List<Module> orderedModuleList = new ArrayList<>(deltaDetectors.size());
        for (final ModuleDeltaDetector next : deltaDetectors)
        {
            final Module nextModule = next.getModule();
            if (!orderedModuleList.contains(nextModule))
            {
                addModuleToOrderedList(orderedModuleList, nextModule);
            }
        }

        // Detectors are compared by their module's position in that order; every module is in the
        // list, and the list sort is stable, so detectors of the same module keep their relative
        // order.
        Collections.sort(deltaDetectors, (d1, d2) -> {
            assert d1 != null : "Parameter 'd1' of method 'compare' must not be null";
            assert d2 != null : "Parameter 'd2' of method 'compare' must not be null";
            final Module m1 = d1.getModule();
            final Module m2 = d2.getModule();
            return orderedModuleList.indexOf(m1) - orderedModuleList.indexOf(m2);
        });
    }

    public static List<ModuleDelta> performDeltaDetection(final IWorkerContext workerContext,
            final Map<Module, ModuleDeltaDetector> moduleToDeltaDetector, final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'performDeltaDetection' must not be null";
        assert moduleToDeltaDetector != null && !moduleToDeltaDetector.isEmpty() : "Parameter 'moduleToDeltaDetector' of method 'detectDelta' must not be empty";
        assert result != null : "Parameter 'result' of method 'performDeltaDetection' must not be null";

        final List<ModuleDelta> moduleDeltas = new ArrayList<>(moduleToDeltaDetector.size());

        final List<ModuleDeltaDetector> detectorList = new ArrayList<>();
        // Two steps per module, covering the synchronize and detect phases.
        workerContext.setNumberOfSteps(2 * moduleToDeltaDetector.size());
        //synchronize all modules
        for (final Map.Entry<Module, ModuleDeltaDetector> nextEntry : moduleToDeltaDetector.entrySet())
        {
            final Module nextModule = nextEntry.getKey();
            final ModuleDeltaDetector nextDetector = nextEntry.getValue();

            workerContext.beginSubTask(String.format("Synchronizing of module '%s'", nextModule.getShortName()));
            workerContext.setNumberOfSteps(1);
            try
            {
                // Only detectors that synchronize without throwing take part in detection.
                nextDetector.synchronize(result);
                detectorList.add(nextDetector);
            }
            catch (final Throwable t)
            {
                result.addError(SoftwareSystemMessageCause.FAILED_TO_DETECT_DELTA, t);
            }
            finally
            {
                workerContext.endStep();
                workerContext.endSubTask();
            }
        }

        // If the result reports failure after synchronizing, no delta is detected and the empty
        // list is returned.
        if (result.isFailure())
        {
            return moduleDeltas;
        }

        //detect deltas for each module
        orderDeltaDetectors(detectorList);
        boolean changesDetected = false;
        for (final ModuleDeltaDetector detector : detectorList)
        {
            ModuleDelta delta = null;
            workerContext.beginSubTask(String.format("Detecting delta of module '%s'", detector.getModule().getShortName()));
            try
            {
                // Once an earlier module yielded a non-empty delta, every later detector gets
                // true; a thrown exception is recorded and the loop moves on to the next module.
                delta = detector.detectDelta(workerContext, result, changesDetected);
                if (delta != null && !delta.isEmpty())
                {
                    moduleDeltas.add(delta);
                    changesDetected = true;
                }
            }
            catch (final Throwable t)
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
