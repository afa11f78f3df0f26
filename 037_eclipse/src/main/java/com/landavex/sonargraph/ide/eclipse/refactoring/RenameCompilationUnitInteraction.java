/*
 * Describes renaming one compilation unit as a refactoring interaction. execute opens the JDT
 * rename dialog, which also updates references. isExecutedAsPlanned looks through the recorded
 * changes for a move of the unit to the new name within the same parent folder. One constructor
 * takes a planned name for units expected to have a different name at execution time, and the
 * descriptions use that name instead of the current one.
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
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.ui.refactoring.RenameSupport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class RenameCompilationUnitInteraction extends StandardEclipseRefactoringInteraction
{
    private static final Logger LOGGER = LoggerFactory.getLogger(RenameCompilationUnitInteraction.class);
    private final String m_newName;
    /**
     * A null value means the unit's current element name is used in descriptions.
     */
    private final String m_plannedNameWhenExecuting;
    /**
     * Only adds the naming-collision note to the descriptions.
     */
    private final boolean m_useEscaping;

    public RenameCompilationUnitInteraction(ICompilationUnit compilationUnit, String newName)
    {
        this(compilationUnit, newName, false);
    }

    public RenameCompilationUnitInteraction(ICompilationUnit compilationUnit, String newName, boolean useEscaping)
    {
        // The superclass gets a one-element list, so getElements().get(0) is always this
        // compilation unit.
        super(new ArrayList<>(new ArrayList<IJavaElement>(Arrays.asList(new ICompilationUnit[]
        { compilationUnit }))));
        assert newName != null && newName.length() > 0 : "Parameter 'newName' of method 'RenameCompilationUnitInteraction' must not be empty";
        m_newName = newName;
        m_plannedNameWhenExecuting = null;
        m_useEscaping = useEscaping;
    }

    /**
     * This constructor is for cases, when the compilation unit is expected to have a different name at execution time than it has now
     */
    public RenameCompilationUnitInteraction(ICompilationUnit compilationUnit, String newName, String nameWhenExecuting)
    {
        super(new ArrayList<>(new ArrayList<IJavaElement>(Arrays.asList(new ICompilationUnit[]
        { compilationUnit }))));
        assert newName != null && newName.length() > 0 : "Parameter 'newName' of method 'RenameCompilationUnitInteraction' must not be empty";
        assert nameWhenExecuting != null && nameWhenExecuting.length() > 0 : "Parameter 'nameWhenExecuting' of method 'RenameCompilationUnitInteraction' must not be empty";
        m_newName = newName;
        m_plannedNameWhenExecuting = nameWhenExecuting;
        // Escaping cannot be requested together with a planned name.
        m_useEscaping = false;
    }

    @Override
    public boolean isExecutable()
    {
        // Checks only that the unit still exists, not whether the new name is free.
        return getElements().get(0).exists();
    }

    @Override
    public boolean isExecutedAsPlanned(List<RefactoringChange> changes)
    {
        assert changes != null : "Parameter 'changes' of method 'isExecutedAsPlanned' must not be null";

        boolean executedAsPlanned = true;

        for (IJavaElement element : getElements())
        {

            // Full path of the folder holding the unit, for example /p/src/a.
            String parentPath = element.getParent().getResource().getFullPath().toString();
            boolean isRenamed = false;
            for (RefactoringChange change : changes)
            {
                // Deletions have no target and cannot be the rename.
                if (change.getTo() == null)
                {
                    continue;
                }
                String newPath = change.getTo().getFullPath().toString();
                // With parentPath /p/src/a (8 characters) and newPath /p/src/a/B.java, the
                // substring from index 9 gives B.java. The comparison below therefore includes the
                // file extension, and a path no longer than the parent gives an empty name.
                String newName = newPath.length() > parentPath.length() ? newPath.substring(parentPath.length() + 1, newPath.length()) : "";
                // All three conditions must hold: same source resource, same parent folder, and
                // the expected new name.
                if (change.getFrom().equals(element.getResource())
                        && change.getTo().getParent().getFullPath().toString().equals(parentPath) && newName.equals(m_newName))
                {
                    isRenamed = true;
                    break;
                }
            }
            if (!isRenamed)
            {
                LOGGER.info("Deviation detected, because element '" + element.getResource().getFullPath()
                        + "' is not found as renamed element in changes");
                executedAsPlanned = false;
            }
        }
        return executedAsPlanned;
    }

    @Override
    public boolean execute() throws CoreException
    {
        // The result of the rename dialog is returned unchanged.
        RenameSupport rs = RenameSupport.create((ICompilationUnit) getElements().get(0), m_newName, RenameSupport.UPDATE_REFERENCES);
        return rs.openDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), false);
    }

    @Override
    public String toString()
    {
        return "Rename '" + (m_plannedNameWhenExecuting == null ? getElements().get(0).getElementName() : m_plannedNameWhenExecuting) + "' to '"
                + m_newName + "'" + (m_useEscaping ? " (because of naming collision)" : "");
    }

    @Override
    public String getExecutionPlan()
    {
        if (m_plannedNameWhenExecuting == null)
        {
            // Without a planned name the plan text is the same as toString.
            return toString();
        }
        return "Rename '" + m_plannedNameWhenExecuting + "' to '" + m_newName + "'" + (m_useEscaping ? " (because of naming collision)" : "");
    }

    @Override
    public Set<RefactoringScope> getScopes()
    {
        return EnumSet.of(RefactoringScope.COMPILATION_UNIT);
    }
}
