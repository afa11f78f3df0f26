/*
 * Base for list views whose table is created by a subclass and filled by the subclass's show
 * method for the architectural view file selected in the connected exploration view.
 * handleSelection records that file, renames the part and calls show. Five event handlers attached
 * in createViewContent and detached in destroyViewContent re-run show for the same file when it is
 * loaded, modified, split or unloaded, and clear it when it is deleted. clear is overridable and
 * here only resets the part name and forgets the file, without touching the table.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewLoadedEvent;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewModifiedEvent;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewSplitEvent;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewUnloadedEvent;
import com.landavex.sonargraph.core.model.event.ModifiableFileDeletedEvent;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.ui.swt.base.view.SelectionProviderAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;

import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class ArchitecturalNonLazyListView extends ArchitecturalListView
{
    /**
     * Set by handleSelection and nulled by clear; compared by identity with event owners.
     */
    private ArchitecturalViewFile m_file;
    
    /**
     * Called once from createViewContent, before initialize and before any event handler is
     * attached.
     */
    protected abstract void createViewer(Composite viewContentArea);
     
    @Override
    protected final void createViewContent(Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createViewContent' must not be null";

        createViewer(viewContentArea);
        
        initialize();

        // Each handler is registered with this view as owner so destroyViewContent can detach it.
        // A deletion event carries a collection of files, and the view clears when that collection
        // contains the current file.
        EventManager.getInstance().attach(new EventHandler<ModifiableFileDeletedEvent>(ModifiableFileDeletedEvent.class, this)
        {
            @Override
            public void handleEvent(ModifiableFileDeletedEvent event)
            {
                assert event != null : "'event' must not be null";

                if (canHandleEvent(event) && event.getModifiableFiles().contains(getFile()))
                {
                    clear();
                }
            }
        });
        
        EventManager.getInstance().attach(new EventHandler<ArchitecturalViewModifiedEvent>(ArchitecturalViewModifiedEvent.class, this)
        {
            @Override
            public void handleEvent(ArchitecturalViewModifiedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                if(canHandleEvent(event) && event.getOwner() == getFile())
                {
                    show(getFile());
                }
            }
        });
        
        EventManager.getInstance().attach(new EventHandler<ArchitecturalViewLoadedEvent>(ArchitecturalViewLoadedEvent.class, this)
        {
            @Override
            public void handleEvent(ArchitecturalViewLoadedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                if(canHandleEvent(event) && event.getOwner() == getFile())
                {
                    show(getFile());
                }
            }
        });

        EventManager.getInstance().attach(new EventHandler<ArchitecturalViewUnloadedEvent>(ArchitecturalViewUnloadedEvent.class, this)
        {
            @Override
            public void handleEvent(ArchitecturalViewUnloadedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                // Unlike a plain reload, an unload still re-runs show for the selected file before
                // deciding whether to hide the view.
                if(canHandleEvent(event) && event.getOwner() == getFile())
                {
                    show(getFile());
                    
                    final SoftwareSystem system = getSoftwareSystem();
                    // With no software system this counts as loaded, so the view stays open;
                    // otherwise it is hidden only when the provider reports no loaded
                    // architectural views.
                    final boolean loaded = system == null ? true : system.getExtension(IArchitecturalViewProvider.class).hasLoadedArchitecturalViews(false);
                    if(!loaded)
                    {
                        hideView();
                    }
                }
            }
        });
        
        // A split of the current file also triggers a full re-run of show for that file.
        EventManager.getInstance().attach(new EventHandler<ArchitecturalViewSplitEvent>(ArchitecturalViewSplitEvent.class, this)
        {
            @Override
            public void handleEvent(ArchitecturalViewSplitEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                if(canHandleEvent(event) && event.getOwner() == getFile())
                {
                    show(getFile());
                }
            }
        });

    }

    @Override
    protected final void destroyViewContent()
    {
        // Detaches all five event classes attached in createViewContent before the superclass
        // teardown.
        EventManager.getInstance().detach(ModifiableFileDeletedEvent.class, this);
        EventManager.getInstance().detach(ArchitecturalViewLoadedEvent.class, this);
        EventManager.getInstance().detach(ArchitecturalViewUnloadedEvent.class, this);  
        EventManager.getInstance().detach(ArchitecturalViewModifiedEvent.class, this);  
        EventManager.getInstance().detach(ArchitecturalViewSplitEvent.class, this);        
        super.destroyViewContent();
    }
    
    /**
     * Reads the selection from the viewer the subclass created in createViewer.
     */
    @Override
    public final List<Element> getSelectedElements()
    {
        return SelectionProviderAdapter.getElementsFromSelection(getViewer().getSelection());
    }

    @Override
    public final void clearSelection(Control control)
    {
        assert control != null : "Parameter 'control' of method 'clearSelection' must not be null";
        getViewer().getTableViewer().setSelection(StructuredSelection.EMPTY);
    }
    
    protected final ArchitecturalViewFile getFile()
    {
        return m_file;
    }
    
    /**
     * Not final, so subclasses may extend it; after it runs, events owned by the previous file no
     * longer match getFile.
     */
    protected void clear()
    {
        resetPartName();
        m_file = null;
    }

    /**
     * Receives the file explicitly; called from handleSelection and from the loaded, modified,
     * split and unloaded handlers with the current file.
     */
    protected abstract void show(ArchitecturalViewFile file);
    
    /**
     * Only an exploration view is expected. Reselecting the same file does nothing, so show is not
     * run again, and a selection without a modifiable file clears the view.
     */
    @Override
    protected final void handleSelection(WorkbenchView connectedView, List<Element> elements)
    {
        assert connectedView != null : "Parameter 'connectedView' of method 'handleSelection' must not be null";
        assert ViewId.EXPLORATION_VIEW.equals(connectedView.getViewId()) : "Unexpected view: " + connectedView.getViewId();

        final ExplorationView view = (ExplorationView)connectedView;
        final ArchitecturalViewFile file = view.getModifiableFile();

        if (file != null)
        {
            if (file != m_file)
            {
                m_file = file;
                setPartName(file.getIdentifyingPath());
                show(file);
            }
        }
        else
        {
            clear();
        }
    }
    
    /**
     * After the superclass handles the hide, the file is forgotten so later events for it are
     * ignored.
     */
    @Override
    protected final void softwareSystemHide(HideMode mode)
    {
        super.softwareSystemHide(mode);
                
        clear();
    }
}
