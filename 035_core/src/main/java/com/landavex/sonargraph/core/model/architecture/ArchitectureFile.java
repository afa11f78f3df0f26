/*
 * Models one architecture file as an editable file element whose children are artifacts,
 * connection schemes and artifact classes. It keeps the file's text, the architecture model it
 * describes, and flags for loading, use in apply or require statements, checking, violations and
 * deprecations. The lists of all artifacts and of artifacts by priority, and the checkability
 * answer, are computed lazily and cached until clear resets them; a full clear also drops
 * children, issues, flags and required connections. Turning checking on adds unassigned internal
 * and external children for the current model. Apply names derived from the identifying path drive
 * the rename and move maps, and flag changes report through additionalInformationModified.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.ISoftwareSystemDefinitionElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.EditableModifiableFile;
import com.landavex.sonargraph.core.model.path.IModifiablePathListener;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ArchitectureFile extends EditableModifiableFile implements ISoftwareSystemDefinitionElement, IArchitectureDefinitionElement,
        IArchitectureElementContainer, IArchitectureCheckStatusProvider, IDomainRoot, IArchitecturalModelProvider, IPhysicalArchitectureElement
{
    public interface IVisitor extends INamedElementVisitor
    {
        void visitArchitectureFile(ArchitectureFile architectureFile);
    }

    /**
     * Required connections collected for this file; the set drops duplicates by equality and is
     * emptied only by a full clear.
     */
    private final Set<RequiredConnection> m_requiredConnections = new THashSet<>();

    /**
     * Lazy cache for getArtifactsByPriority; null means not computed yet, and clear sets it back
     * to null.
     */
    private List<Artifact> m_sortedArtifacts;
    /**
     * Lazy cache for getArtifacts holding top-level and nested artifacts; null until first
     * requested or after clear.
     */
    private List<Artifact> m_allArtifacts;
    /**
     * Tri-state cache for canBeChecked: null means not yet computed, otherwise the stored answer.
     */
    private Boolean m_canBeChecked;
    private String m_content;
    private ArchitectureModel m_model = ArchitectureModel.PHYSICAL;
    /**
     * Derived from the identifying path, so setPath rebuilds it whenever the file moves or is
     * renamed.
     */
    private IProviderId m_issueProviderId;

    private boolean m_modelLoaded;
    private boolean m_usedInApplyOrRequire;
    private boolean m_checked;
    private boolean m_hasViolations;
    private boolean m_hasDeprecations;

    /**
     * Starts with empty content; the other constructor takes the file text directly.
     */
    public ArchitectureFile(NamedElement parent, TFile file, long timestamp, IModifiablePathListener listener)
    {
        super(parent, file, listener);
        setTimestamp(timestamp);
        m_content = "";
        m_issueProviderId = new ArchitectureProviderId(getIdentifyingPath());
    }

    public ArchitectureFile(NamedElement parent, TFile file, long timeStamp, IModifiablePathListener listener, String content)
    {
        super(parent, file, listener);

        assert content != null : "Parameter 'content' of method 'ArchitectureFile' must not be null";

        setTimestamp(timeStamp);
        m_content = content;
        m_issueProviderId = new ArchitectureProviderId(getIdentifyingPath());
    }

    /**
     * Copies only what the superclass copies; the model starts as PHYSICAL and every boolean flag
     * starts as false.
     */
    public ArchitectureFile(NamedElement parent, ArchitectureFile other)
    {
        super(parent, other);
    }

    @Override
    public NamedElement getNamedElement()
    {
        return this;
    }

    @Override
    public String getInformation()
    {
        // For a checked file this yields the model's presentation name followed by ", Checked";
        // otherwise only the presentation name.
        return m_model.getPresentationName() + (isChecked() ? ", Checked" : "");
    }

    @Override
    public ArchitectureModel getModel()
    {
        return m_model;
    }

    /**
     * Does nothing when the model is unchanged. When checked, the unassigned internal and external
     * children created by checked(true) exist and are switched to the new model too; when not
     * checked they are absent, so they are not touched.
     */
    public void setModel(ArchitectureModel model)
    {
        assert model != null : "Parameter 'model' of method 'setModel' must not be null";
        if (!m_model.equals(model))
        {
            m_model = model;
            if (m_checked)
            {
                getUniqueExistingChild(UnassignedInternal.class).setModel(m_model);
                getUniqueExistingChild(UnassignedExternal.class).setModel(m_model);
            }
            additionalInformationModified();
        }
    }

    /**
     * Flattens the artifacts depth-first: each top-level artifact is followed by whatever
     * collectNestedArtifacts appends for it. The returned list is the cached list itself, and it
     * stays cached until clear.
     */
    public Collection<Artifact> getArtifacts()
    {
        if (m_allArtifacts == null)
        {
            m_allArtifacts = new ArrayList<>();
            for (Artifact artifact : getChildren(Artifact.class))
            {
                m_allArtifacts.add(artifact);
                artifact.collectNestedArtifacts(m_allArtifacts);
            }
        }
        return m_allArtifacts;
    }

    public void addRequiredConnection(RequiredConnection requiredConnection)
    {
        assert requiredConnection != null : "Parameter 'requiredConnection' of method 'addRequiredConnection' must not be null";
        m_requiredConnections.add(requiredConnection);
    }

    /**
     * Read-only view backed by the live set, so later additions show through it.
     */
    public Collection<RequiredConnection> getRequiredConnections()
    {
        return Collections.unmodifiableCollection(m_requiredConnections);
    }

    @Override
    public ArchitectureFile getContainer()
    {
        return this;
    }

    public IProviderId getIssueProviderId()
    {
        return m_issueProviderId;
    }

    @Override
    public String getDomainInfo()
    {
        // For example, an identifying path "./arch/Base.arc" yields "./arch/Base.arc [" followed
        // by the domain's presentation name and "]".
        return getIdentifyingPath() + " [" + getDomain().getPresentationName() + "]";
    }

    @Override
    public Domain getDomain()
    {
        return m_model.getDomain();
    }

    @Override
    public void setPath(TFile path)
    {
        super.setPath(path);
        // Keeps the issue provider id in step with the new identifying path.
        m_issueProviderId = new ArchitectureProviderId(getIdentifyingPath());
    }

    @Override
    public IFileType getFileType()
    {
        return CoreFileType.ARCHITECTURE;
    }

    @Override
    public NamedElement getElement()
    {
        return this;
    }

    @Override
    public String getEditName()
    {
        return FileUtility.getFileNameWithoutExtension(getFile());
    }

    /**
     * Returns the identifying path without its extension, once as is and once without the leading "./".
     */
    @Override
    public List<String> getApplyNames()
    {
        final String identifyingPath = getIdentifyingPath();
        // Position of the last dot, which is taken as the start of the extension.
        final int pos = identifyingPath.lastIndexOf('.');
        assert pos != -1 : "Not a valid identifying path: " + identifyingPath;

        final List<String> applyNames = new ArrayList<>(2);

        // For example, "./arch/Base.arc" gives "./arch/Base" here.
        final String defaultApplyname = identifyingPath.substring(0, pos);
        applyNames.add(defaultApplyname);

        // Drops the first two characters regardless of what they are, so "./arch/Base" becomes
        // "arch/Base".
        applyNames.add(defaultApplyname.substring("./".length()));

        return applyNames;
    }

    /**
     * Replaces the last path segment of the first apply name. For example, "./arch/Base" with name
     * "Core" gives "./arch/Core"; a '/' must be present.
     */
    public String getNewApplyName(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getNewApplyName' must not be empty";
        final String currentApplyName = getApplyNames().get(0);
        final int pos = currentApplyName.lastIndexOf("/");
        assert pos != -1 : "Not a valid apply name: " + currentApplyName;
        return currentApplyName.substring(0, pos + 1) + name;
    }

    @Override
    public String getPresentationKind()
    {
        return "Architecture File";
    }

    /**
     * For example, renaming "./arch/Base.arc" to "Core" maps both "./arch/Base" and "arch/Base" to
     * "arch/Core".
     */
    @Override
    public Map<String, String> getNameChangeMap(String newName)
    {
        assert newName != null && newName.length() > 0 : "Parameter 'newName' of method 'getNameChangeMap' must not be empty";

        String newApplyName = getNewApplyName(newName);
        if (newApplyName.startsWith("./"))
        {
            newApplyName = newApplyName.substring("./".length());
        }
        return createNameChangeMap(newApplyName);
    }

    @Override
    public Map<String, String> getNameChangeMapForMove(String newParentPath)
    {
        assert newParentPath != null : "Parameter 'newParentPath' of method 'getNameChangeMapForMove' must not be null";

        // The leading "./" is stripped and the edit name is appended directly. For example,
        // "./lib/" plus "Base" gives "lib/Base", so the separator must already be in
        // newParentPath.
        final String parentPath = newParentPath.startsWith("./") ? newParentPath.substring("./".length()) : newParentPath;
        return createNameChangeMap(parentPath + getEditName());
    }

    /**
     * Every current apply name, with or without "./", points to the same new name, so a reference
     * in either spelling gets rewritten.
     */
    private Map<String, String> createNameChangeMap(String newApplyName)
    {
        final Map<String, String> nameChangeMap = new THashMap<>();
        for (final String nextApplyName : getApplyNames())
        {
            nameChangeMap.put(nextApplyName, newApplyName);
        }
        return nameChangeMap;
    }

    @Override
    public TFile getTargetFile(String newName)
    {
        assert newName != null && newName.length() > 0 : "Parameter 'newName' of method 'getTargetFile' must not be empty";
        // New file in the same directory, named newName plus the default extension for
        // architecture files.
        return new TFile(getFile().getParentFile(), newName + CoreFileType.ARCHITECTURE.getDefaultExtension());
    }

    /**
     * Finds the first direct child of the requested class whose short name matches; resolveName
     * below does the same lookup.
     */
    @Override
    public <T> T getArchitectureElement(String name, Class<T> clazz)
    {
        return getFirstChild(new ShortNameFilter(name), clazz);
    }

    @Override
    public <T> T resolveName(String name, Class<T> clazz)
    {
        return getFirstChild(new ShortNameFilter(name), clazz);
    }

    /**
     * With modified false the text is replaced without calling modified(), so the file is not
     * marked as changed.
     */
    public void setContent(String content, boolean modified)
    {
        assert content != null : "Parameter 'content' of method 'setContent' must not be null";
        m_content = content;
        if (modified)
        {
            modified();
        }
    }

    public String getContent()
    {
        return m_content;
    }

    /**
     * Notifies only on an actual change; usedInApplyOrRequire and checked follow the same pattern.
     */
    public void modelLoaded(boolean loaded)
    {
        if (m_modelLoaded != loaded)
        {
            m_modelLoaded = loaded;
            additionalInformationModified();
        }
    }

    public boolean modelLoaded()
    {
        return m_modelLoaded;
    }

    public void usedInApplyOrRequire(boolean used)
    {
        if (m_usedInApplyOrRequire != used)
        {
            m_usedInApplyOrRequire = used;
            additionalInformationModified();
        }
    }

    @Property
    public boolean usedInApplyOrRequire()
    {
        return m_usedInApplyOrRequire;
    }

    /**
     * On activation, unassigned internal and external children are created for the current model;
     * on deactivation, all children of type UnassignedElements are removed. setModel relies on
     * these children existing while checked.
     */
    public void checked(boolean checked)
    {
        if (m_checked != checked)
        {
            m_checked = checked;
            if (m_checked)
            {
                addChild(new UnassignedInternal(this, m_model));
                addChild(new UnassignedExternal(this, m_model));
            }
            else
            {
                removeChildren(UnassignedElements.class);
            }
            additionalInformationModified();
        }
    }

    @Override
    public boolean isChecked()
    {
        return m_checked;
    }

    /**
     * True only when no artifact anywhere below this file is required; the answer is cached until
     * clear.
     */
    public boolean canBeChecked()
    {
        if (m_canBeChecked == null)
        {
            m_canBeChecked = getChildrenRecursively(Artifact.class).stream().noneMatch(a -> a.isRequired());
        }

        return m_canBeChecked;
    }

    /**
     * Returns null once the file is checked, so no checkability text is shown for it.
     */
    @Property
    public String getCheckability()
    {
        if (isChecked())
        {
            return null;
        }

        return canBeChecked() ? "Can be added to Architecture Check" : "Cannot be added to Architecture Check";
    }

    @Override
    public final boolean hasViolations()
    {
        return m_hasViolations;
    }

    @Override
    public final void setHasViolations(boolean hasViolations)
    {
        m_hasViolations = hasViolations;
    }

    @Override
    public final boolean hasDeprecations()
    {
        return m_hasDeprecations;
    }

    @Override
    public final void setHasDeprecations(boolean hasDeprecations)
    {
        m_hasDeprecations = hasDeprecations;
    }

    /**
     * Orders the top-level artifacts by descending priority, with ties broken by their position in
     * the file through the index map. For example, A(1), B(3), C(1) in file order becomes B, A, C.
     * The sorted list is cached until clear.
     */
    public List<Artifact> getArtifactsByPriority()
    {
        if (m_sortedArtifacts == null)
        {
            final List<Artifact> children = getChildren(Artifact.class);
            m_sortedArtifacts = new ArrayList<>(children.size());

            final Map<Artifact, Integer> orderMap = new THashMap<>();
            for (int i = 0; i < children.size(); i++)
            {
                orderMap.put(children.get(i), i);
            }
            children.sort((c1, c2) -> {
                /*
                 * Return higher priority artifact first, then sort by order in file.
                 */
                return c1.getPriority() == c2.getPriority() ? orderMap.get(c1) - orderMap.get(c2) : c2.getPriority() - c1.getPriority();
            });

            m_sortedArtifacts = children;
        }
        // Callers get a read-only view of the cache.
        return Collections.unmodifiableList(m_sortedArtifacts);
    }

    /**
     * The three caches are always reset. With clearAssignmentOnly false, issues and the artifact,
     * connection scheme and artifact class children are removed as well, and the loaded and used
     * flags are reset through their setters, so a change is reported. Violations, deprecations and
     * required connections are also reset; the checked flag, content and model are kept.
     */
    public void clear(boolean clearAssignmentOnly)
    {
        m_sortedArtifacts = null;
        m_allArtifacts = null;
        m_canBeChecked = null;

        if (!clearAssignmentOnly)
        {
            removeIssues();
            removeChildren(IArchitectureElement.class, ConnectionScheme.class, ArtifactClass.class);
            modelLoaded(false);
            usedInApplyOrRequire(false);
            m_hasViolations = false;
            m_hasDeprecations = false;
            m_requiredConnections.clear();
        }
    }

    @Override
    public boolean hasUnresolvedErrorIssues()
    {
        // A set violations flag counts as an unresolved error even when no error issue is
        // attached.
        if (m_hasViolations || super.hasUnresolvedErrorIssues())
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean hasUnresolvedWarningIssues()
    {
        // A set deprecations flag counts as an unresolved warning, just as violations count as
        // errors.
        if (m_hasDeprecations || super.hasUnresolvedWarningIssues())
        {
            return true;
        }
        return false;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";

        // Visitors that know architecture files get the specific callback; any other visitor falls
        // back to the inherited handling.
        if (visitor instanceof ArchitectureFile.IVisitor)
        {
            ((ArchitectureFile.IVisitor) visitor).visitArchitectureFile(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
