/*
 * Provides the editor view for one Groovy script: a source editor above a bar with a
 * run-configuration combo, a compile/run button and an optional automated-script update button,
 * plus six result tabs below. showInView binds the script, fills the combo, compiles it when it is
 * not yet executable, shows its source and calls evaluateScript to refresh issues, buttons and
 * previews. The compile, run and update buttons build commands that are run through
 * UserInterfaceAdapter; the view's controls stay disabled until the command's result consumer
 * re-enables them. Event handlers attached in the constructor re-sync the view when the script,
 * its run configurations or the script runner configuration are created, modified, deleted,
 * compiled or executed. The shared field m_focusControl records which component last had focus and
 * decides what selection, copy, paste and operation calls act on.
 */
package com.landavex.sonargraph.ui.standalone.scriptview;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.command.system.script.CompileGroovyScriptCommand;
import com.landavex.sonargraph.core.command.system.script.GroovyScriptData;
import com.landavex.sonargraph.core.command.system.script.RunGroovyScriptCommand;
import com.landavex.sonargraph.core.command.system.script.UpdateAutomatedScriptCommand;
import com.landavex.sonargraph.core.foundation.common.tree.TreeNode;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.common.AutoCompletionProposal;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.IOriginator;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.AnalyzerModificationEvent;
import com.landavex.sonargraph.core.model.event.ModifiableFileCreatedEvent;
import com.landavex.sonargraph.core.model.event.ModifiableFileDeletedEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.MultipleModifiableFileModifiedEvent;
import com.landavex.sonargraph.core.model.event.ScriptCompiledEvent;
import com.landavex.sonargraph.core.model.event.ScriptExecutedEvent;
import com.landavex.sonargraph.core.model.history.IUndoRedoEntry;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.programming.AggregatedDependency;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.script.FileBasedRunConfiguration;
import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.script.IGroovyProvider;
import com.landavex.sonargraph.core.model.script.IGroovyScript;
import com.landavex.sonargraph.core.model.script.IRunConfiguration;
import com.landavex.sonargraph.core.model.script.ScriptResultSet;
import com.landavex.sonargraph.core.model.script.ScriptTreeNode;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.Result;
import com.landavex.sonargraph.ui.standalone.base.sourceview.AutoCompletionProposalViewer;
import com.landavex.sonargraph.ui.standalone.base.sourceview.EditableSourceViewWidget;
import com.landavex.sonargraph.ui.standalone.base.sourceview.IViewWithAutoCompletion;
import com.landavex.sonargraph.ui.standalone.base.sourceview.IViewWithSourceOperations;
import com.landavex.sonargraph.ui.standalone.base.sourceview.IViewWithUndoRedo;
import com.landavex.sonargraph.ui.standalone.base.sourceview.SourceViewWidget;
import com.landavex.sonargraph.ui.standalone.base.sourceview.SourceViewWidgetBasedTextSearchHandler;
import com.landavex.sonargraph.ui.standalone.base.swt.NamedElementViewComparator;
import com.landavex.sonargraph.ui.standalone.base.workbench.AggregatedDependencyBeanAdapter;
import com.landavex.sonargraph.ui.standalone.scriptview.preview.PreviewIssueBeanAdapter;
import com.landavex.sonargraph.ui.standalone.scriptview.preview.PreviewIssueRecord;
import com.landavex.sonargraph.ui.standalone.scriptview.preview.PreviewMetricBeanAdapter;
import com.landavex.sonargraph.ui.standalone.scriptview.preview.PreviewMetricRecord;
import com.landavex.sonargraph.ui.standalone.sourceview.SingleSourceView;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.textsearch.ITextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.view.FilteredTreeViewer;
import com.landavex.sonargraph.ui.swt.base.view.Gesture;
import com.landavex.sonargraph.ui.swt.base.view.IViewWithZoom;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.Search;
import com.landavex.sonargraph.ui.swt.base.workbench.ComboWithImages;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer.ColumnType;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer.SelectionType;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchAuxiliaryView;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The view is its own listener in several roles: it receives selection changes from all six result
 * viewers, tab switches from the bottom tab folder, and acts as the originator compared against an
 * event's modification trigger to spot its own edits.
 */
