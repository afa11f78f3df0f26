/*
 * Describes renaming a package fragment to the name of a target fragment under a parent of the
 * same name, optionally including subpackages. It is executable only while the source exists and
 * the target does not. execute temporarily overrides two JDT refactoring dialog settings, opens
 * the rename dialog, and restores the settings afterwards. isExecutedAsPlanned accepts either a
 * direct change from the source to the target, or any change whose source lies under the source
 * path and whose target lies under the target path.
 */
package com.landavex.sonargraph.ide.eclipse.refactoring;

import com.landavex.sonargraph.ide.eclipse.model.refactoring.RefactoringChange;
import com.landavex.sonargraph.ide.eclipse.model.refactoring.RefactoringScope;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.ui.refactoring.RenameSupport;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class RenamePackageInteraction extends StandardEclipseRefactoringInteraction
{
    private static final Logger LOGGER = LoggerFactory.getLogger(RenamePackageInteraction.class);

    /**
     * Only the target's name and resource path are used; it must not exist yet for the interaction
     * to run.
     */
    private final IPackageFragment m_target;
    /**
     * YES turns on the renameSubpackages dialog setting for the duration of execute.
     */
    private final Recursive m_includeSubPackages;
    /**
     * Only affects the toString text.
     */
    private final boolean m_isEscaped;

    public RenamePackageInteraction(IPackageFragment source, IPackageFragment target, Recursive includeSubPackages, boolean isEscaped)
    {
        super(new ArrayList<IJavaElement>(Arrays.asList(new IPackageFragment[]
        { source })));
        assert target != null : "Parameter 'target' of method 'MoveSinglePackageInteraction' must not be null";
        // Parents are compared by element name only.
        assert source.getParent().getElementName().equals(target.getParent().getElementName()) : "Same parent for source '" + source
                + "' and target '" + target + "' expected.";
        assert !source.getElementName().equals(target.getElementName()) : "Source and target names must be different, both are '"
                + source.getElementName() + "'";
        assert includeSubPackages != null : "Parameter 'includeSubPackages' of method 'RenamePackageInteraction' must not be null";
        m_target = target;
        m_includeSubPackages = includeSubPackages;
        m_isEscaped = isEscaped;
    }

    public RenamePackageInteraction(IPackageFragment source, IPackageFragment target, Recursive includeSubPackages)
    {
        this(source, target, includeSubPackages, false);
    }

    @Override
    public boolean isExecutable()
    {
        if (getElements().get(0).exists() && !m_target.exists())
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean isExecutedAsPlanned(List<RefactoringChange> changes)
    {
        assert changes != null : "Parameter 'changes' of method 'isExecutedAsPlanned' must not be null";

        boolean executedAsPlanned = true;
        String targetFullPath = m_target.getResource().getFullPath().toString();

        for (IJavaElement element : getElements())
        {
            IPath fullPath = element.getResource().getFullPath();
            // A direct match is a change from the source package's resource to the target
            // package's resource.
            boolean isRenamed = changes.stream().anyMatch(
                    change -> change.getFrom().equals(element.getResource()) && m_target.getResource().equals(change.getTo()));
            if (!isRenamed)
            {
                //Check changes: If element was a package that just contains packages, it will not be contained directly as 'from'
                boolean anyChildrenRenamed = changes.stream().anyMatch(
                        change -> change.getFrom().getFullPath().toString().startsWith(fullPath.toString())
                                && change.getTo() != null && change.getTo().getFullPath().toString().startsWith(targetFullPath));
                if (!anyChildrenRenamed)
                {
                    LOGGER.info("Deviation detected, because element '" + element.getResource().getFullPath()
                            + "' is not found as renamed element in changes");
                    executedAsPlanned = false;
                }
            }
        }
        return executedAsPlanned;

    }

    @Override
    public boolean execute() throws CoreException
    {
        assert isExecutable() : "Not executable";

        IDialogSettings refactoringSettings = getRefactoringSettings();

        // Both originals are saved so the finally block can put them back. A null original leaves
        // the overridden value in place.
        Boolean originalRenameSubPackages = getBooleanSetting(refactoringSettings, "renameSubpackages");
        Boolean originalUpdateReferences = getBooleanSetting(refactoringSettings, "updateQualifiedNames");

        // The overrides take effect in the dialog opened below, and qualified-name updating is
        // forced on.
        refactoringSettings.put("renameSubpackages", m_includeSubPackages == Recursive.YES);
        refactoringSettings.put("updateQualifiedNames", true);
        try
        {
            // The new package name comes from the target, and both references and textual matches
            // are updated.
            RenameSupport support = RenameSupport.create((IPackageFragment) getElements().get(0), m_target.getElementName(),
                    RenameSupport.UPDATE_REFERENCES | RenameSupport.UPDATE_TEXTUAL_MATCHES);

            return support.openDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), false);
        }
        finally
        {
            // Runs whether the dialog returns normally or throws.
            if (originalRenameSubPackages != null)
            {
                refactoringSettings.put("renameSubpackages", originalRenameSubPackages);
            }
            if (originalUpdateReferences != null)
            {
                refactoringSettings.put("updateQualifiedNames", originalUpdateReferences);
            }
        }
    }

    @Override
    public String toString()
    {
        // The description uses the current source name and the target name.
        return "Rename package '" + getElements().get(0).getElementName() + "' to '" + m_target.getElementName() + "'"
                + (m_isEscaped ? " (because of naming collision)" : "");
    }

    @Override
    public Set<RefactoringScope> getScopes()
    {
        // A new EnumSet is built on each call, so callers may change it without affecting this
        // interaction.
        return EnumSet.of(RefactoringScope.PACKAGE);
    }
}
