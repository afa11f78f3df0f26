/*
 * Runs delta detection across several modules in two passes. First every detector synchronizes;
 * then, only if no errors were recorded, the detectors run in an order where referenced modules
 * come before the modules that reference them. Each detector is told whether an earlier module
 * already produced a non-empty delta, and only non-empty deltas are returned. Exceptions thrown by
 * a detector are recorded as errors in the shared OperationResult, and the remaining modules still
 * run.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.event.SoftwareSystemMessageCause;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class DeltaDetection
{

    private DeltaDetection()
    {

    }

    /**
     * Appends module and then, depth first, each referenced module not yet in the list; if any was
     * appended, module is moved to the end so it follows them. For example, with A referencing B,
     * [A] becomes [A, B] and then [B, A]. Because module is added before recursing, cycles end:
     * with A and B referencing each other the result is also [B, A].
     */
    private static void addModuleToOrderedList(List<Module> modules, Module module)
    {
    	assert modules != null: "Parameter 'modules' of method 'addModuleToOrderedList' must not be null";
    	assert module != null: "Parameter 'module' of method 'addModuleToOrderedList' must not be null";

        boolean addedReferencedModule = false;
        modules.add(module);
        for (Module referencedModule: module.getReferencedToModules(false))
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

    /**
     * Sorts the detectors in place by the position of their module in a dependency-ordered module
     * list built from all detector modules. The comparator subtracts two indexOf positions, which
     * are small non-negative values because the loop puts every detector's module into that list.
     */
    private static void sort(List<IDeltaDetector> deltaDetectors)
    {
        assert (deltaDetectors != null && !deltaDetectors.isEmpty()) : "Parameter 'deltaDetectors' of method 'orderDeltaDetectors' must not be empty";
        final List<Module> orderedModuleList = new ArrayList<>(deltaDetectors.size());

        for (IDeltaDetector next: deltaDetectors)
            {
            final Module nextModule = next.getModule();
            if (!orderedModuleList.contains(nextModule))
                {
                addModuleToOrderedList(orderedModuleList, nextModule);
                }
            }

        Collections.sort(deltaDetectors, new Comparator<IDeltaDetector>()
        {
            @Override
            public int compare(IDeltaDetector d1, IDeltaDetector d2)
            {
                assert d1 != null: "Parameter 'd1' of method 'compare' must not be null";
                assert d2 != null: "Parameter 'd2' of method 'compare' must not be null";

                Module m1 = d1.getModule();
                Module m2 = d2.getModule();
                return orderedModuleList.indexOf(m1) - orderedModuleList.indexOf(m2);
            }
        });
    }

    public static List<ModuleDelta> detectDelta(IWorkerContext workerContext, Map<Module, IDeltaDetector> moduleToDeltaDetector,
            OperationResult result)
        {
        assert workerContext != null : "Parameter 'workerContext' of method 'performDeltaDetection' must not be null";
        assert moduleToDeltaDetector != null && !moduleToDeltaDetector.isEmpty() : "Parameter 'moduleToDeltaDetector' of method 'detectDelta' must not be empty";
        assert result != null : "Parameter 'result' of method 'performDeltaDetection' must not be null";

        final List<ModuleDelta> moduleDeltas = new ArrayList<>(moduleToDeltaDetector.size());

        final List<IDeltaDetector> detectorList = new ArrayList<>();
        // Announces two steps per module, one for each pass; each subtask below then sets its own
        // step count.
        workerContext.setNumberOfSteps(2 * moduleToDeltaDetector.size());

        for (Map.Entry<Module, IDeltaDetector> nextEntry : moduleToDeltaDetector.entrySet())
            {
            final Module nextModule = nextEntry.getKey();
            final IDeltaDetector nextDetector = nextEntry.getValue();
            workerContext.beginSubTask(String.format("Synchronizing of module '%s'", nextModule.getShortName()));
            workerContext.setNumberOfSteps(1);

            try
                {
                nextDetector.synchronize(result);
                // Only detectors whose synchronize returned normally are kept for the second pass.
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

        // Any error, including one that synchronize added itself, stops the run before any delta
        // is computed and returns the empty list.
        if (result.isFailure())
            {
            return moduleDeltas;
            }

        sort(detectorList);

        // Becomes true after the first non-empty delta and stays true, so every later detector in
        // dependency order is told that a module before it changed.
        boolean changesDetected = false;

        for (IDeltaDetector detector : detectorList)
            {
            ModuleDelta delta = null;
            workerContext.beginSubTask(String.format("Detecting delta of module '%s'", detector.getModule().getShortName()));

            try
                {
                delta = detector.detectDelta(workerContext, result, changesDetected);
                // A null delta, which DeltaDetector returns after a canceled scan, and an empty
                // delta are both dropped without setting the flag.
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
