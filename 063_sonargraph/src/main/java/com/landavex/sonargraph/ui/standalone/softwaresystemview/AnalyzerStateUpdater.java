/*
 * Builds the text of a status label that tells whether the system's analyzers have not been run,
 * are running or have finished, and at which execution level. The current and the last applied
 * execution levels are read from the workbench provider. A state is chosen from the running flag
 * and from whether any level has been applied yet. The matching level or levels are then appended
 * to the state's presentation name and written to the label. A finished run whose applied level
 * differs from the currently set one shows both levels.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import org.eclipse.swt.widgets.Label;

class AnalyzerStateUpdater
{
    /**
     * Private constructor: the class is used only through its static method.
     */
    private AnalyzerStateUpdater()
    {
    }

    /**
     * Because it calls Label.setText, this must run on the SWT UI thread; otherwise SWT throws an
     * invalid-thread exception.
     */
    static void updateSystemAnalyzerState(final Label label, boolean running)
    {
        assert label != null : "Parameter 'label' of method 'updateSystemAnalyzerState' must not be null";

        final AnalyzerExecutionLevel currentAnalyzerExecutionLevel = WorkbenchRegistry.getInstance().getProvider().getAnalyzerExecutionLevel();
        final AnalyzerExecutionLevel lastAppliedAnalyzerExecutionLevel = WorkbenchRegistry.getInstance().getProvider().getLastAppliedAnalyzerExecutionLevel();

        final AnalyzerState state;
        // The running flag wins over everything else. When not running, a non-null last applied
        // level means a run has completed, and null means none has.
        if (running)
        {
            state = AnalyzerState.RUNNING;
        }
        else if (lastAppliedAnalyzerExecutionLevel != null)
        {
            state = AnalyzerState.FINISHED;
        }
        else
        {
            state = AnalyzerState.HAVE_NOT_BEEN_RUN;
        }

        final StringBuilder builder = new StringBuilder(state.getPresentationName());

        switch (state)
        {
            case HAVE_NOT_BEEN_RUN:
                // Before any run, only the currently set level can be shown.
                builder.append(" (execution level '").append(currentAnalyzerExecutionLevel.getPresentationName()).append("')");
                break;
            case RUNNING:
                // While running, the caller must already have an applied level available; the text
                // shows that level, not the currently set one.
                assert lastAppliedAnalyzerExecutionLevel != null : "'lastAppliedAnalyzerExecutionLevel' of method 'updateSystemAnalyzerStateLabel' must not be null";
                builder.append(" (execution level '").append(lastAppliedAnalyzerExecutionLevel.getPresentationName()).append("')");
                break;
            case FINISHED:
                assert lastAppliedAnalyzerExecutionLevel != null : "'lastAppliedAnalyzerExecutionLevel' of method 'updateSystemAnalyzerStateLabel' must not be null";
                // Example: applied level A, current level B gives "<finished name> (applied
                // execution level 'A', currently set execution level 'B')". Equal levels fall
                // through to the short single-level form.
                if (!lastAppliedAnalyzerExecutionLevel.equals(currentAnalyzerExecutionLevel))
                {
                    builder.append(" (applied execution level '").append(lastAppliedAnalyzerExecutionLevel.getPresentationName());
                    builder.append("', currently set execution level '").append(currentAnalyzerExecutionLevel.getPresentationName()).append("')");
                }
                else
                {
                    builder.append(" (execution level '").append(lastAppliedAnalyzerExecutionLevel.getPresentationName()).append("')");
                }
                break;
            default:
                assert false : "Unhandled state: " + state;
                break;
        }
        label.setText(builder.toString());
    }

    /**
     * Both names are derived from the constant name by StringUtility, so renaming a constant
     * changes the label text.
     */
    enum AnalyzerState implements IStandardEnumeration
    {
        HAVE_NOT_BEEN_RUN,
        RUNNING,
        FINISHED;

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }
}
