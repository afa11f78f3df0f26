/*
 * Deletes a list of Java elements through the JDT delete refactoring and then checks the recorded
 * changes against that plan. execute keeps only elements that still exist, sets the
 * "deleteSubPackages" dialog setting from the recursive flag, and activates the delete refactoring
 * in the main window shell. It then restores the setting even if activation throws.
 * isExecutedAsPlanned judges members only by whether they still exist, and every other element by
 * a change with no destination. The constructor that takes names enables forwarding in
 * updateElements and makes getExecutionPlan show the first given name.
 */
package com.landavex.sonargraph.ide.eclipse.refactoring;

import com.landavex.sonargraph.ide.eclipse.e3.E3DialogSettings;
import com.landavex.sonargraph.ide.eclipse.model.refactoring.ChangeType;
import com.landavex.sonargraph.ide.eclipse.model.refactoring.IEclipseRefactoringInteraction;
import com.landavex.sonargraph.ide.eclipse.model.refactoring.RefactoringChange;
import com.landavex.sonargraph.ide.eclipse.model.refactoring.RefactoringScope;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.internal.corext.refactoring.reorg.JavaDeleteProcessor;
import org.eclipse.jdt.internal.ui.refactoring.reorg.DeleteUserInterfaceManager;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.core.refactoring.participants.DeleteRefactoring;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class DeleteElementsInteraction extends StandardEclipseRefactoringInteraction
{
    private static final Logger LOGGER = LoggerFactory.getLogger(DeleteElementsInteraction.class);

    /**
     * Dialog setting key that execute overwrites for one activation and then puts back.
     */
    private final static String DIALOG_SETTINGS_DELETE_SUB_PACKAGES = "deleteSubPackages";

    /**
     * YES makes execute store true under the sub-package setting; any other value stores false.
     */
    private final IEclipseRefactoringInteraction.Recursive m_recursive;
    /**
     * Set to true only by the constructor that takes names, and read only in updateElements.
     */
    private final boolean m_updateElements;
    /**
     * Empty when built without names; otherwise getExecutionPlan reads only the first entry, and
     * only when there is a single element.
     */
    private final List<String> m_namesWhenExecuting;

    public DeleteElementsInteraction(List<IJavaElement> elementsToDelete, IEclipseRefactoringInteraction.Recursive recursive,
            List<String> namesWhenExecuting)
    {
        super(elementsToDelete);

        assert recursive != null : "Parameter 'recursive' of method 'DeleteElementsInteraction' must not be null";
        assert namesWhenExecuting != null && namesWhenExecuting.size() > 0 : "Parameter 'namesWhenExecuting' of method 'DeleteElementsInteraction' must not be empty";

        m_recursive = recursive;
        m_updateElements = true;
        m_namesWhenExecuting = namesWhenExecuting;
    }

    public DeleteElementsInteraction(List<IJavaElement> elementsToDelete, IEclipseRefactoringInteraction.Recursive recursive)
    {
        super(elementsToDelete);

        assert recursive != null : "Parameter 'recursive' of method 'DeleteElementsInteraction' must not be null";

        m_recursive = recursive;
        m_updateElements = false;
        m_namesWhenExecuting = Collections.emptyList();
    }

    @Override
    public boolean isExecutable()
    {
        // True when at least one element still exists, so an empty element list gives false.
        return getElements().stream().filter(e -> e.exists()).findAny().isPresent();
    }

    @Override
    public void updateElements(Map<IResource, IJavaElement> oldResourceToNewJavaElementMap)
    {
        // Without planned names the old-to-new map is ignored and the elements stay as they were
        // constructed.
        if (m_updateElements)
        {
            super.updateElements(oldResourceToNewJavaElementMap);
        }
    }

    @Override
    public boolean isExecutedAsPlanned(List<RefactoringChange> changes)
    {
        assert changes != null : "Parameter 'changes' of method 'isExecutedAsPlanned' must not be null";

        boolean executedAsPlanned = true;
        // The loop does not stop at the first deviation, so every deviating element gets logged.
        for (IJavaElement element : getElements())
        {
            // Members are checked only by whether they still exist, never against the change list.
            if (element instanceof IMember)
            {
                if (element.exists())
                {
                    LOGGER.info("Deviation detected, because element '" + element.getResource().getFullPath() + "' still exists");
                    executedAsPlanned = false;
                }
                // Skips the change lookup below, which is meant for elements whose resource itself
                // is removed.
                continue;
            }

            // A deletion is a change from the element's resource with a null destination, so a
            // move of the same resource does not count.
            boolean isDeleted = changes.stream().anyMatch(change -> change.getFrom().equals(element.getResource()) && change.getTo() == null);
            if (!isDeleted)
            {
                LOGGER.info("Deviation detected, because element '" + element.getResource().getFullPath()
                        + "' is not found as deleted element in changes");
                executedAsPlanned = false;
            }
        }

        return executedAsPlanned;
    }

    @Override
    public boolean execute() throws CoreException
    {
        // Elements already gone are dropped, so the processor only receives existing ones. The
        // list is empty when none exist, which isExecutable reports as false.
        final List<IJavaElement> existingElements = getElements().stream().filter(e -> e.exists()).collect(Collectors.toList());

        final IDialogSettings refactoringSettings = getRefactoringSettings(E3DialogSettings.getRefactoringPluginDialogSettings());
        // Saved before the put below so the finally block can restore it. It may be null if the
        // setting was never stored.
        final Boolean originalDeleteSubPackages = getBooleanSetting(refactoringSettings, DIALOG_SETTINGS_DELETE_SUB_PACKAGES);
        // Stored before activation, so the delete refactoring started below runs with this value
        // rather than the user's last choice.
        refactoringSettings.put(DIALOG_SETTINGS_DELETE_SUB_PACKAGES, m_recursive == IEclipseRefactoringInteraction.Recursive.YES);

        final JavaDeleteProcessor deleteProcessor = new JavaDeleteProcessor(existingElements.toArray(new Object[existingElements.size()]));
        final Refactoring refactoring = new DeleteRefactoring(deleteProcessor);
        try
        {
            // The starter's boolean result is passed straight back as the result of execute.
            return DeleteUserInterfaceManager.getDefault().getStarter(refactoring)
                    .activate(refactoring, WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), 3);
        }
        finally
        {
            // Runs even when activation throws. If there was no earlier value, the value forced
            // above stays in the settings.
            if (originalDeleteSubPackages != null)
            {
                refactoringSettings.put(DIALOG_SETTINGS_DELETE_SUB_PACKAGES, originalDeleteSubPackages);
            }
        }
    }

    @Override
    public String getExecutionPlan()
    {
        // With one element the plan names it. Any other count, including zero, gives "Delete N
        // elements.".
        if (getElements().size() == 1)
        {
            final IJavaElement element = getElements().get(0);
            final String elementPath;
            if (m_namesWhenExecuting.isEmpty())
            {
                // Built without planned names, the element's current name is used, exactly as in
                // toString.
                elementPath = getElementName(element);
            }
            else
            {
                elementPath = m_namesWhenExecuting.get(0);
            }

            return "Delete '" + elementPath + "'.";
        }

        return "Delete " + getElements().size() + " elements.";
    }

    /**
     * Members become parent name plus member name, e.g. method "run" in type "Foo" gives
     * "Foo.run". Anything else uses the full workspace path of its resource, e.g. "/proj/src/a/b".
     */
    private String getElementName(IJavaElement element)
    {
        final String elementPath;
        if (element instanceof IMember)
        {
            elementPath = element.getParent().getElementName() + "." + element.getElementName();
        }
        else
        {
            elementPath = element.getResource().getFullPath().toString();
        }
        return elementPath;
    }

    @Override
    public String toString()
    {
        // Same wording as getExecutionPlan, but always built from the element's current name and
        // never from the planned names.
        if (getElements().size() == 1)
        {
            return "Delete '" + getElementName(getElements().get(0)) + "'.";
        }

        return "Delete " + getElements().size() + " elements.";
    }

    @Override
    public Set<RefactoringScope> getScopes()
    {
        // Both compilation units and packages are declared as scopes.
        return EnumSet.of(RefactoringScope.COMPILATION_UNIT, RefactoringScope.PACKAGE);
    }

    @Override
    public ChangeType getChangeType()
    {
        return ChangeType.DELETE;
    }
}
