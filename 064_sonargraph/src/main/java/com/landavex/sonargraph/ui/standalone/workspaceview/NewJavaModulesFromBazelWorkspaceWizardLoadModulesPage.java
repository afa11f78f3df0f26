/*
 * Builds the wizard page that imports Java modules from a Bazel workspace: a validated workspace
 * path field, three mutually exclusive import strategies, root-mode option groups for class and
 * source files, and a test-rule checkbox. Widget listeners copy user choices into fields.
 * detectModuleCandidates later reads those fields through an IDetectFromBazelInteraction and runs
 * one of three detection commands, chosen by which strategy radio is selected. One options
 * composite is shared by the strategies: it is moved under the selected radio and shown or hidden.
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
import com.landavex.sonargraph.languageprovider.java.command.system.DetectFromBazelWorkspacePerBuildFileCommand;
import com.landavex.sonargraph.languageprovider.java.command.system.DetectFromBazelWorkspacePerRuleCommand;
import com.landavex.sonargraph.languageprovider.java.command.system.DetectFromBazelWorkspacePerWorkspaceCommand;
import com.landavex.sonargraph.languageprovider.java.command.system.IDetectFromBazelInteraction;
import com.landavex.sonargraph.languageprovider.java.model.externalimport.bazel.IBazelImportProvider;
import com.landavex.sonargraph.languageprovider.java.model.externalimport.bazel.IBazelImportProvider.NamingMode;
import com.landavex.sonargraph.languageprovider.java.model.externalimport.bazel.IBazelImportProvider.RootMode;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import de.schlichtherle.truezip.file.TFile;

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

final class NewJavaModulesFromBazelWorkspaceWizardLoadModulesPage extends NewJavaModulesFromBazelPage
{
    private ValidatingPathWidget m_textFieldWorkspacePath;
    private IPathValidator m_workspaceValidator;
    private Button m_multiModuleFromRulesImportRadioButton;
    private Button m_multiModuleFromBuildFilesImportRadioButton;
    private Button m_singleModuleImportRadioButton;
    private Composite m_options;
    private Group m_classOptions;
    private Group m_sourceOptions;
    private Button m_includeTestCheckbox;
    /**
     * Starts true and is copied into the checkbox when it is built, so field and checkbox begin in
     * step; afterwards only the checkbox listener changes it.
     */
    private boolean m_includeTest = true;
    /**
     * The class and source root modes are written only through the callbacks given to
     * createOptionGroup, which set OUTPUT_JAR while the groups are built, so both are non-null
     * once addSpecificContent has run.
     */
    private RootMode m_classMode;
    private RootMode m_sourceMode;
    /**
     * Two layouts are prebuilt so enableOptions can swap between them: an indented two-column one
     * while the options show and a zero-column one while they are hidden.
     */
    private GridLayout m_optionsLayoutVisible;
    private GridLayout m_optionsLayoutInvisible;

    NewJavaModulesFromBazelWorkspaceWizardLoadModulesPage(final String pageName, final String description, final boolean isCreation)
    {
        super(pageName, description, isCreation);
    }

    @Override
    protected IDialogId getDialogId()
    {
        return JavaDialogId.IMPORT_MODULE_JAVA_BAZEL_WORKSPACE_WIZARD_PAGE;
    }

    @Override
    protected void addSpecificContent(final Composite parent)
    {
        m_optionsLayoutVisible = new GridLayout();
        m_optionsLayoutVisible.numColumns = 2;
        m_optionsLayoutVisible.marginLeft = 20;
        m_optionsLayoutVisible.horizontalSpacing = 20;
        m_optionsLayoutInvisible = new GridLayout();
        m_optionsLayoutInvisible.numColumns = 0;

        final ISoftwareSystemProvider softwareSystemProvider = WorkbenchRegistry.getInstance().getProvider();
        // The same validator backs the path widget and isValidInput, so the field's feedback and
        // the detection enablement follow one rule.
        m_workspaceValidator = softwareSystemProvider.getInstallation().getExtension(IBazelImportProvider.class).getWorkspaceValidator();
        m_textFieldWorkspacePath = new ValidatingPathWidget(parent, this, m_workspaceValidator, 2, null, true);
        m_textFieldWorkspacePath.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));

        m_multiModuleFromBuildFilesImportRadioButton = new Button(parent, SWT.RADIO);
        m_multiModuleFromBuildFilesImportRadioButton.setText("Import multiple Sonargraph modules from Bazel build files");
        m_multiModuleFromBuildFilesImportRadioButton
                .setToolTipText("Every Bazel build file found in Bazel workspace will result in a Sonargraph module");
        // The build-files strategy is the initial choice. m_options is created right after this
        // button, so the options group also starts out under it.
        m_multiModuleFromBuildFilesImportRadioButton.setSelection(true);
        m_multiModuleFromBuildFilesImportRadioButton.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));
        m_multiModuleFromBuildFilesImportRadioButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                // SWT sends selection events to the radio being deselected as well as to the one
                // being selected, so each listener acts only when its own button is now selected.
                if (m_multiModuleFromBuildFilesImportRadioButton.getSelection())
                {
                    // Only one options composite exists. moveBelow places it under whichever
                    // multi-module radio is chosen, and parent.layout() is needed for the move and
                    // visibility change to show.
                    m_options.moveBelow(m_multiModuleFromBuildFilesImportRadioButton);
                    enableOptions(true);
                    parent.layout();
                }
            }
        });

        m_options = new Composite(parent, SWT.NONE);
        m_options.setLayout(m_optionsLayoutVisible);

        // The method references fit the setters to Function<RootMode, Void>, so one builder method
        // can fill either mode field.
        m_classOptions = createOptionGroup(m_options, "Import Class Files From", this::setClassMode);
        m_classOptions.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1));

        m_sourceOptions = createOptionGroup(m_options, "Import Source Files From", this::setSourceMode);
        m_sourceOptions.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1));

        m_multiModuleFromRulesImportRadioButton = new Button(parent, SWT.RADIO);
        m_multiModuleFromRulesImportRadioButton.setText("Import multiple Sonargraph modules from Bazel rules");
        m_multiModuleFromRulesImportRadioButton.setToolTipText("Every Bazel rule found in Bazel workspace will result in a Sonargraph module");
        m_multiModuleFromRulesImportRadioButton.setSelection(false);
        m_multiModuleFromRulesImportRadioButton.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));
        m_multiModuleFromRulesImportRadioButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                if (m_multiModuleFromRulesImportRadioButton.getSelection())
                {
                    m_options.moveBelow(m_multiModuleFromRulesImportRadioButton);
                    enableOptions(true);
                    parent.layout();
                }
            }
        });

        m_singleModuleImportRadioButton = new Button(parent, SWT.RADIO);
        m_singleModuleImportRadioButton.setText("Import single Sonargraph module from Bazel workspace");
        m_singleModuleImportRadioButton.setToolTipText("The whole Bazel workspace will result in a single Sonargraph module");
        m_singleModuleImportRadioButton.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));
        m_singleModuleImportRadioButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                if (m_singleModuleImportRadioButton.getSelection())
                {
                    m_options.moveBelow(m_singleModuleImportRadioButton);
                    // Hiding the options leaves m_classMode and m_sourceMode at their last values,
                    // and collect still passes them to the single-module command.
                    enableOptions(false);
                    parent.layout();
                }
            }
        });

        final Label separator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
        separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

        m_includeTestCheckbox = new Button(parent, SWT.CHECK);
        m_includeTestCheckbox.setText("Include test rules");
        m_includeTestCheckbox.setSelection(m_includeTest);
        m_includeTestCheckbox.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));
        m_includeTestCheckbox.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                m_includeTest = m_includeTestCheckbox.getSelection();
            }
        });
    }

    /**
     * Builds a group with an Output Jar radio and a Directory radio and reports the chosen
     * RootMode through memberToSet. Output Jar is selected and reported at once, because setting
     * the selection in code does not fire the listener; without the direct apply call the target
     * field would stay null until the user clicks.
     */
    private Group createOptionGroup(final Composite parent, final String caption, final Function<RootMode, Void> memberToSet)
    {
        final Group options = new Group(parent, SWT.SHADOW_NONE);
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
            public void widgetSelected(final SelectionEvent e)
            {
                if (outputJar.getSelection())
                {
                    memberToSet.apply(RootMode.OUTPUT_JAR);
                }
            }
        });
        outputJar.setSelection(true);
        memberToSet.apply(RootMode.OUTPUT_JAR);

        final Button directory = new Button(options, SWT.RADIO);
        directory.setText("Directory");
        directory.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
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
     * Returns null only to satisfy the Void result of the Function it is passed as; setSourceMode
     * works the same way.
     */
    private Void setClassMode(final RootMode mode)
    {
        m_classMode = mode;
        return null;
    }

    private Void setSourceMode(final RootMode mode)
    {
        m_sourceMode = mode;
        return null;
    }

    @Override
    protected boolean isValidInput(final TFile input)
    {
        // The validator is called with null as its first argument, and only the success flag is
        // used. The result also gates detection through enableDetection, so an invalid path
        // disables it on every check.
        final boolean valid = m_workspaceValidator.isValid(null, input).isSuccess();
        enableDetection(valid);
        return valid;
    }

    @Override
    protected void detectModuleCandidates(final IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'detectModuleCandidates' must not be null";

        final ISoftwareSystemProvider softwareSystemProvider = WorkbenchRegistry.getInstance().getProvider();
        // Command failures reported as CommandException go nowhere here, and detection results
        // reach the page only through processDetectModulesResult.
        final CommandResultConsumer consumer = new CommandResultConsumer()
        {
            @Override
            public void consume(final CommandException exception)
            {
                // default implementation ignored
            }
        };

        final IDetectFromBazelInteraction interaction = new IDetectFromBazelInteraction()
        {
            @Override
            public boolean collect(final DetectFromBazelData data)
            {
                // collect reads the path, modes and test flag at the moment the command calls it,
                // so it uses the page state at detection time rather than at page creation. Naming
                // is always SHORT and cannot be changed from this page.
                data.setBazelWorkspace(m_textFieldWorkspacePath.getCurrentFile());
                data.setClassRootMode(m_classMode);
                data.setSourceRootMode(m_sourceMode);
                data.setNamingMode(NamingMode.SHORT);
                data.setIncludeTest(isIncludeTest());
                return true;
            }

            @Override
            public void processDetectModulesResult(final OperationResultWithOutcome<Set<ImportModuleCandidate>> detected)
            {
                // Hands the detected candidate set, with its outcome, to showResult.
                showResult(detected);
            }
        };

        // The rules radio is checked first, then the build-files radio. Any other state, including
        // the single-module radio being selected, runs the per-workspace command. All three
        // commands share the same interaction and consumer.
        if (isMultiModuleFromRulesImport())
        {
            final DetectFromBazelWorkspacePerRuleCommand command = new DetectFromBazelWorkspacePerRuleCommand(softwareSystemProvider,
                    interaction);
            command.run(workerContext, consumer);
        }
        else if (isMultiModuleFromBuildFilesImport())
        {
            final DetectFromBazelWorkspacePerBuildFileCommand command = new DetectFromBazelWorkspacePerBuildFileCommand(softwareSystemProvider,
                    interaction);
            command.run(workerContext, consumer);
        }
        else
        {
            final DetectFromBazelWorkspacePerWorkspaceCommand command = new DetectFromBazelWorkspacePerWorkspaceCommand(softwareSystemProvider,
                    interaction);
            command.run(workerContext, consumer);
        }
    }

    private boolean isMultiModuleFromBuildFilesImport()
    {
        return m_multiModuleFromBuildFilesImportRadioButton.getSelection();
    }

    private boolean isMultiModuleFromRulesImport()
    {
        return m_multiModuleFromRulesImportRadioButton.getSelection();
    }

    private boolean isIncludeTest()
    {
        return m_includeTest;
    }

    /**
     * Visibility and layout change together: a hidden composite keeps its place in the parent
     * grid, so it is given the zero-column layout instead of the indented two-column one.
     */
    private void enableOptions(final boolean enabled)
    {
        m_options.setVisible(enabled);
        m_options.setLayout(enabled ? m_optionsLayoutVisible : m_optionsLayoutInvisible);
    }
}
