/*
 * Models an architectural view that is stored in a file. It holds a structure mode, a description
 * and an optional basedOn name, and it owns four child lists for operations, refactorings,
 * violations and findings. Both constructors add the four lists in the same order. The accessor
 * methods then find each list by its class among the children. The operation methods go through
 * the operation list, and getNonInheritedOperations keeps only the operations that have no
 * getInheritedFrom value.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.foundation.file.IFileType;
import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.ISoftwareSystemDefinitionElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.IModifiablePathListener;
import com.landavex.sonargraph.core.model.path.ModifiableFile;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public final class ArchitecturalViewFile extends ModifiableFile implements ISoftwareSystemDefinitionElement
{
    /**
     * Starts with the default mode; the four-argument constructor replaces it. Null is rejected by
     * assertion in both places that set it, so getInformation can dereference it.
     */
    private ArchitecturalViewStructureMode m_mode = ArchitecturalViewStructureMode.getDefault();
    private String m_description = "";
    /**
     * Has no initializer, so it starts as null; setBasedOn allows null or a non-empty string.
     */
    private String m_basedOn;

    public ArchitecturalViewFile(final NamedElement parent, final TFile settingFile, final IModifiablePathListener pathListener)
    {
        super(parent, settingFile, pathListener);

        // Each accessor below looks up one list by class, so every constructor must add exactly
        // one of each list type.
        addChild(new ArchitecturalViewOperationList(this));
        addChild(new ArchitecturalViewRefactoringList(this));
        addChild(new ArchitecturalViewViolationList(this));
        addChild(new ArchitecturalViewFindingList(this));
    }

    public ArchitecturalViewFile(final NamedElement parent, final TFile settingFile, final ArchitecturalViewStructureMode mode,
            final IModifiablePathListener pathListener)
    {
        super(parent, settingFile, pathListener);
        assert mode != null : "Parameter 'mode' of method 'ArchitecturalViewModel' must not be null";
        // The mode is assigned after the super call and before the children are added, so the
        // lists are created with the chosen mode already in place.
        m_mode = mode;

        addChild(new ArchitecturalViewOperationList(this));
        addChild(new ArchitecturalViewRefactoringList(this));
        addChild(new ArchitecturalViewViolationList(this));
        addChild(new ArchitecturalViewFindingList(this));
    }

    @Override
    public IFileType getFileType()
    {
        return CoreFileType.ARCHITECTURAL_VIEW;
    }

    @Override
    @Property
    public String getInformation()
    {
        // The information shown for this file is the mode's presentation name, so it changes after
        // setStructureMode.
        return m_mode.getPresentationName();
    }

    @Override
    @Property()
    public String getAbsolutePath()
    {
        return getFile().getNormalizedAbsolutePath();
    }

    public void setDescription(final String description)
    {
        assert description != null : "Parameter 'description' of method 'setDescription' must not be null";
        m_description = description;
    }

    public ArchitecturalViewStructureMode getStructureMode()
    {
        return m_mode;
    }

    public void setStructureMode(final ArchitecturalViewStructureMode mode)
    {
        assert mode != null : "Parameter 'mode' of method 'setStructureMode' must not be null";
        m_mode = mode;
    }

    @Override
    public String getDescription()
    {
        return m_description;
    }

    public String getBasedOn()
    {
        return m_basedOn;
    }

    public void setBasedOn(final String basedOn)
    {
        // Callers pass null to clear the value; an empty string trips the assertion only when
        // assertions are enabled, and otherwise it is stored as given.
        assert basedOn == null || !basedOn.isEmpty() : "'basedOn' must be null or not empty";
        m_basedOn = basedOn;
    }

    public List<ArchitecturalViewOperation> getOperations()
    {
        final ArchitecturalViewOperationList list = getUniqueExistingChild(ArchitecturalViewOperationList.class);
        // Returns every operation child, the inherited ones included; getNonInheritedOperations is
        // the filtered variant.
        return list.getChildren(ArchitecturalViewOperation.class);
    }

    public List<ArchitecturalViewOperation> getNonInheritedOperations()
    {
        final ArchitecturalViewOperationList list = getUniqueExistingChild(ArchitecturalViewOperationList.class);
        return list.getChildren(new NamedElement.IFilter()
        {
            @Override
            public boolean accept(final NamedElement element)
            {
                // The list is expected to hold only operations, and the later cast relies on that.
                assert element != null && element instanceof ArchitecturalViewOperation : "Unexpected class in method 'accept': " + element;
                // An operation counts as the view's own when getInheritedFrom is null. For
                // example, a list with two inherited operations and one own operation yields just
                // the own one.
                if (((ArchitecturalViewOperation) element).getInheritedFrom() == null)
                {
                    return true;
                }
                return false;
            }
        }, ArchitecturalViewOperation.class);
    }

    public boolean removeOperations()
    {
        final ArchitecturalViewOperationList list = getUniqueExistingChild(ArchitecturalViewOperationList.class);
        // Passes on the list's removeChildren result; no filter is applied, so inherited
        // operations are removed along with own ones.
        return list.removeChildren(ArchitecturalViewOperation.class);
    }

    public ArchitecturalViewFindingList getFindingList()
    {
        return getUniqueExistingChild(ArchitecturalViewFindingList.class);
    }

    public ArchitecturalViewRefactoringList getRefactoringList()
    {
        return getUniqueExistingChild(ArchitecturalViewRefactoringList.class);
    }

    public ArchitecturalViewViolationList getViolationList()
    {
        return getUniqueExistingChild(ArchitecturalViewViolationList.class);
    }
}
