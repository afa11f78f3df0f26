/*
 * Offers deleting an analyzer configuration file as a delete command when exactly one selected
 * element resolves to a deletable file through the system's analyzer provider. applicable performs
 * that resolution and builds the label from the file's kind and identifying path; apply repeats it
 * and passes the file to perform. perform builds a DeleteAnalyzerConfigurationFileCommand whose
 * interaction asks the user to confirm, worded by whether the file exists on disk, and reports the
 * deletion result, then runs it through the user interface adapter.
 */
package com.landavex.sonargraph.ui.standalone.analyzersview;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.DeleteAnalyzerConfigurationFileCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.system.IAnalyzerProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

import java.util.List;

public final class DeleteAnalyzerConfigurationCommandAdapter extends CompositeCommandAdapter
{
    @Override
    public Type getType()
    {
        return Type.DELETE;
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.DELETE_ANALYZER_FILE;
    }

    /**
     * Returns null, meaning not offered, unless there is exactly one element, a loaded system, and
     * the provider resolves that element to a deletable file; otherwise the label reads "kind
     * [path]".
     */
    @Override
    public Applicable applicable(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'applicable' must not be null";
        assert elements != null : "Parameter 'elements' of method 'applicable' must not be null";
        if (elements.size() == 1)
        {
            if (provider.hasSoftwareSystem())
            {
                final SoftwareSystem softwareSystem = provider.getSoftwareSystem();
                final IAnalyzerProvider analyzerProvider = softwareSystem.getExtension(IAnalyzerProvider.class);
                final AnalyzerConfigurationFile analyzerConfigurationFile = analyzerProvider.isDeletableAnalyzerConfigurationFile(elements
                        .get(0));
                if (analyzerConfigurationFile != null)
                {
                    return new Applicable(analyzerConfigurationFile.getPresentationKind() + " [" + analyzerConfigurationFile.getIdentifyingPath()
                            + "]", analyzerConfigurationFile.getPresentationKind());
                }
            }
        }
        return null;
    }

    /**
     * Static so other callers can start the deletion with a file they already hold, without going
     * through element resolution.
     */
    public static void perform(ISoftwareSystemProvider provider, final AnalyzerConfigurationFile analyzerConfigurationFile)
    {
        assert provider != null : "Parameter 'provider' of method 'perform' must not be null";
        assert analyzerConfigurationFile != null : "Parameter 'analyzerConfigurationFile' of method 'perform' must not be null";

        final Command cmd = new DeleteAnalyzerConfigurationFileCommand(new DeleteAnalyzerConfigurationFileCommand.IInteraction()
        {
            @Override
            public INavigationState getNavigationState()
            {
                // No navigation state is supplied for this command.
                return null;
            }

            @Override
            public void processDeletionResult(OperationResult result)
            {
                UserInterfaceAdapter.getInstance().process(result);
            }

            // Returning false leaves the data without a configuration file; only an explicit
            // CONFIRMED answer sets the file and returns true.
            @Override
            public boolean collect(DeleteAnalyzerConfigurationFileCommand.InteractionData data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";

                final StringBuilder question = new StringBuilder();
                // A file present on disk gets a warning naming its path; otherwise only the reset
                // to default content is mentioned.
                if (analyzerConfigurationFile.existsOnDisk())
                {
                    question.append("This will delete '").append(analyzerConfigurationFile.getIdentifyingPath())
                            .append("' on disk and reset the configuration to the default content.");
                }
                else
                {
                    question.append("This will reset the configuration to the default content.");
                }
                question.append("\nThis cannot be undone. Continue?");

                // The false argument is passed to the question dialog unchanged.
                final UserInterfaceAdapter.Feedback feedback = UserInterfaceAdapter.getInstance().question(question.toString(), false);
                if (feedback == UserInterfaceAdapter.Feedback.CONFIRMED)
                {
                    data.setConfigurationFile(analyzerConfigurationFile);
                    return true;
                }
                return false;
            }
        }, provider);
        UserInterfaceAdapter.getInstance().run(cmd);
    }

    /**
     * Relies on applicable having accepted the same elements; the file is resolved again here
     * rather than carried over.
     */
    @Override
    public void apply(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'apply' must not be null";
        assert elements != null : "Parameter 'elements' of method 'apply' must not be null";
        assert elements.size() == 1 : "Exactly one element expected: " + elements;
        assert provider.hasSoftwareSystem() : "No system available";

        final SoftwareSystem softwareSystem = provider.getSoftwareSystem();
        final IAnalyzerProvider analyzerProvider = softwareSystem.getExtension(IAnalyzerProvider.class);
        final AnalyzerConfigurationFile analyzerConfigurationFile = analyzerProvider.isDeletableAnalyzerConfigurationFile(elements.get(0));

        assert analyzerConfigurationFile != null : "'analyzerConfigurationFile' of method 'apply' must not be null";
        perform(provider, analyzerConfigurationFile);
    }
}
