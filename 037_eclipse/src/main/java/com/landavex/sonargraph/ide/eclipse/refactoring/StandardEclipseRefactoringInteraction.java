/*
 * Base class for refactoring interactions that act on a list of Java elements. updateElements
 * swaps elements for their new counterparts after earlier refactorings have moved the underlying
 * resources, keyed by old resource. The class also gives access to the JavaPlugin refactoring
 * dialog settings section, creating it if it is absent, and reads boolean entries from it as true,
 * false or unset. Unless overridden, the execution plan is toString and the change type is MODIFY.
 */
package com.landavex.sonargraph.ide.eclipse.refactoring;

import com.landavex.sonargraph.ide.eclipse.e3.E3DialogSettings;
import com.landavex.sonargraph.ide.eclipse.model.refactoring.ChangeType;
import com.landavex.sonargraph.ide.eclipse.model.refactoring.IEclipseRefactoringInteraction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class StandardEclipseRefactoringInteraction implements IEclipseRefactoringInteraction
{

    private static final Logger LOGGER = LoggerFactory.getLogger(StandardEclipseRefactoringInteraction.class);
    /**
     * Stays empty until setDialogInfo supplies text.
     */
    private String m_dialogInfo = "";
    /**
     * getElements returns this same instance, and updateElements changes it in place, so
     * subclasses must pass a modifiable list.
     */
    private final List<IJavaElement> m_elements;

    public StandardEclipseRefactoringInteraction(List<IJavaElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'StandardEclipseRefactoringInteraction' must not be empty";
        m_elements = elements;
    }

    @Override
    public void updateElements(Map<IResource, IJavaElement> oldResourceToNewJavaElementMap)
    {
        assert oldResourceToNewJavaElementMap != null && oldResourceToNewJavaElementMap.size() > 0 : "Parameter 'oldResourceToNewJavaElementMap' of method 'updateElements' must not be empty";

        // Replacements go into a copy, so every lookup by index in the loop reads the original
        // elements.
        List<IJavaElement> newList = new ArrayList<>(m_elements);
        for (int i = 0; i < m_elements.size(); i++)
        {
            IJavaElement next = m_elements.get(i);
            IResource resource = next.getResource();
            IJavaElement newElement = oldResourceToNewJavaElementMap.get(resource);
            if (newElement != null)
            {
                // A replacement must be of the same concrete class, so casts in subclasses such as
                // to ICompilationUnit keep working.
                assert next.getClass().equals(newElement.getClass()) : "Different classes: " + next.getClass().getCanonicalName() + " and "
                        + newElement.getClass().getCanonicalName();
                // Removing and inserting at i keeps the position: [A, B] with B mapped to B'
                // becomes [A, B'].
                newList.remove(i);
                newList.add(i, newElement);
                LOGGER.debug("Updating element {} to {} for interaction {}", resource.getFullPath(), newElement.getResource().getFullPath(),
                        getClass().getCanonicalName());
            }
        }
        // Clearing and refilling keeps the same list object that subclasses obtain from
        // getElements.
        m_elements.clear();
        m_elements.addAll(newList);

    }

    protected List<IJavaElement> getElements()
    {
        return m_elements;
    }

    protected final IDialogSettings getRefactoringSettings()
    {
        // If the section is missing, it is created and attached to the JavaPlugin settings, so
        // values put by subclasses end up in the settings the JDT dialogs read.
        IDialogSettings settings = E3DialogSettings.getJavaPluginDialogSettings();
        assert settings != null : "Standard dialog settings of JavaPlugin must not be null";

        IDialogSettings refactoringSettings = settings.getSection("org.eclipse.ltk.ui.refactoring.settings");
        if (refactoringSettings == null)
        {
            refactoringSettings = new DialogSettings("org.eclipse.ltk.ui.refactoring.settings");
            settings.addSection(refactoringSettings);
        }
        return refactoringSettings;
    }

    @Override
    public void setDialogInfo(String info)
    {
        assert info != null : "Parameter 'info' of method 'setDialogInfo' must not be null";
        m_dialogInfo = info;
    }

    protected String getDialogInfo()
    {
        return m_dialogInfo;
    }

    /**
     * Same lookup-or-create logic, applied to settings supplied by the caller instead of the
     * JavaPlugin ones.
     */
    protected final IDialogSettings getRefactoringSettings(IDialogSettings settings)
    {
        //TODO: Find out if this is a good idea to do this
        assert settings != null : "Standard dialog settings of JavaPlugin must not be null";

        IDialogSettings refactoringSettings = settings.getSection("org.eclipse.ltk.ui.refactoring.settings");
        if (refactoringSettings == null)
        {
            refactoringSettings = new DialogSettings("org.eclipse.ltk.ui.refactoring.settings");
            settings.addSection(refactoringSettings);
        }
        return refactoringSettings;
    }

    protected final Boolean getBooleanSetting(IDialogSettings refactoringSettings, String key)
    {
        assert refactoringSettings != null : "Parameter 'refactoringSettings' of method 'getBooleanSetting' must not be null";
        assert key != null && key.length() > 0 : "Parameter 'key' of method 'getBooleanSetting' must not be empty";

        // Boolean.valueOf yields true only for "true" in any case; returning null for an absent
        // key lets callers tell "unset" apart from false when restoring.
        String update = refactoringSettings.get(key);
        if (update != null)
        {
            return Boolean.valueOf(update);
        }
        return null;
    }

    @Override
    abstract public String toString();

    @Override
    public String getExecutionPlan()
    {
        return toString();
    }

    @Override
    public ChangeType getChangeType()
    {
        // Interactions report MODIFY unless a subclass overrides this; RefactoringChangeListener
        // handles DELETE separately.
        return ChangeType.MODIFY;
    }
}