public final class ScriptView extends SingleSourceView implements ISelectionChangedListener, IOriginator, SelectionListener, IViewWithSourceOperations,
        IViewWithZoom, IViewWithAutoCompletion, IViewWithUndoRedo
{
    /**
     * Besides logging, the trace level decides whether createViewContent attaches the Ctrl+Space
     * key listener.
     */
    private final static Logger LOGGER = LoggerFactory.getLogger(ScriptView.class);

    private static final String UPDATE_AUTOMATED_SCRIPT = "&Update Automated Script";
    private static final String RUN = "&Run  ";
    private static final String COMPILE = "&Compile";
    /**
     * Tab titles; updatePreviews prefixes a title with "(!) " when the result set holds data of
     * that kind, and clearPreviews restores the plain title.
     */
    private static final String RESULT_VIEW_TITLE_ELEMENTS = "&Elements";
    private static final String RESULT_VIEW_TITLE_AGGREGATED_DEPENDENCIES = "&Aggregated Dependencies";
    private static final String RESULT_VIEW_TITLE_PARSER_DEPENDENCIES = "&Parser Dependencies";
    private static final String RESULT_VIEW_TITLE_TREE = "&Tree";
    private static final String RESULT_VIEW_TITLE_ISSUES = "&Issues Preview";
    private static final String RESULT_VIEW_TITLE_METRICS = "&Metrics Preview";
    /**
     * Wraps the superclass context; getContext returns this wrapper instead of the inherited one.
     */
    private final ScriptViewContext m_context;
    /**
     * Read once in the constructor and final, so this instance keeps the license state it saw at
     * creation; it caps whether the compile/run and update buttons can ever be enabled.
     */
    private final boolean m_scriptFeatureLicensed;
    /**
     * Set to null by destroyViewContent; the undo/redo methods check for null and disposal before
     * using it.
     */
    private ScriptSourceViewWidget m_sourceViewWidget;
    private CTabFolder m_bottomTabFolder;
    private CTabItem m_resultElementsTab;
    private CTabItem m_resultAggregatedDependenciesTab;
    private CTabItem m_resultParserDependenciesTab;
    private CTabItem m_resultTreeTab;
    private CTabItem m_resultIssuesTab;
    private CTabItem m_resultMetricsTab;
    private PropertyTableViewer<NamedElement> m_resultElementsView;
    private PropertyTableViewer<AggregatedDependency> m_resultAggregatedDependenciesView;
    private PropertyTableViewer<ParserDependency> m_resultParserDependenciesView;
    private FilteredTreeViewer<ScriptTreeNode> m_resultTreeView;
    private PropertyTableViewer<PreviewIssueRecord> m_resultIssuesView;
    private PropertyTableViewer<PreviewMetricRecord> m_resultMetricsView;
    /**
     * Holds NamedElement items built by showRunConfigurations; executeScript casts the selected
     * item to IRunConfiguration, and the label provider asserts that type.
     */
    private ComboWithImages m_runConfigurationCombo;
    private Button m_compileAndRunButton;
    /**
     * Bound in showInView and set to null by clearAndCloseView; several handlers dereference it
     * without a check, so they must only run while a script is bound.
     */
    private GroovyScript m_groovyScript;
    /**
     * Holds the source widget, one of the PropertyTableViewer wrappers, or, for the tree tab, the
     * underlying Tree control rather than the FilteredTreeViewer; every comparison against this
     * field must follow the same convention.
     */
    private Control m_focusControl;
    /**
     * Both update fields stay null unless the SCRIPTS_AUTOMATED feature is available when the
     * content is created; updateUpdateButton keys off the composite and the interaction methods
     * off the button.
     */
    private Button m_updateButton;
    private Composite m_updateButtonComposite;
    private Composite m_controlAndResultComposite;
    /**
     * Created with replace enabled only when the source is editable; supportsSearch mirrors that
     * with FIND_TEXT versus FIND_REPLACE_TEXT.
     */
    private SourceViewWidgetBasedTextSearchHandler m_textSearchProvider;

    /**
     * Registers five event handlers keyed by this view as owner; destroyViewContent detaches
     * exactly these five event classes, so adding a handler here means adding a detach there. The
     * feature flag and context are set after the handlers are attached.
     */
    public ScriptView()
    {
        EventManager.getInstance().attach(new EventHandler<MultipleModifiableFileModifiedEvent>(MultipleModifiableFileModifiedEvent.class, this)
        {
            @Override
            public void handleEvent(MultipleModifiableFileModifiedEvent event)
            {
                assert event != null : "'event' must not be null";

                // Events rejected by the inherited canHandleEvent are dropped before any
                // script-specific work.
                if (!ScriptView.this.canHandleEvent(event))
                {
                    return;
                }

                // A single event can carry several files; each is handled on its own with its own
                // trigger and set of changed aspects.
                for (final IModifiableFile next : event.getModifiableFiles())
                {
                    ScriptView.this.handleModifiableFileModifiedEvent(next, event.getModificationTrigger(next), event.getAspects(next));
                }
            }
        });

        EventManager.getInstance().attach(new EventHandler<ModifiableFileDeletedEvent>(ModifiableFileDeletedEvent.class, this)
        {
            @Override
            public void handleEvent(ModifiableFileDeletedEvent event)
            {
                assert event != null : "'event' must not be null";

                if (!ScriptView.this.canHandleEvent(event))
                {
                    return;
                }

                // The whole deleted collection is passed so the handler can first check whether
                // the bound script itself is among them.
                ScriptView.this.handleModifiableFileDeletedEvent(event.getModifiableFiles());
            }
        });

        EventManager.getInstance().attach(new EventHandler<ModifiableFileCreatedEvent>(ModifiableFileCreatedEvent.class, this)
        {

            @Override
            public void handleEvent(ModifiableFileCreatedEvent event)
            {
                assert event != null : "'event' must not be null";

                if (!ScriptView.this.canHandleEvent(event))
                {
                    return;
                }

                // Created files are passed as a group; the handler refreshes the combo at most
                // once per event.
                ScriptView.this.handleModifiableFileCreatedEvent(event.getModifiableFiles());

            }
        });

        EventManager.getInstance().attach(new EventHandler<ScriptCompiledEvent>(ScriptCompiledEvent.class, this)
        {
            @Override
            public void handleEvent(ScriptCompiledEvent event)
            {
                assert event != null : "'event' must not be null";

                if (!ScriptView.this.canHandleEvent(event))
                {
                    return;
                }

                // A compile only re-evaluates issues and buttons; previews are left as they are
                // because evaluateScript receives false.
                ScriptView.this.handleScriptCompiledEvent(event.getModifiableFile());
            }
        });

        EventManager.getInstance().attach(new EventHandler<ScriptExecutedEvent>(ScriptExecutedEvent.class, this)
        {

            @Override
            public void handleEvent(ScriptExecutedEvent event)
            {
                assert event != null : "'event' must not be null";

                if (!ScriptView.this.canHandleEvent(event))
                {
                    return;
                }

                // An execution produces a new result set, so previews are rebuilt by passing true
                // to evaluateScript.
                ScriptView.this.handleScriptExecutedEvent(event.getModifiableFile());
            }
        });

        m_scriptFeatureLicensed = CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.SCRIPTS);

        // Calls super.getContext explicitly because this class overrides getContext to return the
        // field being initialised here.
        m_context = new ScriptViewContext(super.getContext());
    }

    @Override
    public IViewId getViewId()
    {
        return ViewId.SCRIPT_VIEW;
    }

    @Override
    public IContext getContext()
    {
        return m_context;
    }

    /**
     * Chooses the button face from the script state: a bound executable script shows Run, anything
     * else, including no script at all, shows Compile. pack resizes the button because the two
     * labels and icons differ in width.
     */
    private void updateCompileAndExecuteButton()
    {
        if (m_groovyScript != null && m_groovyScript.isExecutable())
        {
            m_compileAndRunButton.setText(RUN);
            m_compileAndRunButton.setImage(UiResourceManager.getInstance().getImage("Run"));
        }
        else
        {
            m_compileAndRunButton.setText(COMPILE);
            m_compileAndRunButton.setImage(UiResourceManager.getInstance().getImage("Compile"));
        }
        m_compileAndRunButton.pack();
    }

    @Override
    protected void createViewContent(Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createViewContent' must not be null";

        final SashForm sashForm = new SashForm(viewContentArea, SWT.VERTICAL);
        SwtUtility.applySashSeparatorStyle(sashForm);

        // The source is read-only exactly when the MODIFY_GROOVY_SCRIPT_SOURCE command is not
        // available for the current software system.
        final boolean isReadOnly = SonargraphCommand.isAvailable(CoreCommandId.MODIFY_GROOVY_SCRIPT_SOURCE, getSoftwareSystem()) ? false : true;
        m_sourceViewWidget = new ScriptSourceViewWidget(sashForm, isReadOnly, this);

        // The Ctrl+Space key listener is attached only when the source is editable and trace
        // logging is enabled; both conditions are checked once, at content creation.
        if (!isReadOnly && LOGGER.isTraceEnabled())
        {
            m_sourceViewWidget.getMainControl().addKeyListener(new KeyListener()
            {
                @Override
                public void keyReleased(KeyEvent event)
                {
                }

                @Override
                public void keyPressed(KeyEvent event)
                {
                    assert event != null : "Parameter 'event' of method 'keyPressed' must not be null";

                    // stateMask must equal SWT.CTRL exactly, so a press with extra modifiers such
                    // as Ctrl+Shift+Space does not request completion.
                    if ((event.keyCode == ' ') && (event.stateMask == SWT.CTRL))
                    {
                        autoCompletionRequested();
                    }
                }
            });
        }

        m_textSearchProvider = new SourceViewWidgetBasedTextSearchHandler(m_sourceViewWidget, !isReadOnly, getViewId().getPresentationName());

        m_controlAndResultComposite = new Composite(sashForm, SWT.None);
        // Three grid columns hold the combo, the compile/run button and the optional update
        // composite; the tab folder below spans all three.
        m_controlAndResultComposite.setLayout(SwtUtility.createMultipleRootWidgetGridLayoutWithoutMargin(3));

        // The label provider receives IRunConfiguration items and draws tooltip, text and image
        // from the run configuration's parameter info, name and named element.
        m_runConfigurationCombo = new ComboWithImages(m_controlAndResultComposite, 200, "Select Run Configuration",
                new ComboWithImages.ILabelProvider()
                {
                    @Override
                    public String getToolTipText(Object item)
                    {
                        assert item != null && item instanceof IRunConfiguration : "Unexpected class in method 'getToolTipText': " + item;
                        return ((IRunConfiguration) item).getParameterInfo();
                    }

                    @Override
                    public String getText(Object item)
                    {
                        assert item != null && item instanceof IRunConfiguration : "Unexpected class in method 'getText': " + item;
                        return ((IRunConfiguration) item).getRunConfigurationName();
                    }

                    @Override
                    public Image getImage(Object item)
                    {
                        assert item != null && item instanceof IRunConfiguration : "Unexpected class in method 'getImage': " + item;
                        return UiResourceManager.getInstance().getImage(((IRunConfiguration) item).getNamedElement());
                    }
                });
        m_runConfigurationCombo.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));

        m_compileAndRunButton = new Button(m_controlAndResultComposite, SWT.PUSH | SWT.FLAT | SWT.CENTER);
        m_compileAndRunButton.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));
        // Starts disabled; evaluateScript and enableUserInteraction enable it, and only when the
        // script feature is licensed.
        m_compileAndRunButton.setEnabled(false);

        m_compileAndRunButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // The branch matches the label chosen by updateCompileAndExecuteButton: a script
                // that is not executable is compiled, an executable one is run with the selected
                // configuration.
                assert m_groovyScript.getStatus() != IGroovyScript.Status.EXECUTING : "Script must not be executing!";

                if (!m_groovyScript.isExecutable())
                {
                    compileScript();
                }
                else
                {
                    executeScript();
                }
            }
        });

        // The update button exists only when the SCRIPTS_AUTOMATED feature is available at
        // creation time; otherwise the update fields remain null for the life of the content.
        if (CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.SCRIPTS_AUTOMATED))
        {
            m_updateButtonComposite = new Composite(m_controlAndResultComposite, SWT.None);
            m_updateButtonComposite.setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithoutMargin());
            m_updateButtonComposite.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));

            m_updateButton = new Button(m_updateButtonComposite, SWT.PUSH | SWT.FLAT);
            m_updateButton.setLayoutData(new GridData(GridData.END, SWT.FILL, true, false));
            m_updateButton.setText(UPDATE_AUTOMATED_SCRIPT);
            m_updateButton.setImage(UiResourceManager.getInstance().getImage("UpdateConfiguration"));
            m_updateButton.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    // The interaction hands the command whatever m_groovyScript holds when the
                    // command calls collect, not a value captured at click time.
                    final UpdateAutomatedScriptCommand update = new UpdateAutomatedScriptCommand(ScriptView.this.getSoftwareSystemProvider(),
                            new UpdateAutomatedScriptCommand.IInteraction()
                            {
                                @Override
                                public boolean collect(UpdateAutomatedScriptCommand.UpdateData data)
                                {
                                    data.setScript(m_groovyScript);
                                    return true;
                                }
                            });

                    // After the default handling of a possible exception, the update button is
                    // re-evaluated only if the view is still active, since the view may have been
                    // closed while the command ran.
                    UserInterfaceAdapter.getInstance().run(update, new CommandResultConsumer()
                    {
                        @Override
                        public void consume(CommandException exception)
                        {
                            super.consume(exception);

                            if (ScriptView.this.isActive())
                            {
                                ScriptView.this.updateUpdateButton();
                            }
                        };
                    });
                }
            });

            // The composite takes the button's background so the bar reads as one strip.
            m_updateButtonComposite.setBackground(m_compileAndRunButton.getBackground());
        }

        // Sets the initial face; when no script is bound yet this yields the Compile label.
        updateCompileAndExecuteButton();

        m_controlAndResultComposite.setBackground(m_compileAndRunButton.getBackground());
        m_bottomTabFolder = SwtUtility.createTabFolder(m_controlAndResultComposite);
        m_bottomTabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));

        m_resultElementsTab = new CTabItem(m_bottomTabFolder, SWT.NONE);
        m_resultElementsTab.setText(RESULT_VIEW_TITLE_ELEMENTS);

        // Each result tab pairs a CTabItem with a viewer as its control; the column definitions
        // below decide which properties of the row objects are shown for that tab.
        m_resultElementsView = new PropertyTableViewer<>(m_bottomTabFolder, new NamedElementBeanAdapter(), "name", true,
                SelectionType.MULTI_FULL_LINE);
        m_resultElementsView.addColumn("Name", "name", null, "image", 1000, ColumnType.TEXT);
        m_resultElementsTab.setControl(m_resultElementsView);
        m_resultElementsTab.setImage(UiResourceManager.getInstance().getImage("ElementsView"));

        m_resultAggregatedDependenciesTab = new CTabItem(m_bottomTabFolder, SWT.NONE);
        m_resultAggregatedDependenciesTab.setText(RESULT_VIEW_TITLE_AGGREGATED_DEPENDENCIES);
        m_resultAggregatedDependenciesView = new PropertyTableViewer<>(m_bottomTabFolder, new AggregatedDependencyBeanAdapter(), "from", true,
                SelectionType.MULTI_FULL_LINE);
        m_resultAggregatedDependenciesView.addColumn("From", "from", "from", "fromImage", 450, ColumnType.TEXT);
        m_resultAggregatedDependenciesView.addColumn("Dependency", "dependencyInfo", "dependencyInfo", "dependencyImage", 250, ColumnType.TEXT);
        m_resultAggregatedDependenciesView.addColumn("To", "to", "to", "toImage", 450, ColumnType.TEXT);
        m_resultAggregatedDependenciesTab.setControl(m_resultAggregatedDependenciesView);
        m_resultAggregatedDependenciesTab.setImage(UiResourceManager.getInstance().getImage("DependenciesView"));

        m_resultParserDependenciesTab = new CTabItem(m_bottomTabFolder, SWT.NONE);
        m_resultParserDependenciesTab.setText(RESULT_VIEW_TITLE_PARSER_DEPENDENCIES);
        m_resultParserDependenciesView = new PropertyTableViewer<>(m_bottomTabFolder, new ParserDependencyBeanAdapter(), "from", true,
                SelectionType.MULTI_FULL_LINE);
        m_resultParserDependenciesView.addColumn("From File", "file", "file", "fileImage", 20, ColumnType.TEXT);
        m_resultParserDependenciesView.addColumn("Line", "line", "line", null, 10, ColumnType.TEXT);
        m_resultParserDependenciesView.addColumn("From", "from", "from", "fromImage", 30, ColumnType.TEXT);
        m_resultParserDependenciesView.addColumn("Dependency", "dependencyInfo", "dependencyInfo", "dependencyImage", 20, ColumnType.TEXT);
        m_resultParserDependenciesView.addColumn("To", "to", "to", "toImage", 20, ColumnType.TEXT);
        m_resultParserDependenciesTab.setControl(m_resultParserDependenciesView);
        m_resultParserDependenciesTab.setImage(UiResourceManager.getInstance().getImage("DependenciesView"));

        m_resultTreeTab = new CTabItem(m_bottomTabFolder, SWT.NONE);
        m_resultTreeTab.setText(RESULT_VIEW_TITLE_TREE);

        // The tree viewer decides leafness and children through TreeNode, and a single provider
        // object serves as both content and label provider.
        m_resultTreeView = new FilteredTreeViewer<>(m_bottomTabFolder, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION, ScriptTreeNode.class,
                TreeNode::isLeaf, TreeNode::getChildren, 1);
        final ScriptTreeNodeContentAndLabelProvider provider = new ScriptTreeNodeContentAndLabelProvider();
        m_resultTreeView.getTreeViewer().setContentProvider(provider);
        m_resultTreeView.getTreeViewer().setLabelProvider(provider);
        m_resultTreeTab.setControl(m_resultTreeView);
        m_resultTreeTab.setImage(UiResourceManager.getInstance().getImage("ScriptResultTree"));

        m_resultIssuesTab = new CTabItem(m_bottomTabFolder, SWT.NONE);
        m_resultIssuesTab.setText(RESULT_VIEW_TITLE_ISSUES);

        m_resultIssuesView = new PropertyTableViewer<>(m_bottomTabFolder, new PreviewIssueBeanAdapter(), "severitySort", true,
                SelectionType.MULTI_FULL_LINE);
        m_resultIssuesView.addColumn("Severity", "severity", "severitySort", "severityImage", 30, ColumnType.TEXT);
        m_resultIssuesView.addColumn("Issue", "issue", "issue", "issueImage", 30, ColumnType.TEXT);
        m_resultIssuesView.addColumn("Description", "description", "description", null, 60, ColumnType.TEXT);
        m_resultIssuesView.addColumn("Element", "element", "element", "elementImage", 60, ColumnType.TEXT);
        m_resultIssuesView.addColumn("Line", "line", null, null, 30, ColumnType.NUMBER);
        m_resultIssuesView.addColumn("To Element", "toElement", "toElement", "toElementImage", 60, ColumnType.TEXT);
        m_resultIssuesTab.setControl(m_resultIssuesView);
        m_resultIssuesTab.setImage(UiResourceManager.getInstance().getImage("Issue"));

        m_resultMetricsTab = new CTabItem(m_bottomTabFolder, SWT.NONE);
        m_resultMetricsTab.setText(RESULT_VIEW_TITLE_METRICS);

        m_resultMetricsView = new PropertyTableViewer<>(m_bottomTabFolder, new PreviewMetricBeanAdapter(), "id", true, SelectionType.MULTI_FULL_LINE);
        m_resultMetricsView.addColumn("Id", "id", "id", "metricImage", 20, ColumnType.TEXT);
        m_resultMetricsView.addColumn("Level", "level", "levelSort", null, 10, ColumnType.TEXT);
        m_resultMetricsView.addColumn("Element", "element", "element", "elementImage", 60, ColumnType.TEXT);
        m_resultMetricsView.addColumn("Value", "value", "value", "valueImage", 10, ColumnType.NUMBER);
        m_resultMetricsTab.setControl(m_resultMetricsView);
        m_resultMetricsTab.setImage(UiResourceManager.getInstance().getImage("Metric"));

        // The Elements tab is shown first, and tab switches are routed to widgetSelected so the
        // published selection follows the visible tab.
        m_bottomTabFolder.setSelection(m_resultElementsTab);
        m_bottomTabFolder.addSelectionListener(this);

        // Gives the source editor 70 percent of the height and the control bar with results 30
        // percent.
        sashForm.setWeights(new int[] { 70, 30 });

        // Every result viewer reports to selectionChanged, which updates m_focusControl and
        // republishes the selected elements.
        m_resultElementsView.getTableViewer().addSelectionChangedListener(this);
        m_resultAggregatedDependenciesView.getTableViewer().addSelectionChangedListener(this);
        m_resultParserDependenciesView.getTableViewer().addSelectionChangedListener(this);
        m_resultTreeView.getTreeViewer().addSelectionChangedListener(this);
        m_resultIssuesView.getTableViewer().addSelectionChangedListener(this);
        m_resultMetricsView.getTableViewer().addSelectionChangedListener(this);

        // Focus starts on the source, so getSelectedElements returns the script until a result
        // viewer is used.
        m_focusControl = m_sourceViewWidget;
    }

    /**
     * Tears down in order: the source widget is cleared, disposed and nulled, which makes the
     * undo/redo methods return nothing, then the five handlers from the constructor are detached
     * before the superclass cleanup runs.
     */
    @Override
    protected void destroyViewContent()
    {
        if (m_sourceViewWidget != null)
        {
            m_sourceViewWidget.clear();
            m_sourceViewWidget.dispose();
            m_sourceViewWidget = null;
        }
        m_focusControl = null;
        EventManager.getInstance().detach(MultipleModifiableFileModifiedEvent.class, this);
        EventManager.getInstance().detach(ModifiableFileCreatedEvent.class, this);
        EventManager.getInstance().detach(ModifiableFileDeletedEvent.class, this);
        EventManager.getInstance().detach(ScriptCompiledEvent.class, this);
        EventManager.getInstance().detach(ScriptExecutedEvent.class, this);
        super.destroyViewContent();
    }

    @Override
    protected SourceViewWidget getSourceViewWidget()
    {
        return m_sourceViewWidget;
    }

    /**
     * Reloads the combo only if at least one created file is a FileBasedRunConfiguration that
     * belongs to the bound script; the loop stops at the first match so the combo is rebuilt once.
     * m_groovyScript is dereferenced without a null check here.
     */
    private void handleModifiableFileCreatedEvent(Collection<IModifiableFile> modifiableFiles)
    {
        assert modifiableFiles != null : "Parameter 'modifiableFiles' of method 'handleModifiableFileCreatedEvent' must not be null";

        boolean updateRunConfigurations = false;
        for (final IModifiableFile nextModifiableFile : modifiableFiles)
        {
            if (nextModifiableFile instanceof FileBasedRunConfiguration && m_groovyScript.isRunConfiguration(nextModifiableFile))
            {
                updateRunConfigurations = true;
                break;
            }
        }
        if (updateRunConfigurations)
        {
            showRunConfigurations();
        }
    }

    /**
     * If the bound script itself was deleted the view is closed and nothing else is done, since
     * later steps need a bound script.
     */
    private void handleModifiableFileDeletedEvent(Collection<IModifiableFile> modifiableFiles)
    {
        assert modifiableFiles != null : "Parameter 'modifiableFiles' of method 'handleSavedFileEvent' must not be null";

        if (modifiableFiles.contains(m_groovyScript))
        {
            clearAndCloseView();
            return;
        }

        boolean updateUpdateButton = false;
        boolean updateRunConfigurations = false;
        // Flags collect what needs refreshing so each refresh runs once however many files were
        // deleted; any deleted FileBasedRunConfiguration triggers a combo rebuild, whether or not
        // it belonged to this script.
        for (final IModifiableFile deleted : modifiableFiles)
        {
            if (deleted instanceof AnalyzerConfigurationFile && ((AnalyzerConfigurationFile) deleted).getAnalyzerId() == CoreAnalyzerId.SCRIPT_RUNNER)
            {
                updateUpdateButton = true;
            }
            else if (deleted instanceof FileBasedRunConfiguration)
            {
                updateRunConfigurations = true;
            }
        }

        if (updateUpdateButton)
        {
            updateUpdateButton();
        }

        if (updateRunConfigurations)
        {
            showRunConfigurations();
        }
    }

    @Override
    public IModifiableFile getModifiableFile()
    {
        return m_groovyScript;
    }

    /**
     * Reacts to modifications of three kinds of file: the bound script itself, the script runner
     * configuration file, or one of the script's run configurations. Nothing happens while no
     * script is bound.
     */
    private void handleModifiableFileModifiedEvent(IModifiableFile modifiableFile, IOriginator modificationTrigger,
            EnumSet<MultipleModifiableFileModifiedEvent.Aspect> aspects)
    {
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'handleModifiableFileModifiedEvent' must not be null";
        assert aspects != null : "Parameter 'aspects' of method 'handleModifiableFileModifiedEvent' must not be null";

        if (m_groovyScript == null)
        {
            return;
        }

        if (m_groovyScript == modifiableFile) // NOPMD
        {
            // Changes this view made itself (trigger equal to this) are skipped, so the editor is
            // not reloaded over the user's own typing.
            if (modificationTrigger != this) // NOPMD
            {
                final String content = m_groovyScript.getScriptContent().getSource();
                // The source is reloaded from the model, and undo/redo history is cleared because
                // it refers to text the editor no longer holds.
                m_sourceViewWidget.showSource(m_groovyScript, -1, false, true, content);
                m_sourceViewWidget.clearUndoRedo();

                // Previews are rebuilt only when the modification has no trigger; a change from
                // another originator keeps the current previews but updates issues and buttons.
                evaluateScript(modificationTrigger == null);
                showRunConfigurations();
                WorkbenchRegistry.getInstance().updatePartNameForModifiableFileState(getPart(), m_groovyScript.getShortName());
            }
        }
        else
        {
            // The script runner configuration affects only whether the automated script can be
            // updated; a run configuration change affects both the update button and the combo.
            if (modifiableFile == WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                    .getExtension(IGroovyProvider.class).getScriptRunnerConfigurationFile())
            {
                updateUpdateButton();
            }
            else if (m_groovyScript.isRunConfiguration(modifiableFile))
            {
                updateUpdateButton();
                showRunConfigurations();
            }
        }
    }

    /**
     * Re-renders the current rows without replacing the data, used when the model changed but the
     * result set stays the same.
     */
    private void refreshPreviews()
    {
        m_resultElementsView.refresh();
        m_resultAggregatedDependenciesView.refresh();
        m_resultParserDependenciesView.refresh();
        m_resultTreeView.getTreeViewer().refresh();
        m_resultIssuesView.refresh();
        m_resultMetricsView.refresh();
    }

    /**
     * Resets all six tab titles and empties every viewer; redraw is switched off on the tree while
     * its data is swapped to avoid flicker.
     */
    private void clearPreviews()
    {
        m_resultElementsTab.setText(RESULT_VIEW_TITLE_ELEMENTS);
        m_resultAggregatedDependenciesTab.setText(RESULT_VIEW_TITLE_AGGREGATED_DEPENDENCIES);
        m_resultParserDependenciesTab.setText(RESULT_VIEW_TITLE_PARSER_DEPENDENCIES);
        m_resultTreeTab.setText(RESULT_VIEW_TITLE_TREE);
        m_resultIssuesTab.setText(RESULT_VIEW_TITLE_ISSUES);
        m_resultMetricsTab.setText(RESULT_VIEW_TITLE_METRICS);

        m_resultElementsView.showData(null);
        m_resultAggregatedDependenciesView.showData(null);
        m_resultParserDependenciesView.showData(null);
        m_resultTreeView.getTreeViewer().getControl().setRedraw(false);
        m_resultTreeView.showData(null);
        m_resultTreeView.getTreeViewer().getControl().setRedraw(true);
        m_resultIssuesView.showData(null);
        m_resultMetricsView.showData(null);
    }

    /**
     * Mirrors the script's result set into the tabs; no result set means everything is cleared.
     * For each kind the title gets a "(!) " prefix when data exists, so a result with issues but
     * no metrics shows "(!) &Issues Preview" beside a plain "&Metrics Preview".
     */
    private void updatePreviews()
    {
        final ScriptResultSet resultSet = m_groovyScript.getResultSet();
        if (resultSet == null)
        {
            clearPreviews();
            return;
        }

        m_resultElementsTab.setText((resultSet.hasNamedElements() ? "(!) " : "") + RESULT_VIEW_TITLE_ELEMENTS);
        m_resultAggregatedDependenciesTab
                .setText((resultSet.hasAggregatedDependencies() ? "(!) " : "") + RESULT_VIEW_TITLE_AGGREGATED_DEPENDENCIES);
        m_resultParserDependenciesTab.setText((resultSet.hasParserDependencies() ? "(!) " : "") + RESULT_VIEW_TITLE_PARSER_DEPENDENCIES);
        m_resultTreeTab.setText((resultSet.hasTreeNodes() ? "(!) " : "") + RESULT_VIEW_TITLE_TREE);
        m_resultIssuesTab.setText((resultSet.hasIssueNodes() ? "(!) " : "") + RESULT_VIEW_TITLE_ISSUES);
        m_resultMetricsTab.setText((resultSet.hasMetricNodes() ? "(!) " : "") + RESULT_VIEW_TITLE_METRICS);

        m_resultElementsView.showData(resultSet.hasNamedElements() ? resultSet.getNamedElements() : null);
        m_resultAggregatedDependenciesView
                .showData(resultSet.hasAggregatedDependencies() ? resultSet.getAggregatedDependencies() : null);
        m_resultParserDependenciesView.showData(resultSet.hasParserDependencies() ? resultSet.getParserDependencies() : null);
        m_resultTreeView.getTreeViewer().getControl().setRedraw(false);
        if (resultSet.hasTreeNodes())
        {
            m_resultTreeView.showData(resultSet.getTreeRootNode());
        }
        else
        {
            m_resultTreeView.showData(null);
        }
        m_resultTreeView.getTreeViewer().getControl().setRedraw(true);

        // Issue and metric results come as node trees; convertToList flattens them into record
        // lists that the tables can display.
        if (resultSet.hasIssueNodes())
        {
            m_resultIssuesView.showData(PreviewIssueRecord.convertToList(resultSet.getIssueRootNode()));
        }
        else
        {
            m_resultIssuesView.showData(null);
        }

        if (resultSet.hasMetricNodes())
        {
            m_resultMetricsView.showData(PreviewMetricRecord.convertToList(resultSet.getMetricRootNode()));
        }
        else
        {
            m_resultMetricsView.showData(null);
        }
    }

    /**
     * Does nothing when the update controls were never created. On success the button is enabled
     * only if licensed and gets a descriptive tooltip; on failure it is disabled and the error
     * message is shown as the composite's tooltip, with the button's own tooltip cleared.
     */
    private void updateUpdateButton()
    {
        assert m_groovyScript != null : "'m_groovyScript' of method 'updateUpdateButton' must not be null";
        if (m_updateButtonComposite != null)
        {
            assert m_updateButton != null : "'m_updateButton' of method 'updateUpdateButton' must not be null";
            final Result result = getSoftwareSystem().getExtension(IGroovyProvider.class)
                    .canContentBeTransferedToAutomatedScript(m_groovyScript);
            if (result.isSuccess())
            {
                m_updateButtonComposite.setToolTipText(null);
                m_updateButton.setEnabled(m_scriptFeatureLicensed);
                m_updateButton.setToolTipText("Update the automated script with the new content");
            }
            else
            {
                m_updateButton.setToolTipText(null);
                m_updateButton.setEnabled(false);
                m_updateButtonComposite.setToolTipText(result.getErrorMessage());
            }
        }
    }

    /**
     * Compiled events for other scripts are ignored; identity comparison is used, so only the very
     * script object bound here counts.
     */
    private void handleScriptCompiledEvent(IModifiableFile modifiableFile)
    {
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'handleScriptCompiledEvent' must not be null";

        if (m_groovyScript == modifiableFile)
        {
            evaluateScript(false);
        }
    }

    private void handleScriptExecutedEvent(IModifiableFile modifiableFile)
    {
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'handleScriptExecutedEvent' must not be null";

        if (m_groovyScript == modifiableFile)
        {
            evaluateScript(true);
        }
    }

    /**
     * Binds the single GroovyScript passed in; the assertions require exactly one element of that
     * type. The combo and update button are set up first, then the part name, then a compile if
     * the script is not executable.
     */
    @Override
    public void showInView(IContext context, List<Element> elements, List<IStandardEnumeration> options, boolean secondaryIdReused)
    {
        assert elements != null && elements.size() == 1 : "Excaclty 1 element expected for parameter 'elements' in method 'showInVie'";
        final Element element = elements.get(0);
        assert element != null && element instanceof GroovyScript : "Unexpected class in method 'showInView': " + element;
        m_groovyScript = (GroovyScript) element;

        assert m_groovyScript != null : "Parameter 'm_groovyScript' of method 'updateViewContent' must not be null";
        showRunConfigurations();

        updateUpdateButton();

        WorkbenchRegistry.getInstance().updatePartNameForModifiableFileState(getPart(), m_groovyScript.getShortName());

        if (!m_groovyScript.isExecutable())
        {
            compileScript();
        }

        // Redraw stays off while the source is shown at the script's stored line and evaluated, so
        // the editor updates once; the script is then published as the current selection.
        m_sourceViewWidget.setRedraw(false);
        m_sourceViewWidget.showSource(m_groovyScript, m_groovyScript.getLineNumber(), true, false, m_groovyScript.getScriptContent().getSource());

        evaluateScript(true);
        m_sourceViewWidget.setRedraw(true);
        getSelectionProviderAdapter().handleSelectionChanged(m_groovyScript);
    }

    @Override
    public void finishShowInView(IViewId sourceViewId, List<Element> elements, List<IStandardEnumeration> options)
    {
        assert elements != null : "Parameter 'elements' of method 'finishShowInView' must not be null";

        // Brings this view to the front once the show operation has finished.
        WorkbenchRegistry.getInstance().selectView(this);
    }

    /**
     * Rebuilds the combo from the script's run configurations, which must not be empty, as
     * NamedElements sorted with NamedElementViewComparator. The previous choice is kept by fully
     * qualified name: if the selected item was x.Default and x.Default is still listed it stays
     * selected; if it was removed, the first entry in sorted order is selected.
     */
    private void showRunConfigurations()
    {
        assert m_groovyScript != null : "'m_groovyScript' of method 'showRunConfigurations' must not be null";
        final List<IRunConfiguration> runConfigurations = m_groovyScript.getRunConfigurations();
        assert !runConfigurations.isEmpty() : "No run configurations";

        final List<NamedElement> runConfigurationsAsNamedElements = new ArrayList<>(runConfigurations.size());
        for (final IRunConfiguration nextRunConfiguration : runConfigurations)
        {
            runConfigurationsAsNamedElements.add(nextRunConfiguration.getNamedElement());
        }
        Collections.sort(runConfigurationsAsNamedElements, new NamedElementViewComparator());

        final Object runConfiguration = m_runConfigurationCombo.getSelectedItem();
        String fqNameOfCurrentlySelectedRunConfiguration = null;
        if (runConfiguration instanceof NamedElement)
        {
            fqNameOfCurrentlySelectedRunConfiguration = ((NamedElement) runConfiguration).getFullyQualifiedName();
        }

        NamedElement selectRunConfiguration = null;
        if (fqNameOfCurrentlySelectedRunConfiguration != null)
        {
            for (final NamedElement nextRunConfiguration : runConfigurationsAsNamedElements)
            {
                if (fqNameOfCurrentlySelectedRunConfiguration.equals(nextRunConfiguration.getFullyQualifiedName()))
                {
                    selectRunConfiguration = nextRunConfiguration;
                    break;
                }
            }
        }

        if (selectRunConfiguration == null)
        {
            selectRunConfiguration = runConfigurationsAsNamedElements.get(0);
        }
        m_runConfigurationCombo.setItems(runConfigurationsAsNamedElements, selectRunConfiguration);
    }

    /**
     * Returns seven raw controls: the source main control, the six result tables and the result
     * tree.
     */
    @Override
    public List<Control> getControlsForInteraction()
    {
        return new ArrayList<>(Arrays.asList(m_sourceViewWidget.getMainControl(), m_resultAggregatedDependenciesView.getTable(),
                m_resultParserDependenciesView.getTable(), m_resultElementsView.getTable(), m_resultTreeView.getTreeViewer().getTree(),
                m_resultIssuesView.getTable(), m_resultMetricsView.getTable()));
    }

    @Override
    protected EnumSet<Gesture> getDisabledGestures()
    {
        // Double-click is turned off as a gesture for this view.
        return EnumSet.of(Gesture.DOUBLE_CLICK);
    }

    /**
     * The source control keeps its selection. For the property tables either the wrapper or its
     * Table may be passed; the tree is matched only by its Tree control, matching how
     * m_focusControl stores it.
     */
    @Override
    public void clearSelection(Control control)
    {
        assert control != null : "Parameter 'control' of method 'clearSelection' must not be null";

        if (control == m_sourceViewWidget.getMainControl())
        {
            return;
        }

        if (control == m_resultElementsView || control == m_resultElementsView.getTable())
        {
            m_resultElementsView.getTableViewer().setSelection(StructuredSelection.EMPTY);
        }
        else if (control == m_resultAggregatedDependenciesView || control == m_resultAggregatedDependenciesView.getTable())
        {
            m_resultAggregatedDependenciesView.getTableViewer().setSelection(StructuredSelection.EMPTY);
        }
        else if (control == m_resultParserDependenciesView || control == m_resultParserDependenciesView.getTable())
        {
            m_resultParserDependenciesView.getTableViewer().setSelection(StructuredSelection.EMPTY);
        }
        else if (control == m_resultTreeView.getTreeViewer().getTree())
        {
            m_resultTreeView.getTreeViewer().setSelection(StructuredSelection.EMPTY);
        }
        else if (control == m_resultIssuesView || control == m_resultIssuesView.getTable())
        {
            m_resultIssuesView.getTableViewer().setSelection(StructuredSelection.EMPTY);
        }
        else if (control == m_resultMetricsView || control == m_resultMetricsView.getTable())
        {
            m_resultMetricsView.getTableViewer().setSelection(StructuredSelection.EMPTY);
        }
        else
        {
            assert false : "Unhandled control: " + control;
        }
    }

    @Override
    public List<Control> getViewComponents()
    {
        // Lists ten components: the source control, wrapper and Table for the first three tables,
        // and only the raw control for the tree, issues and metrics.
        return new ArrayList<>(Arrays.asList(m_sourceViewWidget.getMainControl(), m_resultElementsView, m_resultElementsView.getTable(),
                m_resultAggregatedDependenciesView, m_resultAggregatedDependenciesView.getTable(), m_resultParserDependenciesView,
                m_resultParserDependenciesView.getTable(), m_resultTreeView.getTreeViewer().getTree(), m_resultIssuesView.getTable(),
                m_resultMetricsView.getTable()));
    }

    /**
     * Maps m_focusControl to the concrete control to report: wrappers map to their Table, the
     * source widget to its main control, and the tree entry is already the Tree.
     */
    @Override
    public Control getSelectedViewComponent()
    {
        if (m_focusControl == m_sourceViewWidget)
        {
            return m_sourceViewWidget.getMainControl();
        }

        if (m_focusControl == m_resultElementsView)
        {
            return m_resultElementsView.getTable();
        }

        if (m_focusControl == m_resultAggregatedDependenciesView)
        {
            return m_resultAggregatedDependenciesView.getTable();
        }

        if (m_focusControl == m_resultParserDependenciesView)
        {
            return m_resultParserDependenciesView.getTable();
        }

        if (m_focusControl == m_resultTreeView.getTreeViewer().getTree())
        {
            return m_resultTreeView.getTreeViewer().getTree();
        }

        if (m_focusControl == m_resultIssuesView)
        {
            return m_resultIssuesView.getTable();
        }

        if (m_focusControl == m_resultMetricsView)
        {
            return m_resultMetricsView.getTable();
        }

        assert false : "No selected view component";
        return null;
    }

    /**
     * Inverse of getSelectedViewComponent: records which part got focus, storing wrappers for the
     * tables and the Tree itself for the tree tab.
     */
    @Override
    protected void componentSelected(Control component)
    {
        assert component != null : "Parameter 'component' of method 'componentSelected' must not be null";

        if (component == m_sourceViewWidget.getMainControl())
        {
            m_focusControl = m_sourceViewWidget;
        }
        else if (component == m_resultElementsView || component == m_resultElementsView.getTable())
        {
            m_focusControl = m_resultElementsView;
        }
        else if (component == m_resultAggregatedDependenciesView || component == m_resultAggregatedDependenciesView.getTable())
        {
            m_focusControl = m_resultAggregatedDependenciesView;
        }
        else if (component == m_resultParserDependenciesView || component == m_resultParserDependenciesView.getTable())
        {
            m_focusControl = m_resultParserDependenciesView;
        }
        else if (component == m_resultTreeView.getTreeViewer().getTree())
        {
            m_focusControl = m_resultTreeView.getTreeViewer().getTree();
        }
        else if (component == m_resultIssuesView || component == m_resultIssuesView.getTable())
        {
            m_focusControl = m_resultIssuesView;
        }
        else if (component == m_resultMetricsView || component == m_resultMetricsView.getTable())
        {
            m_focusControl = m_resultMetricsView;
        }
        else
        {
            assert false : "Unhandled component: " + component;
        }
    }

    @Override
    protected void softwareSystemModified(EnumSet<Modification> modification, boolean restoredFromHistory)
    {
        assert modification != null : "Parameter 'modification' of method 'softwareSystemModified' must not be null";

        // A missing or invalid script, a cleared workspace or a modified workspace clears all
        // previews; virtual model and refactoring changes only re-render them. The base class is
        // notified in every case, after this handling.
        final boolean scriptIsInvalid = m_groovyScript == null || !m_groovyScript.isValid();

        if (scriptIsInvalid || modification.contains(Modification.WORKSPACE_CLEARED) || modification.contains(Modification.WORKSPACE_MODIFIED))
        {
            clearPreviews();
        }
        else if (modification.contains(Modification.VIRTUAL_MODEL_CHANGED) || modification.contains(Modification.VIRTUAL_MODEL_MODIFIED)
                || modification.contains(Modification.REFACTORINGS_MODIFIED))
        {
            refreshPreviews();
        }

        super.softwareSystemModified(modification, restoredFromHistory);
    }

    @Override
    protected void analyzerModification(EnumSet<AnalyzerModificationEvent.AnalyzerModification> modification, IAnalyzerId analyzerId)
    {
        assert modification != null : "Parameter 'modification' of method 'analyzerModification' must not be null";
        // Issue changes re-render the previews so issue-related columns reflect the new state, but
        // only while a valid script is bound.
        if (m_groovyScript != null && m_groovyScript.isValid()
                && modification.contains(AnalyzerModificationEvent.AnalyzerModification.ISSUE_MODIFIED))
        {
            refreshPreviews();
        }

        super.analyzerModification(modification, analyzerId);
    }

    /**
     * Empties the combo, drops the script, clears the editor, publishes an empty selection, resets
     * the part name and hides the view; afterwards handlers that need a bound script return early
     * or must not be reached.
     */
    private void clearAndCloseView()
    {
        m_runConfigurationCombo.removeItems();
        m_groovyScript = null;
        m_sourceViewWidget.clear();
        getSelectionProviderAdapter().handleSelectionChanged();
        resetPartName();
        hideView();
    }

    @Override
    protected void softwareSystemHide(WorkbenchView.HideMode mode)
    {
        // The superclass handles the hide first, then the view is emptied and closed.
        super.softwareSystemHide(mode);

        clearAndCloseView();
    }

    /**
     * Completion is offered when a software system exists and CREATE_GROOVY_SCRIPT is available
     * for it.
     */
    @Override
    public boolean isAutoCompletionPossible()
    {
        final SoftwareSystem system = getSoftwareSystem();
        if (system != null && SonargraphCommand.isAvailable(CoreCommandId.CREATE_GROOVY_SCRIPT, system))
        {
            return true;
        }
        return false;
    }

    /**
     * StyledText line indices start at 0, so line + 1 is passed to the provider. The popup is
     * placed at the caret, mapped from widget to display coordinates. With a replacement offset of
     * 10, proposal text getName() of 9 characters and an offset increment of -1, the caret lands
     * at 18, between the parentheses.
     */
    @Override
    public void autoCompletionRequested()
    {
        assert m_groovyScript != null : "'m_groovyScript' of method 'autoCompletionRequested' must not be null";
        final IGroovyProvider provider = getSoftwareSystem().getExtension(IGroovyProvider.class);

        final StyledText sourceWidget = m_sourceViewWidget.getSourceWidget();
        final int caretOffset = sourceWidget.getCaretOffset();
        final int line = sourceWidget.getLineAtOffset(caretOffset);
        final String text = sourceWidget.getText();

        final List<AutoCompletionProposal> proposals = provider.getAutoCompletionProposals(m_groovyScript, text, caretOffset, line + 1);

        if (!proposals.isEmpty())
        {
            final Display display = WorkbenchRegistry.getInstance().getDisplay();
            if (display != null && !display.isDisposed())
            {
                final AutoCompletionProposal proposal = AutoCompletionProposalViewer.getProposal(getShell(),
                        display.map(sourceWidget, null, sourceWidget.getLocationAtOffset(caretOffset)), proposals);
                if (proposal != null)
                {
                    sourceWidget.replaceTextRange(proposal.getReplacementOffset(), proposal.getReplacementLength(), proposal.getProposal());
                    sourceWidget.setCaretOffset(proposal.getReplacementOffset() + proposal.getProposal().length() + proposal.getOffsetIncrement());
                }
            }
        }
    }

    /**
     * With the source focused the bound script is the selection, or nothing if none is bound. For
     * result viewers each selected row is turned into an Element: elements directly, tree nodes,
     * issue records through their affected element and metric records through their element,
     * dropping rows whose element is null.
     */
    @Override
    public List<Element> getSelectedElements()
    {
        assert m_resultElementsView != null : "Parameter 'm_scriptResultElementView' of method 'getSelected' must not be null";
        assert m_resultAggregatedDependenciesView != null : "Parameter 'm_scriptResultDependencyView' of method 'getSelected' must not be null";
        assert m_resultTreeView != null : "Parameter 'm_resultTreeView' of method 'getSelected' must not be null";

        IStructuredSelection selection = null;

        if (m_focusControl == m_sourceViewWidget)
        {
            if (m_groovyScript != null)
            {
                return Collections.singletonList(m_groovyScript);
            }
            return Collections.emptyList();
        }

        if (m_focusControl == m_resultElementsView)
        {
            selection = m_resultElementsView.getSelection();
        }
        else if (m_focusControl == m_resultAggregatedDependenciesView)
        {
            selection = m_resultAggregatedDependenciesView.getSelection();
        }
        else if (m_focusControl == m_resultParserDependenciesView)
        {
            selection = m_resultParserDependenciesView.getSelection();
        }
        else if (m_focusControl == m_resultTreeView.getTreeViewer().getTree())
        {
            // The tree viewer's getSelection returns an ISelection, so it is cast to
            // IStructuredSelection here.
            selection = (IStructuredSelection) m_resultTreeView.getTreeViewer().getSelection();
        }
        else if (m_focusControl == m_resultIssuesView)
        {
            selection = m_resultIssuesView.getSelection();
        }
        else if (m_focusControl == m_resultMetricsView)
        {
            selection = m_resultMetricsView.getSelection();
        }
        else
        {
            assert false : "No focus control";
        }

        if (selection == null || selection.isEmpty())
        {
            return Collections.emptyList();
        }

        final List<Element> selected = new ArrayList<>(selection.size());

        for (final Object next : selection.toList())
        {
            if (next instanceof Element)
            {
                selected.add((Element) next);
            }
            else if (next instanceof ScriptTreeNode)
            {
                final Element nextElement = ((ScriptTreeNode) next).getElement();
                if (nextElement != null)
                {
                    selected.add(nextElement);
                }
            }
            else if (next instanceof PreviewIssueRecord)
            {
                final Element nextElement = ((PreviewIssueRecord) next).getAffectedElement().getElement();
                if (nextElement != null)
                {
                    selected.add(nextElement);
                }
            }
            else if (next instanceof PreviewMetricRecord)
            {
                final Element nextElement = ((PreviewMetricRecord) next).getElement();
                if (nextElement != null)
                {
                    selected.add(nextElement);
                }
            }
            else
            {
                assert false : "Unhandled selected element: " + next;
            }
        }
        return selected;
    }

    @Override
    public boolean supportsPaste()
    {
        // Paste is allowed only into an editable source that has focus.
        if (!m_sourceViewWidget.isReadOnly() && m_focusControl == m_sourceViewWidget)
        {
            return true;
        }
        return false;
    }

    @Override
    public void paste()
    {
        // The widget is told a paste is under way for the duration of the paste call and the flag
        // is reset right after.
        m_sourceViewWidget.setInPasteOperation(true);
        m_sourceViewWidget.getSourceWidget().paste();
        m_sourceViewWidget.setInPasteOperation(false);
    }

    @Override
    public boolean supportsCut()
    {
        // Cut needs a non-empty text selection, an editable source and focus on the source.
        if (!m_sourceViewWidget.getSelectedTextInfo().isEmpty() && !m_sourceViewWidget.isReadOnly() && m_focusControl == m_sourceViewWidget)
        {
            return true;
        }
        return false;
    }

    @Override
    public void cut()
    {
        m_sourceViewWidget.getSourceWidget().cut();
    }

    @Override
    public boolean supportsCopy()
    {
        // Copy only covers text selected in the source editor; result tables never report copy
        // support here.
        if (m_focusControl == m_sourceViewWidget)
        {
            final String selection = m_sourceViewWidget.getSelectedTextInfo().getSelectedText();
            if (selection != null && selection.length() > 0)
            {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public String copy()
    {
        // Returns the selected source text, or an empty string when the source is not focused.
        if (m_focusControl == m_sourceViewWidget)
        {
            final String selection = m_sourceViewWidget.getSelectedTextInfo().getSelectedText();
            assert selection != null && selection.length() > 0 : "'selection' of method 'getCopyToClipBoardData' must not be empty";
            return selection;
        }
        return "";
    }

    @Override
    public String getPresentationName()
    {
        // Appends the script's identifying path in brackets when a script is bound, for example
        // "Script [path/to/script]".
        return super.getPresentationName() + (m_groovyScript != null ? " [" + m_groovyScript.getIdentifyingPath() + "]" : "");
    }

    @Override
    public Search supportsSearch()
    {
        // A read-only source offers only find, an editable one find and replace.
        if (m_sourceViewWidget.isReadOnly())
        {
            return Search.FIND_TEXT;
        }
        return Search.FIND_REPLACE_TEXT;
    }

    @Override
    protected ITextSearchHandler getTextSearchHandler()
    {
        return m_textSearchProvider;
    }

    @Override
    public void handleOperation(EditableSourceViewWidget.Operation blockOperation)
    {
        assert blockOperation != null : "Parameter 'blockOperation' of method 'handleBlockOperation' must not be null";
        m_sourceViewWidget.handleOperation(blockOperation);
    }

    @Override
    public boolean canExecuteOperation()
    {
        if (!m_sourceViewWidget.isReadOnly() && m_focusControl == m_sourceViewWidget)
        {
            return true;
        }
        return false;
    }

    /**
     * Shared refresh after loading, compiling or executing: issues are processed for the script,
     * the compile/run button is enabled per license and relabelled, and the update button is
     * re-evaluated; previews are rebuilt only when asked.
     */
    private void evaluateScript(boolean updatePreviews)
    {
        assert m_groovyScript != null : "'m_groovyScript' of method 'evaluateScript' must not be null";

        processIssues(m_groovyScript);
        m_compileAndRunButton.setEnabled(m_scriptFeatureLicensed);
        updateCompileAndExecuteButton();

        updateUpdateButton();

        if (updatePreviews)
        {
            updatePreviews();
        }
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";

        // Records which viewer fired the event in m_focusControl, storing the tree's control for
        // the tree tab, then publishes the elements now selected there.
        if (event.getSource() == m_sourceViewWidget.getMainControl())
        {
            m_focusControl = m_sourceViewWidget;
        }

        if (event.getSource() == m_resultElementsView.getTableViewer())
        {
            m_focusControl = m_resultElementsView;
        }
        else if (event.getSource() == m_resultAggregatedDependenciesView.getTableViewer())
        {
            m_focusControl = m_resultAggregatedDependenciesView;
        }
        else if (event.getSource() == m_resultParserDependenciesView.getTableViewer())
        {
            m_focusControl = m_resultParserDependenciesView;
        }
        else if (event.getSource() == m_resultTreeView.getTreeViewer())
        {
            m_focusControl = m_resultTreeView.getTreeViewer().getControl();
        }
        else if (event.getSource() == m_resultIssuesView.getTableViewer())
        {
            m_focusControl = m_resultIssuesView;
        }
        else if (event.getSource() == m_resultMetricsView.getTableViewer())
        {
            m_focusControl = m_resultMetricsView;
        }
        else
        {
            assert false : "Unhandled: " + event.getSource();
        }

        getSelectionProviderAdapter().handleSelectionChanged(getSelectedElements());
    }

    @Override
    public void performRestoreNavigationState(NavigationState state, boolean viewCreated)
    {
        assert state != null : "Parameter 'state' of method 'performRestoreNavigationState' must not be null";
        // Restoring navigation state always returns keyboard focus to the source text.
        m_sourceViewWidget.getSourceWidget().forceFocus();
    }

    @Override
    public void performViewSelectionChanged(IWorkbenchView view, List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'selectionChanged' must not be null";

        // Only reacts to the markers view that is connected to this view and has a non-empty
        // selection; every other view change is ignored.
        if (view == null || !(view instanceof WorkbenchAuxiliaryView) || elements.isEmpty() || view.getViewId() != ViewId.MARKERS_VIEW
                || ((WorkbenchAuxiliaryView) view).getConnectedView() != this)
        {
            return;
        }

        assert m_sourceViewWidget != null : "'m_sourceViewWidget' of method 'selectionChanged' must not be null";
        final Element first = elements.get(0);
        int lineNumber = first.getLineNumber();
        if (lineNumber == -1)
        {
            lineNumber = 1;
        }
        m_sourceViewWidget.gotoLine(lineNumber, true);
    }

    /**
     * A tab switch builds a selection event from that tab's viewer and its current selection, so
     * m_focusControl and the published selection follow the visible tab.
     */
    @Override
    public void widgetSelected(SelectionEvent e)
    {
        final StructuredViewer tableViewer;
        if (e.item == m_resultElementsTab)
        {
            tableViewer = m_resultElementsView.getTableViewer();
        }
        else if (e.item == m_resultAggregatedDependenciesTab)
        {
            tableViewer = m_resultAggregatedDependenciesView.getTableViewer();
        }
        else if (e.item == m_resultParserDependenciesTab)
        {
            tableViewer = m_resultParserDependenciesView.getTableViewer();
        }
        else if (e.item == m_resultTreeTab)
        {
            tableViewer = m_resultTreeView.getTreeViewer();
        }
        else if (e.item == m_resultIssuesTab)
        {
            tableViewer = m_resultIssuesView.getTableViewer();
        }
        else if (e.item == m_resultMetricsTab)
        {
            tableViewer = m_resultMetricsView.getTableViewer();
        }
        else
        {
            assert false : "Unexpected Tab selected";
            return;
        }

        selectionChanged(new SelectionChangedEvent(tableViewer, tableViewer.getSelection()));
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e)
    {
    }

    /**
     * Re-enables the editor, the compile/run button per license and, when both button and script
     * exist, the update button if licensed and the script content can be transferred to the
     * automated script; the element interactor is enabled last.
     */
    private void enableUserInteraction()
    {
        m_sourceViewWidget.setEnabled(true);
        m_compileAndRunButton.setEnabled(m_scriptFeatureLicensed);
        if (m_updateButton != null && m_groovyScript != null)
        {
            m_updateButton.setEnabled(m_scriptFeatureLicensed && getSoftwareSystem().getExtension(IGroovyProvider.class)
                    .canContentBeTransferedToAutomatedScript(m_groovyScript).isSuccess());
        }
        getElementInteractor().enable();
    }

    /**
     * Reverse of enableUserInteraction, used while a command runs; the element interactor is
     * disabled first.
     */
    private void disableUserInteraction()
    {
        getElementInteractor().disable();
        m_sourceViewWidget.setEnabled(false);
        m_compileAndRunButton.setEnabled(false);
        if (m_updateButton != null)
        {
            m_updateButton.setEnabled(false);
        }
    }

    /**
     * Controls are disabled before the command starts; the consumer relabels the button and
     * re-enables the controls only if the view is still active when the command completes.
     */
    private void compileScript()
    {
        disableUserInteraction();
        final CompileGroovyScriptCommand compile = new CompileGroovyScriptCommand(getSoftwareSystemProvider(),
                new CompileGroovyScriptCommand.ICompileGroovyScriptInteraction()
                {
                    @Override
                    public boolean collect(GroovyScriptData data)
                    {
                        assert data != null : "Parameter 'data' of method 'collect' must not be null";
                        data.setScript(m_groovyScript);

                        return true;
                    }
                });

        UserInterfaceAdapter.getInstance().run(compile, new CommandResultConsumer()
        {
            @Override
            public void consume(CommandException exception)
            {
                super.consume(exception);

                if (ScriptView.this.isActive())
                {
                    updateCompileAndExecuteButton();
                    enableUserInteraction();
                }
            }
        });
    }

    private void executeScript()
    {
        disableUserInteraction();
        // If the parser model and level check fails, controls are re-enabled and nothing is run.
        if (!CommandHandler.performCheck(CommandHandler.Check.PARSER_MODEL_AND_LEVEL, true))
        {
            enableUserInteraction();
            return;
        }

        // The run configuration is captured before the command is built, so changing the combo
        // afterwards does not affect this run; the script is read when the command calls collect.
        final IRunConfiguration runConfiguration = (IRunConfiguration) m_runConfigurationCombo.getSelectedItem();

        assert m_groovyScript.isExecutable() : "Script '" + m_groovyScript.getIdentifyingPath() + "' must be executable";
        assert ((NamedElement) runConfiguration).isValid() : "RunConfiguration must be a valid element";

        final RunGroovyScriptCommand runScript = new RunGroovyScriptCommand(getSoftwareSystemProvider(),
                new RunGroovyScriptCommand.IRunGroovyScriptInteraction()
                {
                    @Override
                    public boolean collect(RunGroovyScriptCommand.RunGroovyScriptData data)
                    {
                        assert data != null : "Parameter 'data' of method 'collect' must not be null";
                        data.setRunConfiguration(runConfiguration);
                        data.setScript(m_groovyScript);
                        return true;
                    }
                });

        // As with compile, the view is refreshed and re-enabled only if it is still active when
        // the consumer runs.
        UserInterfaceAdapter.getInstance().run(runScript, new CommandResultConsumer()
        {
            @Override
            public void consume(CommandException exception)
            {
                super.consume(exception);

                if (ScriptView.this.isActive())
                {
                    updateCompileAndExecuteButton();
                    enableUserInteraction();
                }
            }
        });
    }

    @Override
    public void zoomIn(Point location)
    {
        // The zoom location is ignored; zooming always applies to the whole source editor.
        m_sourceViewWidget.zoomIn();
    }

    @Override
    public void zoomOut(Point location)
    {
        m_sourceViewWidget.zoomOut();
    }

    @Override
    public IUndoRedoEntry isUndoPossible()
    {
        // Undo and redo report nothing and do nothing once the source widget is gone or disposed.
        if (m_sourceViewWidget != null && !m_sourceViewWidget.isDisposed())
        {
            return m_sourceViewWidget.isUndoPossible();
        }
        return null;
    }

    @Override
    public IUndoRedoEntry isRedoPossible()
    {
        if (m_sourceViewWidget != null && !m_sourceViewWidget.isDisposed())
        {
            return m_sourceViewWidget.isRedoPossible();
        }
        return null;
    }

    @Override
    public void undo()
    {
        if (m_sourceViewWidget != null && !m_sourceViewWidget.isDisposed())
        {
            m_sourceViewWidget.undo();
        }
    }

    @Override
    public void redo()
    {
        if (m_sourceViewWidget != null && !m_sourceViewWidget.isDisposed())
        {
            m_sourceViewWidget.redo();
        }
    }
}
