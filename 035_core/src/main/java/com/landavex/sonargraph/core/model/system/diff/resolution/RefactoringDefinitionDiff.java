/*
 * Common base for refactoring diff entries, adding a refactoring type and a status to the task
 * fields of TaskDefinitionDiff. Each getter reads from the current definition when there is one
 * and otherwise falls back to the baseline, so at least one side must be set. When only the
 * baseline exists, the type passed in by the subclass supplies the display name.
 */
package com.landavex.sonargraph.core.model.system.diff.resolution;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.refactoring.RefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.RefactoringType;
import com.landavex.sonargraph.core.model.refactoring.StatusInfo;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.SystemDiffUtility;
import com.landavex.sonargraph.integration.access.model.IRefactoring;

public abstract class RefactoringDefinitionDiff<B extends IRefactoring, C extends RefactoringDefinition> extends TaskDefinitionDiff<B, C>
{
    /**
     * Set once by the subclass constructor; used as the display name when the current definition
     * is null.
     */
    private final RefactoringType m_refactoringType;

    public RefactoringDefinitionDiff(NamedElement parent, RefactoringType type, B baseline, C current, IDiffElement.Change change)
    {
        super(parent, baseline, current, change);
        // Checked only when assertions are enabled. A null type would later break getDefinition
        // for baseline-only entries.
        assert type != null : "Parameter 'type' of method 'RefactoringDefinitionDiff' must not be null";
        m_refactoringType = type;
    }

    public RefactoringDefinitionDiff(NamedElement parent, RefactoringType type, B baseline, C current, IDiffElement.Change change, String changeDetails)
    {
        super(parent, baseline, current, change, changeDetails);
        assert type != null : "Parameter 'type' of method 'RefactoringDefinitionDiff' must not be null";
        m_refactoringType = type;
    }

    @Override
    public abstract String getImageResourceName();

    public final RefactoringType getRefactoringType()
    {
        return m_refactoringType;
    }

    @Override
    public String getDefinition()
    {
        final String presentationName;
        final String information;
        if (getCurrent() != null)
        {
            presentationName = getCurrent().getPresentationName(true);
            information = getCurrent().getInformation();
        }
        else
        {
            presentationName = getRefactoringType().getPresentationName();
            information = getBaseline().getInformation();
        }
        // Example: with current null and baseline information x, the result is the type's
        // presentation name, then " 'x'", then " [Baseline]". Null or empty information adds
        // nothing.
        final String infoString = (information != null && !information.isEmpty()) ? " '" + information + '\'' : "";
        final String baselinePostFix = getCurrent() == null ? " [Baseline]" : "";
        return presentationName + infoString + baselinePostFix;
    }

    public StatusInfo.Status getStatus()
    {
        if (getCurrent() != null)
        {
            return getCurrent().getStatus();
        }

        // The baseline status uses the integration model's type, so it must be converted to the
        // core StatusInfo.Status.
        return SystemDiffUtility.convertBaselineRefactoringStatus(getBaseline().getStatus());
    }
}
