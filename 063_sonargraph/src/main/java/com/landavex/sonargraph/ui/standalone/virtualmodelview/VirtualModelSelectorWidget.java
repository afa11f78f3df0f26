/*
 * Toolbar contribution with a combo of the software system's available virtual models and a button
 * that opens a wizard to create a modifiable model. createWidget builds both controls disabled and
 * then subscribes this instance to six event types; dispose detaches the same six. Opening a
 * system, model-related system modifications and created, modified or deleted model files all
 * funnel into updateAvailableModels. That method loads the models, selects the current one and
 * enables each control only if SonargraphCommand.isAvailable allows its command. Closing the
 * system, or an event whose provider has no system, clears and disables both controls. Picking an
 * item in the combo runs a SetModelCommand for that model.
 */
package com.landavex.sonargraph.ui.standalone.virtualmodelview;

import com.landavex.sonargraph.core.command.system.SetModelCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.event.ModifiableFileCreatedEvent;
import com.landavex.sonargraph.core.model.event.ModifiableFileDeletedEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.MultipleModifiableFileModifiedEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemClosedEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemModifiedEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemOpenedEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemProviderEvent;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.CompositeContributionButton;
import com.landavex.sonargraph.ui.swt.base.ISonargraphUIContribution;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ComboWithImages;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.util.List;

