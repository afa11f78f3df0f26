/*
 * Lets the user pick one Bazel build file, choose whether class and source roots come from the
 * output jar or a directory, and choose whether test rules are included, then runs module
 * detection on that file. addSpecificContent builds the widgets, and their listeners copy each
 * choice into fields. isValidInput checks the chosen path and turns detection on or off to match.
 * detectModuleCandidates runs a detection command whose interaction reads those fields into the
 * request when asked and passes the outcome to showResult. isValidInput and detectModuleCandidates
 * use the validator and path widget that addSpecificContent creates, so it must run first.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.java.command.system.DetectFromBazelData;
import com.landavex.sonargraph.languageprovider.java.command.system.DetectFromBazelDirectoryPerBuildFileCommand;
import com.landavex.sonargraph.languageprovider.java.command.system.IDetectFromBazelInteraction;
import com.landavex.sonargraph.languageprovider.java.model.externalimport.bazel.IBazelImportProvider;
import com.landavex.sonargraph.languageprovider.java.model.externalimport.bazel.IBazelImportProvider.NamingMode;
import com.landavex.sonargraph.languageprovider.java.model.externalimport.bazel.IBazelImportProvider.RootMode;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import de.schlichtherle.truezip.file.TFile;

import java.util.Arrays;
import java.util.Set;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

final class NewJavaModulesFromBazelBuildFileWizardLoadModulesPage extends NewJavaModulesFromBazelPage
{
    private ValidatingPathWidget m_textFieldBuildFilePath;
    private IPathValidator m_buildFileValidator;
    private Composite m_options;
    private Group m_classOptions;
    private Group m_sourceOptions;
    private Button m_includeTestCheckbox;
    /**
     * Starts as true and sets the checkbox's initial state, so test rules are included unless the
     * user clears the box.
     */
    private boolean m_includeTest = true;
    /**
     * Set to OUTPUT_JAR while the class group is built, so it holds a value before the user
     * touches the radios.
     */
    private RootMode m_classMode;
    private RootMode m_sourceMode;
    /**
     * Two columns, so the class-options group and the source-options group sit side by side.
     */
    private GridLayout m_optionsLayoutVisible;

    NewJavaModulesFromBazelBuildFileWizardLoadModulesPage(String pageName, String description, boolean isCreation)
    {
        super(pageName, description, isCreation);
    }

    @Override
    protected IDialogId getDialogId()
    {
        return JavaDialogId.IMPORT_MODULE_JAVA_BAZEL_BUILD_FILE_WIZARD_PAGE;
    }

    @Override
    protected void addSpecificContent(Composite parent)
    {
        m_optionsLayoutVisible = new GridLayout();
        m_optionsLayoutVisible.numColumns = 2;
        m_optionsLayoutVisible.marginLeft = 20;
        m_optionsLayoutVisible.horizontalSpacing = 20;

        final ISoftwareSystemProvider m_softwareSystemProvider = WorkbenchRegistry.getInstance().getProvider();
        // The validator comes from the installation's Bazel import extension and is kept so
        // isValidInput can reuse it for each new path.
        m_buildFileValidator = m_softwareSystemProvider.getInstallation().getExtension(IBazelImportProvider.class).getBuildfileValidator();
        m_textFieldBuildFilePath = new ValidatingPathWidget(parent, this, m_buildFileValidator, 2, null, true);
        m_textFieldBuildFilePath.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));

        m_options = new Composite(parent, SWT.NONE);
        m_options.setLayout(m_optionsLayoutVisible);

        // Each group gets its own setter as a method reference, so the same builder fills either
        // m_classMode or m_sourceMode.
        m_classOptions = createOptionGroup(m_options, "Import Class Files From", this::setClassMode);
        m_classOptions.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1));
        m_sourceOptions = createOptionGroup(m_options, "Import Source Files From", this::setSourceMode);
        m_sourceOptions.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1));

        final Label separator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
        separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

        m_includeTestCheckbox = new Button(parent, SWT.CHECK);
        m_includeTestCheckbox.setText("Include test rules");
        m_includeTestCheckbox.setSelection(m_includeTest);
        m_includeTestCheckbox.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));
        m_includeTestCheckbox.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Keeps the field in step with the checkbox, because collect later reads the field
                // rather than the widget.
                m_includeTest = m_includeTestCheckbox.getSelection();
            }
        });
    }

    /**
     * Builds a group of two radio buttons and passes the selected RootMode to memberToSet; the
     * setters return Void so they fit Function.
     */
    private Group createOptionGroup(Composite parent, String caption, Function<RootMode, Void> memberToSet)
    {
        final Group options = new Group(parent, SWT.CHECK);
        final GridLayout optionsLayout = new GridLayout();
        optionsLayout.numColumns = 1;
        optionsLayout.horizontalSpacing = 20;
        options.setLayout(optionsLayout);
        options.setText(caption);

        final Button outputJar = new Button(options, SWT.RADIO);
        outputJar.setText("Output Jar");
        outputJar.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // SWT sends a selection event to a radio button both when it is selected and when
                // it is deselected, so this check lets only the newly selected button write its
                // mode.
                if (outputJar.getSelection())
                {
                    memberToSet.apply(RootMode.OUTPUT_JAR);
                }
            }
        });
        // Setting the selection in code sends no event, so the following line writes OUTPUT_JAR
        // directly to keep the field in line with the checked button.
        outputJar.setSelection(true);
        memberToSet.apply(RootMode.OUTPUT_JAR);

        final Button directory = new Button(options, SWT.RADIO);
        directory.setText("Directory");
        directory.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                if (directory.getSelection())
                {
                    memberToSet.apply(RootMode.DIRECTORY);
                }
            }
        });
        return options;
    }

    /**
     * Returns null only to meet the Function<RootMode, Void> signature that createOptionGroup
     * expects.
     */
    private Void setClassMode(IBazelImportProvider.RootMode mode)
    {
        m_classMode = mode;
        return null;
    }

    private Void setSourceMode(IBazelImportProvider.RootMode mode)
    {
        m_sourceMode = mode;
        return null;
    }

    @Override
    protected boolean isValidInput(TFile input)
    {
        // Validity also turns detection on or off, so detection is available only while the path
        // passes the build-file validator.
        final boolean valid = m_buildFileValidator.isValid(null, input).isSuccess();
        enableDetection(valid);
        return valid;
    }

    private boolean isIncludeTest()
    {
        return m_includeTest;
    }

    @Override
    protected void detectModuleCandidates(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'detectModuleCandidates' must not be null";

        final ISoftwareSystemProvider softwareSystemProvider = WorkbenchRegistry.getInstance().getProvider();

        CommandResultConsumer consumer = new CommandResultConsumer()
        {
            @Override
            public void consume(CommandException exception)
            {
                // Intentionally ignored
            }
        };

        final IDetectFromBazelInteraction interaction = new IDetectFromBazelInteraction()
        {
            @Override
            public void processDetectModulesResult(OperationResultWithOutcome<Set<ImportModuleCandidate>> detected)
            {
                // The detected candidates, or the failed outcome, are handed to the page for
                // display.
                showResult(detected);
            }

            @Override
            public boolean collect(DetectFromBazelData data)
            {
                // Values are read when the command calls collect, so they reflect the widgets at
                // that moment; only the single file in the path widget is sent.
                data.setBuildFiles(Arrays.asList(m_textFieldBuildFilePath.getCurrentFile()));
                data.setClassRootMode(m_classMode);
                data.setSourceRootMode(m_sourceMode);
                // The naming mode is always SHORT; no widget on this page changes it.
                data.setNamingMode(NamingMode.SHORT);
                data.setIncludeTest(isIncludeTest());
                return true;
            }
        };

        // The command calls back into the interaction, first for input through collect and then
        // with its result through processDetectModulesResult.
        final DetectFromBazelDirectoryPerBuildFileCommand command = new DetectFromBazelDirectoryPerBuildFileCommand(softwareSystemProvider,
                interaction);
        command.run(workerContext, consumer);
    }
}
