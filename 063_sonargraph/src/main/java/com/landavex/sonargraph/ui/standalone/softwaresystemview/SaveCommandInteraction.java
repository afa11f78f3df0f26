/*
 * Handles the user side of saving a software system. Static helpers open a SaveDialog to pick
 * files and present the save result, optionally asking whether to continue after errors. They also
 * attach formatters that rewrite Groovy scripts and architecture files as they are saved. The
 * instance methods implement the command's ISaveInteraction callbacks (collectSaveData,
 * aboutToSave and processSaveResult) by delegating to these helpers, so other code can reuse the
 * helpers without an instance. m_allowCancel is fixed at construction and is passed to the dialog
 * as its hasCancelButton argument.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.command.system.SaveSoftwareSystemCommand;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.common.FormatterOptions;
import com.landavex.sonargraph.core.model.common.IFormatter;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModificationOnSave;
import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.script.IGroovyProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.common.RunnableWithResult;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.standalone.base.EditorPreferences;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.window.Window;

public class SaveCommandInteraction implements SaveSoftwareSystemCommand.ISaveInteraction
{
    private final boolean m_allowCancel;

    public SaveCommandInteraction(final boolean allowCancel)
    {
        m_allowCancel = allowCancel;
    }

    /**
     * Returns true when the user closes the dialog with OK, after storing the dialog's chosen
     * files on data, and false on any other return code. The whole dialog runs as a
     * RunnableWithResult through the user interface adapter.
     */
    public static boolean performCollectSaveData(final SaveSoftwareSystemCommand.ModifiableFilesToBeSavedData data, final boolean allowCancel)
    {
        assert data != null : "Parameter 'data' of method 'performCollectSaveData' must not be null";

        final RunnableWithResult<Boolean> result = new RunnableWithResult<Boolean>()
        {
            @SuppressWarnings({ "nls" })
            @Override
            public void run()
            {
                // The currently selected view is remembered and selected again after the dialog
                // closes, in both the OK branch and the other branch; when no view was selected
                // nothing is restored.
                final IWorkbenchView previous = WorkbenchRegistry.getInstance().getCurrentlySelectedView();

                // All files needing save serve as both file lists, and the five-argument
                // constructor leaves the to-be-saved selection enabled.
                final SaveDialog saveDialog = new SaveDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(),
                        "Save Modified File(s)", data.getNeedingSave(), data.getNeedingSave(), allowCancel);

                if (saveDialog.open() == Window.OK)
                {
                    data.setToBeSaved(saveDialog.getToBeSaved());
                    setResult(Boolean.TRUE);
                }
                else
                {
                    setResult(Boolean.FALSE);
                }
                if (previous != null)
                {
                    WorkbenchRegistry.getInstance().selectView(previous);
                }
            }
        };
        return (boolean)UserInterfaceAdapter.getInstance().displayUiElementWithResult(result);
    }

    @Override
    public boolean collectSaveData(final SaveSoftwareSystemCommand.ModifiableFilesToBeSavedData data)
    {
        assert data != null : "Parameter 'data' of method 'collect' must not be null";
        return performCollectSaveData(data, m_allowCancel);
    }

    /**
     * Hook for subclasses: returning true makes processSaveResult ask the user whether to proceed
     * when the save reported errors; the default false skips the question.
     */
    protected boolean askToProceedInCaseOfFailure()
    {
        //Default behavior: no additional question if save fails
        return false;
    }

    /**
     * Always lets the adapter process the result first. It returns false only when asking was
     * requested, the result contains an error and the user disagrees. For example, with
     * askToProceedInCaseOfFailure false, a failed save still returns true.
     */
    public static boolean performProcessSaveResult(final OperationResult saveResult, final boolean askToProceedInCaseOfFailure)
    {
        assert saveResult != null : "Parameter 'saveResult' of method 'performProcessSaveResult' must not be null";

        UserInterfaceAdapter.getInstance().process(saveResult);

        //on errors, let the user decide whether to proceed
        if (askToProceedInCaseOfFailure && saveResult.containsError())
        {
            if (UserInterfaceAdapter.getInstance().question("Errors occured during 'save'. Proceed?", false) == UserInterfaceAdapter.Feedback.DISAGREED)
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean processSaveResult(final OperationResult saveResult)
    {
        assert saveResult != null : "Parameter 'saveResult' of method 'processModifiableFilesSavedResult' must not be null";
        return performProcessSaveResult(saveResult, askToProceedInCaseOfFailure());
    }

    /**
     * Builds the per-file content rewrites applied at save time. When auto format is off in a new
     * EditorPreferences, it returns Collections.emptyMap, which cannot be modified. Otherwise each
     * GroovyScript maps to the Groovy formatter and each ArchitectureFile to the architecture
     * formatter, and other files get no entry. For example, a list with one script, one
     * architecture file and one other file yields a map with two entries.
     */
    public static final Map<IModifiableFile, IModificationOnSave> performAboutToSave(final SoftwareSystem system,
            final List<IModifiableFile> toBeSaved)
    {
        assert system != null : "Parameter 'system' of method 'performAboutToSave' must not be null";
        assert toBeSaved != null : "Parameter 'toBeSaved' of method 'performAboutToSave' must not be null";

        final EditorPreferences editorPreferences = new EditorPreferences();

        if (editorPreferences.isAutoFormat())
        {
            final FormatterOptions options = editorPreferences.getFormatterOptions();
            // Both formatters are obtained once from system extensions with the same
            // FormatterOptions, so every entry made in one call shares them.
            final IGroovyProvider groovyProvider = system.getExtension(IGroovyProvider.class);
            final IFormatter groovyFormatter = groovyProvider.getFormatter(options);
            final IFormatter architectureFormatter = system.getExtension(IArchitectureProvider.class).getFormatter(options);
            final Map<IModifiableFile, IModificationOnSave> modificationsOnSave = new HashMap<>();

            for (IModifiableFile element : toBeSaved)
            {
                if (element instanceof GroovyScript)
                {
                    // The anonymous rewrite captures the formatter and formats whatever content it
                    // receives, which must not be null.
                    modificationsOnSave.put(element, new IModificationOnSave()
                    {
                        @Override
                        public String apply(final String content)
                        {
                            assert content != null : "'content' of method 'performAboutToSave' must not be null";
                            return groovyFormatter.format(content);
                        }
                    });
                    continue;
                }
                else if (element instanceof ArchitectureFile)
                {
                    modificationsOnSave.put(element, new IModificationOnSave()
                    {
                        @Override
                        public String apply(final String content)
                        {
                            assert content != null : "'content' of method 'performAboutToSave' must not be null";
                            return architectureFormatter.format(content);
                        }
                    });
                    continue;
                }
            }
            return modificationsOnSave;
        }
        return Collections.emptyMap();
    }

    @Override
    public Map<IModifiableFile, IModificationOnSave> aboutToSave(final SoftwareSystem system, final List<IModifiableFile> toBeSaved)
    {
        assert system != null : "Parameter 'system' of method 'aboutToSave' must not be null";
        assert toBeSaved != null : "Parameter 'toBeSaved' of method 'aboutToSave' must not be null";
        return performAboutToSave(system, toBeSaved);
    }
}