import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public final class VirtualModelSelectorWidget implements ISonargraphUIContribution
{
    /**
     * Both controls are null until createWidget runs and are then read by the event handlers,
     * which is why clearCombo checks for null and disposal.
     */
    private ComboWithImages m_combo;
    private CompositeContributionButton m_createModelButton;

    @PostConstruct
    public void createWidget(IEclipseContext eclipseContext, ECommandService commandService, EHandlerService handlerService, Composite parent)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'createWidget' must not be null"; //$NON-NLS-1$
        assert commandService != null : "Parameter 'commandService' of method 'createWidget' must not be null"; //$NON-NLS-1$
        assert handlerService != null : "Parameter 'handlerService' of method 'createWidget' must not be null"; //$NON-NLS-1$
        assert parent != null : "Parameter 'parent' of method 'createWidget' must not be null"; //$NON-NLS-1$

        final Composite composite = new Composite(parent, SWT.NONE);
        // No margins and a 2-pixel horizontal gap keep the controls compact in the toolbar; only
        // the combo fills extra width.
        final GridLayout gridLayout = new GridLayout(4, false);
        gridLayout.marginTop = 0;
        gridLayout.marginBottom = 0;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.horizontalSpacing = 2;
        gridLayout.verticalSpacing = 0;
        composite.setLayout(gridLayout);

        // 220 is passed as a width and "Select Model" as placeholder text; the label provider
        // expects every item to be a VirtualModel.
        m_combo = new ComboWithImages(composite, 220, "Select Model", new ComboWithImages.ILabelProvider()
        {
            @Override
            public String getToolTipText(Object item)
            {
                assert item != null && item instanceof VirtualModel : "Unexpected class in method 'getToolTipText': " + item;
                final VirtualModel model = (VirtualModel) item;
                // A modifiable model's tooltip is its absolute file path; any other model shows
                // its name.
                if (model instanceof ModifiableModel)
                {
                    final ModifiableModel modifiableModel = (ModifiableModel) model;
                    return modifiableModel.getAbsolutePath();
                }
                return model.getName();
            }

            @Override
            public String getText(Object item)
            {
                assert item != null && item instanceof VirtualModel : "Unexpected class in method 'getText': " + item; //$NON-NLS-1$
                final VirtualModel model = (VirtualModel) item;
                String text = model.getShortName();
                // An unsaved modifiable model gets a marker, e.g. short name "Refactored" with
                // needsSave() true is shown as "Refactored (*)".
                if (model instanceof ModifiableModel)
                {
                    final ModifiableModel modifiableModel = (ModifiableModel) model;
                    if (modifiableModel.needsSave())
                    {
                        text += " (*)"; //$NON-NLS-1$
                    }
                }
                return text;
            }

            @Override
            public Image getImage(Object item)
            {
                assert item != null && item instanceof VirtualModel : "Unexpected class in method 'getImage': " + item; //$NON-NLS-1$
                final VirtualModel model = (VirtualModel) item;
                return UiResourceManager.getInstance().getImage(model);
            }
        });
        m_combo.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
        // Choosing an entry runs a SetModelCommand that behaves like the one in
        // SetVirtualModelHandler.execute; collect returns true, so no dialog is involved.
        m_combo.setSelectionListener(new ComboWithImages.IItemSelectionListener()
        {
            @Override
            public void itemSelected(ComboWithImages source, Object item)
            {
                assert item != null && item instanceof VirtualModel : "Unexpected class in method 'itemSelected': " + item;
                final VirtualModel model = (VirtualModel) item;

                SetModelCommand cmd = new SetModelCommand(WorkbenchRegistry.getInstance().getProvider(),
                        new SetModelCommand.ISetModelInteraction()
                        {

                            @Override
                            public boolean collect(SetModelCommand.SetModelData data)
                            {
                                data.setModel(model);
                                return true;
                            }

                            @Override
                            public INavigationState getNavigationState()
                            {
                                return ViewNavigationManager.getInstance().getCurrentNavigationState();
                            }

                            @Override
                            public void processSetModelResult(OperationResult result)
                            {
                                UserInterfaceAdapter.getInstance().process(result);
                            }
                        });
                UserInterfaceAdapter.getInstance().run(cmd);
            }
        });

        m_createModelButton = new CompositeContributionButton(composite, UiResourceManager.getInstance().getImage("New")); //$NON-NLS-1$
        // Stays disabled until an opened or refresh event finds CREATE_MODIFIABLE_MODEL available.
        m_createModelButton.setEnabled(false);
        m_createModelButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
        m_createModelButton.setToolTipText("Create and set model");
        m_createModelButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                assert handlerService != null : "Parameter 'handlerService' of method 'execute' must not be null"; //$NON-NLS-1$

                final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
                // The wizard is seeded with the system's current model; the assertion relies on
                // the button being enabled only while a system is loaded.
                assert provider.hasSoftwareSystem() : "No system available"; //$NON-NLS-1$
                final ModifiableModelWizard wizard = new ModifiableModelWizard(provider.getSoftwareSystem().getCurrentModel());
                SonargraphWizardAdapter.createWizardDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), wizard).open();
            }
        });
        // The combo also starts disabled, so nothing can be chosen before a system is open.
        m_combo.setEnabled(false);
        // Subscription happens after both controls exist because every handler dereferences them.
        connectEvents();
    }

    private void connectEvents()
    {
        // Each handler is registered with this instance as owner, so dispose can detach by event
        // class and owner.
        EventManager.getInstance().attach(new EventHandler<SoftwareSystemOpenedEvent>(SoftwareSystemOpenedEvent.class, this)
        {
            @Override
            public void handleEvent(SoftwareSystemOpenedEvent event)
            {
                assert event != null : "'event' must not be null"; //$NON-NLS-1$

                // Every handler does nothing while WorkbenchRegistry reports the workbench is not
                // running.
                if (WorkbenchRegistry.isRunning())
                {
                    // After the shared refresh, the items and enablement are set once more from
                    // the event's system, asserting that the combo is still alive.
                    updateAvailableModels(event);

                    final SoftwareSystem softwareSystem = event.getProvider().getSoftwareSystem();
                    final List<VirtualModel> availableModels = softwareSystem.getAvailableVirtualModels();
                    final VirtualModel selected = softwareSystem.getCurrentModel();
                    assert m_combo != null && !m_combo.isDisposed() : "'m_combo' of method 'handleEvent' must not be null and must not be disposed"; //$NON-NLS-1$

                    m_combo.setItems(availableModels, selected);
                    m_combo.setEnabled(SonargraphCommand.isAvailable(CoreCommandId.SET_MODEL, softwareSystem));
                    m_createModelButton.setEnabled(SonargraphCommand.isAvailable(CoreCommandId.CREATE_MODIFIABLE_MODEL, softwareSystem));
                }
            }
        });

        EventManager.getInstance().attach(new EventHandler<SoftwareSystemModifiedEvent>(SoftwareSystemModifiedEvent.class, this)
        {
            @Override
            public void handleEvent(SoftwareSystemModifiedEvent event)
            {
                assert event != null : "'event' must not be null"; //$NON-NLS-1$

                if (WorkbenchRegistry.isRunning())
                {
                    final ISoftwareSystemProvider provider = event.getProvider();
                    if (provider.hasSoftwareSystem())
                    {
                        final SoftwareSystem softwareSystem = provider.getSoftwareSystem();
                        if (softwareSystem.isValid())
                        {
                            // Only three modification kinds trigger a refresh: the current model
                            // changed, the set of available models changed, or a model was
                            // modified (which can change the "(*)" marker). Other modifications,
                            // or an invalid system, leave the combo as is.
                            if (event.getModification().contains(Modification.VIRTUAL_MODEL_CHANGED)
                                    || event.getModification().contains(Modification.AVAILABLE_VIRTUAL_MODELS_MODIFIED)
                                    || event.getModification().contains(Modification.VIRTUAL_MODEL_MODIFIED))
                            {
                                updateAvailableModels(event);
                            }
                        }
                    }
                }
            }
        });

        // Closing a system empties and disables both controls rather than keeping stale models
        // listed.
        EventManager.getInstance().attach(new EventHandler<SoftwareSystemClosedEvent>(SoftwareSystemClosedEvent.class, this)
        {
            @Override
            public void handleEvent(SoftwareSystemClosedEvent event)
            {
                assert event != null : "'event' must not be null"; //$NON-NLS-1$

                if (WorkbenchRegistry.isRunning())
                {
                    clearCombo();
                }
            }
        });

        EventManager.getInstance().attach(new EventHandler<MultipleModifiableFileModifiedEvent>(MultipleModifiableFileModifiedEvent.class, this)
        {
            @Override
            public void handleEvent(MultipleModifiableFileModifiedEvent event)
            {
                assert event != null : "'event' must not be null"; //$NON-NLS-1$

                // Only file changes that include paths of type CoreFileType.MODEL affect the list;
                // other modified files are ignored.
                if (WorkbenchRegistry.isRunning() && event.containsPathOfType(CoreFileType.MODEL))
                {
                    updateAvailableModels(event);
                }
            }
        });

        EventManager.getInstance().attach(new EventHandler<ModifiableFileDeletedEvent>(ModifiableFileDeletedEvent.class, this)
        {
            @Override
            public void handleEvent(ModifiableFileDeletedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null"; //$NON-NLS-1$

                // A deleted model file must disappear from the list, so this refreshes under the
                // same model-path filter.
                if (WorkbenchRegistry.isRunning() && event.containsPathOfType(CoreFileType.MODEL))
                {
                    updateAvailableModels(event);
                }
            }
        });

        EventManager.getInstance().attach(new EventHandler<ModifiableFileCreatedEvent>(ModifiableFileCreatedEvent.class, this)
        {
            @Override
            public void handleEvent(ModifiableFileCreatedEvent event)
            {
                // Newly created model files are picked up by the same refresh.
                if (WorkbenchRegistry.isRunning() && event.containsPathOfType(CoreFileType.MODEL))
                {
                    updateAvailableModels(event);
                }
            }
        });
    }

    @PreDestroy
    public void dispose()
    {
        // Detaches exactly the six event classes attached in connectEvents; a class missing here
        // would keep calling into disposed controls.
        EventManager.getInstance().detach(SoftwareSystemOpenedEvent.class, this);
        EventManager.getInstance().detach(SoftwareSystemModifiedEvent.class, this);
        EventManager.getInstance().detach(SoftwareSystemClosedEvent.class, this);
        EventManager.getInstance().detach(MultipleModifiableFileModifiedEvent.class, this);
        EventManager.getInstance().detach(ModifiableFileCreatedEvent.class, this);
        EventManager.getInstance().detach(ModifiableFileDeletedEvent.class, this);
    }

    /**
     * Safe to call before createWidget or after the controls are disposed, because each control is
     * checked separately.
     */
    private void clearCombo()
    {
        if (m_combo != null && !m_combo.isDisposed())
        {
            m_combo.setEnabled(false);
            m_combo.removeItems();
        }
        if (m_createModelButton != null && !m_createModelButton.isDisposed())
        {
            m_createModelButton.setEnabled(false);
        }
    }

    /**
     * Refreshes when the event's provider has a system and clears both controls when it does not.
     */
    private void updateAvailableModels(SoftwareSystemProviderEvent event)
    {
        final ISoftwareSystemProvider provider = event.getProvider();
        if (provider.hasSoftwareSystem())
        {
            if (m_combo != null && !m_combo.isDisposed())
            {
                final SoftwareSystem softwareSystem = event.getProvider().getSoftwareSystem();
                final List<VirtualModel> availableModels = softwareSystem.getAvailableVirtualModels();
                final VirtualModel selected = softwareSystem.getCurrentModel();

                // The current model is passed as the selection so the combo shows which model is
                // active after every refresh.
                m_combo.setItems(availableModels, selected);
                m_combo.setEnabled(SonargraphCommand.isAvailable(CoreCommandId.SET_MODEL, softwareSystem));
                // The button's disposal is not checked here; it relies on the combo check above,
                // since both controls live in the same composite.
                m_createModelButton.setEnabled(SonargraphCommand.isAvailable(CoreCommandId.CREATE_MODIFIABLE_MODEL, softwareSystem));
            }
        }
        else
        {
            clearCombo();
        }
    }
}
