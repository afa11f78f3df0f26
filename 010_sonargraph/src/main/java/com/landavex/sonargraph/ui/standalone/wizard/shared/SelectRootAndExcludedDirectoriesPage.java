/*
 * Shows the directory tree returned by an IDirectoryBeanProvider and lets the user mark a selected
 * directory as a root or as excluded, or unmark it, using three buttons below the tree. The first
 * time the page becomes visible it scans once, placing the provider's roots under a synthetic top
 * DirectoryBean that has no directory, and it reuses that tree on later visits. Each selection
 * change enables buttons from the bean's own canBeRoot, canBeExcluded and marking state. The
 * buttons change the bean's flags and a list of marked roots. That list is what the page hands on
 * as ICommandDataProvider, and the page is complete only while the list is not empty.
 */
package com.landavex.sonargraph.ui.standalone.wizard.shared;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;
import com.landavex.sonargraph.ui.standalone.cplusplus.CPlusPlusDialogId;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public final class SelectRootAndExcludedDirectoriesPage extends StandardWizardPage implements ICommandDataProvider
{
    /**
     * Supplies the top-level directories, which are scanned on first display.
     */
    private final IDirectoryBeanProvider m_directoryBeanProvider;
    private TreeViewer m_treeViewer;
    /**
     * Synthetic top node with no parent and no directory. It stays null until the first scan, and
     * setVisible treats null as the signal to scan.
     */
    private DirectoryBean m_rootBean;
    /**
     * The bean selected in the tree, or null. Every button is disabled while it is null, which is
     * why the handlers use it without a check.
     */
    private DirectoryBean m_selection;
    private Button m_markRoot;
    private Button m_markExcluded;
    private Button m_unmark;
    /**
     * Roots in the order they were marked; getRootDirectoriesForModules returns this same list
     * object.
     */
    private final List<DirectoryBean> m_rootDirectories = new ArrayList<>();

    public SelectRootAndExcludedDirectoriesPage(final String pageName, final String title, final IDirectoryBeanProvider dataProvider)
    {
        super(pageName, title);
        m_directoryBeanProvider = dataProvider;
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CPlusPlusDialogId.SELECT_ROOT_DIRECTORIES_WIZARD_PAGE;
    }

    @Override
    protected int getNumberOfColumns()
    {
        // Three columns, so the tree spans a full row and the three buttons sit side by side
        // beneath it.
        return 3;
    }

    @Override
    protected void createContent(final Composite composite)
    {
        m_treeViewer = new TreeViewer(composite, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
        m_treeViewer.getControl().setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 3, 1));

        m_treeViewer.setLabelProvider(new LabelProvider()
        {
            @Override
            public Image getImage(final Object element)
            {
                final DirectoryBean dir = (DirectoryBean)element;
                final String imageName;

                // Exclusion is tested first, so a bean flagged both excluded and root shows the
                // excluded icon.
                if (dir.isExcluded())
                {
                    imageName = "RedDirectoryPath";
                }
                else if (dir.isRoot())
                {
                    imageName = "BlueDirectoryPath";
                }
                else
                {
                    imageName = "DirectoryPath";
                }
                return UiResourceManager.getInstance().getImage(imageName);
            }

            @Override
            public String getText(final Object element)
            {
                final DirectoryBean dir = (DirectoryBean)element;
                // Direct children of the synthetic top node show their full path; deeper levels
                // show only their name.
                if (dir.getParent() == m_rootBean)
                {
                    return dir.getDirectory().getPath();
                }
                return dir.getDirectory().getName();
            }
        });

        m_treeViewer.setContentProvider(new ITreeContentProvider()
        {
            @Override
            public void dispose()
            {
                // Do nothing
            }

            @Override
            public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput)
            {
                // Do nothing
            }

            @Override
            public Object[] getElements(final Object inputElement)
            {
                // The input is the top node, so the first level shown is its subdirectories and
                // the top node itself never appears.
                return getChildren(inputElement);
            }

            @Override
            public Object[] getChildren(final Object parentElement)
            {
                final List<DirectoryBean> dirs = ((DirectoryBean)parentElement).getSubDirectories();
                return dirs.toArray();
            }

            @Override
            public Object getParent(final Object element)
            {
                return ((DirectoryBean)element).getParent();
            }

            @Override
            public boolean hasChildren(final Object element)
            {
                return ((DirectoryBean)element).hasSubDirectories();
            }
        });

        m_treeViewer.addSelectionChangedListener(new ISelectionChangedListener()
        {
            @Override
            public void selectionChanged(final SelectionChangedEvent event)
            {
                final IStructuredSelection thisSelection = (IStructuredSelection)event.getSelection();
                // Only the first element matters, because the tree allows a single selection.
                SelectRootAndExcludedDirectoriesPage.this.selectionChanged((DirectoryBean)thisSelection.getFirstElement());
            }
        });

        m_treeViewer.addDoubleClickListener(new IDoubleClickListener()
        {
            @Override
            public void doubleClick(final DoubleClickEvent event)
            {
                final IStructuredSelection thisSelection = (IStructuredSelection)event.getSelection();
                final Object selectedNode = thisSelection.getFirstElement();
                // A double click toggles the expansion of the clicked node.
                m_treeViewer.setExpandedState(selectedNode, !m_treeViewer.getExpandedState(selectedNode));
            }
        });

        m_markRoot = new Button(composite, SWT.PUSH);
        m_markRoot.setText("&Mark as Root Directory");
        m_markRoot.setEnabled(false);
        m_markRoot.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                // Marking a root disables marking it again, enables Unmark, records the bean and
                // makes the page complete; the refresh redraws the icons.
                m_selection.setRoot(true);
                m_markRoot.setEnabled(false);
                m_unmark.setEnabled(true);
                m_rootDirectories.add(m_selection);
                setPageComplete(true);
                m_treeViewer.refresh();
            }
        });

        m_markExcluded = new Button(composite, SWT.PUSH);
        m_markExcluded.setText("Mark as E&xcluded");
        m_markExcluded.setEnabled(false);
        m_markExcluded.setToolTipText("You can exclude sub-directories of a\nroot from being included in the project");
        m_markExcluded.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                // Exclusions are only flagged on the bean and never enter the page's root list.
                m_selection.setExcluded(true);
                m_markExcluded.setEnabled(false);
                m_unmark.setEnabled(true);
                m_treeViewer.refresh();
            }
        });

        m_unmark = new Button(composite, SWT.PUSH);
        m_unmark.setText("&Unmark");
        m_unmark.setEnabled(false);
        m_unmark.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                // Unmark clears both flags, so it undoes either a root or an exclusion; for an
                // excluded bean the list removal changes nothing.
                m_selection.setRoot(false);
                m_rootDirectories.remove(m_selection);
                // Completeness is lost only when the last marked root is removed.
                if (m_rootDirectories.isEmpty())
                {
                    setPageComplete(false);
                }
                m_selection.setExcluded(false);
                m_treeViewer.refresh();
                m_unmark.setEnabled(false);
                // The mark buttons are re-enabled from the bean's own rules once its flags are
                // cleared.
                m_markRoot.setEnabled(m_selection.canBeRoot());
                m_markExcluded.setEnabled(m_selection.canBeExcluded());
            }
        });

        // The page stays incomplete until a first root is marked.
        setPageComplete(false);
    }

    /**
     * Runs on every selection change, including a cleared selection, which disables all three
     * buttons.
     */
    private void selectionChanged(final DirectoryBean newSelection)
    {
        m_selection = newSelection;
        if (m_selection == null)
        {
            m_unmark.setEnabled(false);
            m_markRoot.setEnabled(false);
            m_markExcluded.setEnabled(false);
        }
        else
        {
            // Unmark is enabled when isExcludedRoot or isRoot holds for the bean, and the mark
            // buttons follow canBeRoot and canBeExcluded.
            m_unmark.setEnabled(m_selection.isExcludedRoot() || m_selection.isRoot());
            m_markRoot.setEnabled(m_selection.canBeRoot());
            m_markExcluded.setEnabled(m_selection.canBeExcluded());
        }
    }

    @Override
    public void setVisible(final boolean visible)
    {
        if (visible)
        {
            // Scans only on first display, so marks made earlier survive moving back and forth
            // through the wizard.
            if (m_rootBean == null)
            {
                final OperationResult result = new OperationResult("Scanning project");
                m_rootBean = new DirectoryBean(null, null);

                // The provider can record problems in result; whatever roots it returns are
                // attached below the top node regardless.
                for (final DirectoryBean dir : m_directoryBeanProvider.getRoots(result))
                {
                    m_rootBean.addSubDirectory(dir);
                }
                // Only the first error message is shown, and a scan without failure clears any
                // earlier message.
                if (result.isFailure())
                {
                    setErrorMessage(result.getErrorMessages().get(0));
                }
                else
                {
                    setErrorMessage(null);
                }
            }
            m_treeViewer.setInput(m_rootBean);
        }
        else
        {
            // Clears the input while the page is hidden; the tree and its marks stay in
            // m_rootBean.
            m_treeViewer.setInput(null);
        }
        super.setVisible(visible);
    }

    @Override
    public List<DirectoryBean> getRootDirectoriesForModules()
    {
        // Returns the live list rather than a copy, so it also reflects marks made after the call.
        return m_rootDirectories;
    }
}
