/*
 * A file-backed architectural view definition that owns an exploration view representation. Both
 * constructors add the same five child lists: operations, refactorings, violations, findings and
 * bookmarks. The accessors look each list up by its class through getUniqueExistingChild. The
 * structure mode decides whether the view runs in logical or physical modelling mode and supplies
 * the information text. The description and the basedOn reference are plain settable values.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.element.ISoftwareSystemDefinitionElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.IModifiablePathListener;
import com.landavex.sonargraph.core.model.path.ModifiableFile;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public final class ArchitecturalViewFile extends ModifiableFile implements IExplorationViewRepresentationOwner, ISoftwareSystemDefinitionElement
{
    /**
     * The first constructor keeps this default. The second replaces it with its asserted mode
     * argument.
     */
    private ExplorationViewStructureMode m_mode = ExplorationViewStructureMode.getDefault();
    private String m_description = "";
    /**
     * Stays null until setBasedOn is called. The setter's assert accepts only null or a non-empty
     * string.
     */
    private String m_basedOn;

    public ArchitecturalViewFile(final NamedElement parent, final TFile file, final IModifiablePathListener model)
    {
        super(parent, file, model);
        // Every accessor below expects its list to exist as a child, so the constructors add all
        // five before the object is used.
        addChild(new ArchitecturalViewOperationList(this));
        addChild(new ArchitecturalViewRefactoringList(this));
        addChild(new ArchitecturalViewViolationList(this));
        addChild(new ArchitecturalViewFindingList(this));
        addChild(new BookmarkList(this));
    }

    public ArchitecturalViewFile(final NamedElement parent, final TFile file, final ExplorationViewStructureMode mode,
            final IModifiablePathListener model)
    {
        super(parent, file, model);
        assert mode != null : "Parameter 'mode' of method 'ArchitecturalViewModel' must not be null";
        m_mode = mode;
        addChild(new ArchitecturalViewOperationList(this));
        addChild(new ArchitecturalViewRefactoringList(this));
        addChild(new ArchitecturalViewViolationList(this));
        addChild(new ArchitecturalViewFindingList(this));
        addChild(new BookmarkList(this));
    }

    @Override
    public NamedElement getNamedElement()
    {
        return this;
    }

    @Override
    public BookmarkList getBookmarkList()
    {
        return getUniqueExistingChild(BookmarkList.class);
    }

    @Override
    public String getId()
    {
        // The id is the identifying path, so it depends on where the file sits in the path model.
        return getIdentifyingPath();
    }

    @Override
    public String getViewImageResourceName()
    {
        return "ArchitecturalView";
    }

    @Override
    public ExplorationViewOperationMode getOperationMode()
    {
        // A logical structure mode yields ARCHITECTURAL_MODELLING_LOGICAL. Any other mode yields
        // ARCHITECTURAL_MODELLING_PHYSICAL.
        return m_mode.isLogical() ? ExplorationViewOperationMode.ARCHITECTURAL_MODELLING_LOGICAL : ExplorationViewOperationMode.ARCHITECTURAL_MODELLING_PHYSICAL;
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
        // Exposed as a property, this shows the presentation name of the current structure mode.
        return m_mode.getPresentationName();
    }

    @Override
    @Property
    public String getAbsolutePath()
    {
        return getFile().getNormalizedAbsolutePath();
    }

    public void setDescription(final String description)
    {
        assert description != null : "Parameter 'description' of method 'setDescription' must not be null";
        m_description = description;
    }

    public ExplorationViewStructureMode getStructureMode()
    {
        return m_mode;
    }

    public void setStructureMode(final ExplorationViewStructureMode mode)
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
        assert basedOn == null || !basedOn.isEmpty() : "'basedOn' must be null or not empty";
        m_basedOn = basedOn;
    }

    public List<ArchitecturalViewOperation> getOperations()
    {
        // Returns every ArchitecturalViewOperation child of the operation list.
        // getNonInheritedOperations, by contrast, leaves the filtering to the list itself.
        return getUniqueExistingChild(ArchitecturalViewOperationList.class).getChildren(ArchitecturalViewOperation.class);
    }

    public List<ArchitecturalViewOperation> getNonInheritedOperations()
    {
        final ArchitecturalViewOperationList list = getUniqueExistingChild(ArchitecturalViewOperationList.class);
        return list.getNonInheritedOperations();
    }

    public boolean removeNonInheritedOperations()
    {
        final ArchitecturalViewOperationList list = getUniqueExistingChild(ArchitecturalViewOperationList.class);
        // Forwards the list's boolean result unchanged.
        return list.removeNonInheritedOperations();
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
