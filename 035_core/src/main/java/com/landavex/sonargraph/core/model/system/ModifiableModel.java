/*
 * A file-backed virtual model that sits on a parent virtual model and holds resolutions, that is
 * to-do and refactoring definitions, as children. It connects those resolutions to issues through
 * a resolution matcher and applies refactorings through a refactoring processor. Issue queries and
 * removals combine this model's own issues with the parent model's issues, while notifications
 * about changed issues and refactorings go to the parent. Resolutions are applied in a fixed
 * order: setNeedsApplication, then startApplication, then applyRefactoringResolutions and
 * applyNonRefactoringResolutions, then finishApplication, with ApplicationData collecting
 * before/after records in between. File lifecycle events are reported to an
 * IModifiablePathListener, and refactoring effects are kept in a RefactoringStateHandler.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.GeneratedNamedElementRefactoringIssue;
import com.landavex.sonargraph.core.model.element.IIssue;
import com.landavex.sonargraph.core.model.element.IResolution;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.IssueType;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.RefactoringState;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.IBaseDirectory;
import com.landavex.sonargraph.core.model.path.IModifiablePathListener;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.IRefactoringProcessor;
import com.landavex.sonargraph.core.model.refactoring.MoveRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.RefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.RefactoringStateHandler;
import com.landavex.sonargraph.core.model.refactoring.RefactoringType;
import com.landavex.sonargraph.core.model.refactoring.RenameRefactoringDefinition;
import com.landavex.sonargraph.core.model.resolution.GeneratedIssueBasedTaskDefinition;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.resolution.ToDoDefinition;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.foundation.utilities.Version;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The parent must be a VirtualModel, because every delegating issue method casts it through
 * getParentProductionModel. Some ancestor must also implement IBaseDirectory, or the relative path
 * cannot be computed in the constructor or in reallocate.
 */
public final class ModifiableModel extends VirtualModel implements IPersistableVirtualModel
{
    /**
     * Used only by removeIssues, to warn when an issue is found neither in the parent model nor in
     * this model.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ModifiableModel.class);

    /**
     * Records what the refactoring processor did to elements, and backs mapElement, getOriginal
     * and getRefactoringState. It is cleared whenever refactorings are reset wholesale, in
     * resetResolutions and in startApplication.
     */
    private final RefactoringStateHandler m_refactoringStateHandler = new RefactoringStateHandler();
    /**
     * Receives the created, deleted, modified, saved, reloaded and additionalInformationModified
     * events for this model's file.
     */
    private final IModifiablePathListener m_listener;
    private final IResolutionMatcher m_matcher;
    private final IRefactoringProcessor m_refactoringProcessor;
    /**
     * Computed once in the constructor and never reassigned. It is returned as both the name and
     * the identifying path, seeds the file id, and lets reallocate rebuild m_file after the base
     * directory changes.
     */
    private final String m_relPath;
    /**
     * The -1 default is always overwritten in the constructor by the file's last-modified time. It
     * is refreshed later by resetTimestamp or by reloaded.
     */
    private long m_timestamp = -1L;
    private Version m_version = Version.create(0, 0, 0, 0);
    /**
     * The identifying path of the parent, set only when the parent is an IPersistableVirtualModel.
     * While it is null, getBasedOnVirtualModel reports the literal "Parser".
     */
    private String m_basedOnPersistableVirtualModel;
    private boolean m_existsOnDisk;
    private TFile m_file;
    private String m_fileId;
    private String m_description;
    /**
     * Changed through setNeedsSave, which also notifies the listener, or cleared by reloaded,
     * which sends a reloaded event instead of saved.
     */
    private boolean m_needsSave;

    /**
     * True only while removeIssuesOfInvalidElements runs. During that window issueRemoved also
     * handles generated issues, which it otherwise ignores.
     */
    private boolean m_inRemoveIssuesOfInvalidElements;

    /**
     * Non-null exactly from setNeedsApplication until finishApplication, and needsApplication
     * reports whether it is set. The apply methods collect before/after issue and refactoring
     * records into it and hand it back through consume.
     */
    private ApplicationData m_applicationData;

    /**
     * The order matters. super(parent) links the parent first, so the IBaseDirectory lookup can
     * succeed. The relative path must exist before the file id is derived from it, and the
     * listener is told last, once every field is set.
     */
    public ModifiableModel(VirtualModel parent, TFile file, IResolutionMatcher matcher, IModifiablePathListener listener, IRefactoringProcessor refactoringProcessor)
    {
        super(parent);
        assert parent != null : "Parameter 'parent' of method 'ModifiableModel' must not be null";
        assert file != null : "Parameter 'file' of method 'ModifiableModel' must not be null";
        assert file.isAbsolute() : "Not an absolute file: " + file;
        assert matcher != null : "Parameter 'matcher' of method 'ModifiableModel' must not be null";
        assert listener != null : "Parameter 'listener' of method 'ModifiableModel' must not be null";
        assert refactoringProcessor != null : "Parameter 'refactoringProcessor' of method 'ModifiableModel' must not be null";

        // The file is normalized before the timestamp and relative path are taken, so all later
        // path work uses the normalized form. Existence is read from the argument as passed.
        m_file = file.getNormalizedFile();
        m_timestamp = m_file.lastModified();
        m_existsOnDisk = file.exists();

        m_matcher = matcher;
        m_listener = listener;
        m_refactoringProcessor = refactoringProcessor;

        final IBaseDirectory baseDir = getParent(IBaseDirectory.class);
        assert baseDir != null : "'baseDir' of method 'reallocate' must not be null";

        // This relative path is fixed for the model's lifetime. Changing it would change getName,
        // getIdentifyingPath and the seed of every file id created later.
        m_relPath = FileUtility.calculateRelativePath(m_file, baseDir.getDirectoryFile());

        // Only a persistable parent has an identifying path to record. For any other parent the
        // field stays null.
        if (parent instanceof IPersistableVirtualModel)
        {
            m_basedOnPersistableVirtualModel = ((IPersistableVirtualModel) parent).getIdentifyingPath();
        }

        // Each construction produces a fresh time-based id seeded by the relative path, so two
        // models created for the same path get different ids.
        createNewFileId();

        m_listener.created(this);
    }

    @Override
    public NamedElement getNamedElement()
    {
        return this;
    }

    @Override
    public void setVersion(Version version)
    {
        assert version != null : "Parameter 'version' of method 'setVersion' must not be null";
        m_version = version;
    }

    public Version getVersion()
    {
        return m_version;
    }

    /**
     * Never returns null. When no persistable parent has been recorded, the fixed name "Parser"
     * stands in.
     */
    @Override
    public String getBasedOnVirtualModel()
    {
        return (m_basedOnPersistableVirtualModel != null) ? m_basedOnPersistableVirtualModel : "Parser";
    }

    @Override
    public String getBasedOnPersistableVirtualModel()
    {
        return m_basedOnPersistableVirtualModel;
    }

    /**
     * Null is accepted and clears the reference, but an empty string fails the assertion.
     */
    @Override
    public void setBasedOnPersistableVirtualModel(String basedOn)
    {
        assert (basedOn == null || !basedOn.isEmpty()) : "Parameter 'basedOn' of method 'setBasedOnPersistableVirtualModel' must not be empty if not null";
        m_basedOnPersistableVirtualModel = basedOn;
    }

    /**
     * The based-on path is refreshed only when the new parent is persistable. Moving under a
     * non-persistable parent keeps the previously recorded path.
     */
    @Override
    public void setParent(NamedElement parent)
    {
        super.setParent(parent);
        if (parent instanceof IPersistableVirtualModel)
        {
            m_basedOnPersistableVirtualModel = ((IPersistableVirtualModel) parent).getIdentifyingPath();
        }
    }

    /**
     * The based-on path changes only when the superclass reports that the parent really changed.
     * The result of super.changeParent is passed through unchanged.
     */
    @Override
    public boolean changeParent(NamedElement parent, boolean updateChildRelationship)
    {
        assert parent != null : "Parameter 'parent' of method 'changeParent' must not be null";
        final boolean parentChanged = super.changeParent(parent, updateChildRelationship);
        if (parentChanged && parent instanceof IPersistableVirtualModel)
        {
            m_basedOnPersistableVirtualModel = ((IPersistableVirtualModel) parent).getIdentifyingPath();
        }
        return parentChanged;
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    /**
     * The listener is told before super.remove runs, so it sees the model while it is still
     * attached to its parent.
     */
    @Override
    public void remove()
    {
        m_listener.deleted(this);
        super.remove();
    }

    /**
     * Same order as remove: the deleted event goes out before the superclass detaches the model
     * along with its removed parent.
     */
    @Override
    public void parentRemoved()
    {
        m_listener.deleted(this);
        super.parentRemoved();
    }

    @Override
    public String getFileId()
    {
        return m_fileId;
    }

    @Override
    public boolean existsOnDisk()
    {
        return m_existsOnDisk;
    }

    /**
     * The listener fires only on an actual change. Setting the same value twice sends one event at
     * most.
     */
    public void setExistsOnDisk(boolean exists)
    {
        if (exists != m_existsOnDisk)
        {
            m_existsOnDisk = exists;
            m_listener.additionalInformationModified(this);
        }
    }

    @Override
    public long getTimestamp()
    {
        return m_timestamp;
    }

    /**
     * Reads the last-modified time of the current m_file, which reallocate may have replaced since
     * construction.
     */
    @Override
    public void resetTimestamp()
    {
        m_timestamp = getFile().lastModified();
    }

    /**
     * Returns the relative path rather than the file name; getShortName gives the file name alone.
     */
    @Override
    public String getName()
    {
        return m_relPath;
    }

    @Override
    public String getShortName()
    {
        return getFile().getName();
    }

    @Override
    @Property
    public String getDescription()
    {
        return m_description;
    }

    @Override
    public void setDescription(String description)
    {
        m_description = description;
    }

    @Override
    public TFile getFile()
    {
        return m_file;
    }

    @Override
    @Property
    public String getIdentifyingPath()
    {
        return m_relPath;
    }

    @Override
    public IFileType getFileType()
    {
        return CoreFileType.MODEL;
    }

    @Override
    @Property
    public String getAbsolutePath()
    {
        return getFile().getNormalizedAbsolutePath();
    }

    /**
     * Rebuilds the absolute file from whatever base directory is the ancestor now, plus the fixed
     * relative path. For example, relative path models/a under a moved base directory gives the
     * new directory's models/a. The timestamp is left alone; resetTimestamp refreshes it.
     */
    @Override
    public void reallocate()
    {
        final IBaseDirectory baseDir = getParent(IBaseDirectory.class);
        assert baseDir != null : "'baseDir' of method 'reallocate' must not be null";
        assert FileUtility.isRelativePath(m_relPath);

        m_file = new TFile(baseDir.getDirectoryFile(), m_relPath).getNormalizedAbsoluteFile();
    }

    /**
     * Every call replaces the id with a new time-based one derived from the relative path.
     */
    @Override
    public void createNewFileId()
    {
        m_fileId = StringUtility.createTimebasedId(m_relPath);
    }

    @Override
    public boolean needsSave()
    {
        return m_needsSave;
    }

    /***
     * Marks the model as reloaded. The member 'needs save' is reset
     * and the timestamp is updated.
     *
     * @param timestamp the new timestamp
     */
    public void reloaded(long timestamp)
    {
        // Unlike setNeedsSave(false), this sets the timestamp and sends a reloaded event rather
        // than a saved event.
        m_timestamp = timestamp;
        m_needsSave = false;
        m_listener.reloaded(this);
    }

    /**
     * The listener is notified on every call, even when the value does not change: true sends
     * modified and false sends saved.
     */
    @Override
    public void setNeedsSave(boolean needsSave)
    {
        m_needsSave = needsSave;
        if (m_needsSave)
        {
            m_listener.modified(this);
        }
        else
        {
            m_listener.saved(this);
        }
    }

    @Override
    public boolean isModifiable()
    {
        return true;
    }

    /**
     * The children are copied into a new list while holding this model's monitor. Callers can then
     * iterate the copy while addChild and removeChild, which take the same monitor, change the
     * real list.
     */
    @Override
    public List<NamedElement> getChildrenList()
    {
        List<NamedElement> result = new ArrayList<>();
        synchronized (this)
        {
            result.addAll(super.getChildrenList());
        }
        return result;
    }

    @Override
    public void addChild(NamedElement child)
    {
        synchronized (this)
        {
            super.addChild(child);
        }
    }

    @Override
    public void removeChild(NamedElement child)
    {
        synchronized (this)
        {
            super.removeChild(child);
        }
    }

    public IResolutionMatcher getResolutionMatcher()
    {
        return m_matcher;
    }

    /**
     * Every delegating issue method relies on this cast. The assertion documents that the parent
     * must be a non-null VirtualModel.
     */
    private VirtualModel getParentProductionModel()
    {
        final NamedElement parent = getParent();
        assert parent != null && (parent instanceof VirtualModel) : "Unexpected class in method 'getParentProductionModel': " + parent;
        return (VirtualModel) parent;
    }

    /**
     * Each issue is first looked up in the parent model's store and only then in this model's own
     * store. If both removals report not found, a warning with the current call stack is logged
     * and the loop continues.
     */
    private void removeIssues(List<IIssue> issueAccessors)
    {
        assert issueAccessors != null : "Parameter 'issueAccessors' of method 'removeIssues' must not be null";
        for (IIssue next : issueAccessors)
        {
            // The casts assume that every accessor is an Issue whose affected element is an
            // ElementWithIssues.
            final Issue nextIssue = (Issue) next;
            boolean issueFound = getParentProductionModel().removeElementIssue((ElementWithIssues) nextIssue.getAffectedElement(), nextIssue, false);
            if (!issueFound)
            {
                issueFound = super.removeElementIssue((ElementWithIssues) nextIssue.getAffectedElement(), nextIssue, false);
            }
            if (!issueFound)
            {
                LOGGER.warn("Issue to be removed not found: " + nextIssue.getId() + " - requested from: " + ExceptionUtility.collectAll(new Throwable()));
            }
        }
    }

    /**
     * Collects resolutions of the given class from every ModifiableModel ancestor and then from
     * this model. A null filter selects the unfiltered getChildren variant. Because of this order,
     * the apply methods process ancestor definitions before this model's own.
     */
    private <T extends Resolution> List<T> getAllResolutions(Class<T> resolutionClass, IFilter filter)
    {
        assert resolutionClass != null : "Parameter 'resolutionClass' of method 'getAllResolutions' must not be null";

        List<T> resolutions = new ArrayList<>();

        // Resolutions of parent models are collected first.
        List<ModifiableModel> parentModels = getParents(ModifiableModel.class);
        // Reversing the ancestor list fixes the order in which the ancestors' resolutions enter
        // the result; this model's own resolutions are always appended after all of them.
        Collections.reverse(parentModels);
        for (VirtualModel nextParentModel : parentModels)
        {
            resolutions.addAll((filter != null) ? nextParentModel.getChildren(filter, resolutionClass) : nextParentModel.getChildren(resolutionClass));
        }
        resolutions.addAll((filter != null) ? getChildren(filter, resolutionClass) : getChildren(resolutionClass));

        return resolutions;
    }

    @Override
    public <T extends Resolution> List<T> getResolutions(Class<T> resolutionClass)
    {
        assert resolutionClass != null : "Parameter 'resolutionClass' of method 'getResolutions' must not be null";
        return getAllResolutions(resolutionClass, null);
    }

    /**
     * Resets every visible resolution and reports all the issues they released in one
     * issuesRemoved call. Only generated task definitions also have their issues deleted from the
     * stores, because those issues exist only for the definition. If there are no resolutions at
     * all, the method returns before the refactoring state is cleared.
     */
    public void resetResolutions()
    {
        final List<Resolution> resolutions = getAllResolutions(Resolution.class, null);
        if (resolutions.isEmpty())
        {
            return;
        }

        List<Issue> issuesRemoved = new ArrayList<>();
        boolean refactoringModified = false;
        for (Resolution nextResolution : resolutions)
        {
            final List<IIssue> issueAccessors = nextResolution.reset();
            if (!issueAccessors.isEmpty())
            {
                // Issues released by a plain resolution stay in the model and only lose their
                // resolution. Issues released by a generated task definition are deleted outright.
                if (nextResolution instanceof GeneratedIssueBasedTaskDefinition)
                {
                    if (nextResolution instanceof RefactoringDefinition)
                    {
                        // Only a refactoring definition that actually released issues triggers the
                        // single refactoringsModified notification at the end.
                        refactoringModified = true;
                    }

                    removeIssues(issueAccessors);
                }

                for (IIssue nextIssueAccessor : issueAccessors)
                {
                    issuesRemoved.add((Issue) nextIssueAccessor);
                }
            }
        }

        if (!issuesRemoved.isEmpty())
        {
            issuesRemoved(issuesRemoved);
        }

        if (refactoringModified)
        {
            refactoringsModified();
        }

        // The recorded refactoring state is dropped last, after all definitions have given up
        // their issues.
        m_refactoringStateHandler.reset();
    }

    /**
     * Binds one issue to the resolution and returns its affected element. The assertion forbids
     * binding an issue to the resolution it already has. The affected element must be an
     * ElementWithIssues for the callers' casts to hold.
     */
    private ElementWithIssues setResolution(Resolution resolution, Issue issue)
    {
        assert resolution != null : "Parameter 'resolution' of method 'setResolution' must not be null";
        assert issue != null : "Parameter 'issue' of method 'setResolution' must not be null";
        assert issue.getResolution() != resolution : "Already resolved by resolution: " + issue + " - " + resolution;

        final Element nextAffectedElement = issue.getAffectedElement();
        assert nextAffectedElement != null && (nextAffectedElement instanceof ElementWithIssues) : "Unexpected class in method 'setResolution': "
                + nextAffectedElement;
        issue.setResolution(resolution);

        return (ElementWithIssues) nextAffectedElement;
    }

    /**
     * Only binds the issues. Unlike connectRefactoringDefinition, it sends no issuesAdded or
     * refactoringsModified notification.
     */
    public void connectToDoDefinition(ToDoDefinition toDoDefinition, List<Issue> issues)
    {
        assert toDoDefinition != null : "Parameter 'toDoDefinition' of method 'connectToDoDefinition' must not be null";
        assert issues != null && !issues.isEmpty() : "Parameter 'issues' of method 'connectToDoDefinition' must not be empty";
        issues.forEach(i -> setResolution(toDoDefinition, i));
    }

    /**
     * Binds the matched issues to the definition and sorts their affected elements into named
     * elements and dependencies. It then has the refactoring processor apply the definition to
     * those elements and to the unmatched names. Any extra elements the processor returns each get
     * a copy of the first named-element issue.
     */
    private void connectAndApplyRefactoringDefinition(RefactoringDefinition refactoringDefinition, List<Issue> issues,
            List<String> nonMatchingNamedElementFqNames, List<Pair<String, String>> nonMatchingDependencyFqNames)
    {
        assert refactoringDefinition != null : "Parameter 'refactoringDefinition' of method 'connectAndApplyRefactoringDefinition' must not be null";
        assert issues != null : "Parameter 'issues' of method 'connectAndApplyRefactoringDefinition' must not be null";
        assert nonMatchingNamedElementFqNames != null : "Parameter 'nonMatchingNamedElementFqNames' of method 'connectAndApplyRefactoringDefinition' must not be null";
        assert nonMatchingDependencyFqNames != null : "Parameter 'nonMatchingDependencyFqNames' of method 'connectAndApplyRefactoringDefinition' must not be null";

        final List<NamedElement> matchedNamedElements = new ArrayList<>();
        final List<Dependency> matchedDependencies = new ArrayList<>();
        Set<NamedElement> additionalToReceiveIssue = null;
        GeneratedNamedElementRefactoringIssue issueToBeCopied = null;

        for (Issue nextIssue : issues)
        {
            final ElementWithIssues nextAffectedElement = setResolution(refactoringDefinition, nextIssue);
            if (nextAffectedElement instanceof NamedElement)
            {
                matchedNamedElements.add((NamedElement) nextAffectedElement);

                // Only the first issue on a named element is kept as the template for copies, and
                // it must be a generated named-element refactoring issue. If only dependencies
                // matched, nothing can be copied later.
                if (issueToBeCopied == null)
                {
                    assert nextIssue instanceof GeneratedNamedElementRefactoringIssue : "Unexpected class in method 'connectAndApplyRefactoringDefinition': "
                            + nextIssue;
                    issueToBeCopied = (GeneratedNamedElementRefactoringIssue) nextIssue;
                }
            }
            else
            {
                assert nextAffectedElement instanceof Dependency : "Unexpected class in method 'connectAndApplyRefactoringDefinition': " + nextAffectedElement;
                matchedDependencies.add((Dependency) nextAffectedElement);
            }
        }

        final RefactoringType refactoringType = refactoringDefinition.getRefactoringType();
        switch (refactoringType)
        {
        case NONE:
            assert false : "Unexpected refactoring type: " + refactoringType;
            break;

        // DELETE is the only type that receives the matched dependencies and the unmatched
        // dependency names. The move and rename types assert that no dependency matched.
        case DELETE:
            additionalToReceiveIssue = m_refactoringProcessor.delete((DeleteRefactoringDefinition) refactoringDefinition, matchedNamedElements, matchedDependencies,
                    nonMatchingNamedElementFqNames, nonMatchingDependencyFqNames, m_refactoringStateHandler);
            break;

        case MOVE: {
            assert matchedDependencies.isEmpty() : "No refactored dependencies expected";
            final MoveRefactoringDefinition moveRefactoringDefinition = (MoveRefactoringDefinition) refactoringDefinition;
            additionalToReceiveIssue = m_refactoringProcessor.move(moveRefactoringDefinition, matchedNamedElements, nonMatchingNamedElementFqNames,
                    m_refactoringStateHandler);
        }
            break;

        case RENAME:
            assert matchedDependencies.isEmpty() : "No refactored dependencies expected";
            additionalToReceiveIssue = m_refactoringProcessor.rename((RenameRefactoringDefinition) refactoringDefinition, matchedNamedElements,
                    nonMatchingNamedElementFqNames, m_refactoringStateHandler);
            break;

        case MOVE_RENAME: {
            assert matchedDependencies.isEmpty() : "No refactored dependencies expected";
            final MoveRenameRefactoringDefinition moveRenameRefactoringDefinition = (MoveRenameRefactoringDefinition) refactoringDefinition;
            additionalToReceiveIssue = m_refactoringProcessor.moveRename(moveRenameRefactoringDefinition, matchedNamedElements, nonMatchingNamedElementFqNames,
                    m_refactoringStateHandler);
        }
            break;

        default:
            assert false : "Unhandled refactoring type: " + refactoringType;
            break;
        }

        // Copies are made only when the processor returned a non-empty set and a template exists.
        // Each copy gets a key built from the template's issue id name, the definition's assignee
        // and its priority name, and is bound to the same definition.
        if (additionalToReceiveIssue != null && (!additionalToReceiveIssue.isEmpty()) && issueToBeCopied != null)
        {
            for (NamedElement next : additionalToReceiveIssue)
            {
                final GeneratedNamedElementRefactoringIssue nextIssue = issueToBeCopied.copy(GeneratedIssueBasedTaskDefinition.createKey(
                        issueToBeCopied.getId().getStandardName(), refactoringDefinition.getAssignee(), refactoringDefinition.getPriority().getStandardName()), next);
                nextIssue.setResolution(refactoringDefinition);
                next.addIssue(nextIssue);
            }
        }
    }

    /**
     * Unmatched-name lists are passed empty, so the processor works only on the given issues'
     * elements. The issuesAdded and refactoringsModified notifications are sent after the model
     * has been updated.
     */
    public void connectRefactoringDefinition(RefactoringDefinition refactoringDefinition, List<Issue> issues)
    {
        assert refactoringDefinition != null : "Parameter 'refactoringDefinition' of method 'connectRefactoringDefinition' must not be null";
        assert issues != null && !issues.isEmpty() : "Parameter 'issues' of method 'connectRefactoringDefinition' must not be empty";
        connectAndApplyRefactoringDefinition(refactoringDefinition, issues, Collections.emptyList(), Collections.emptyList()); // And model update.
        issuesAdded(issues);
        refactoringsModified();
    }

    /**
     * Reads the key from the resolution's single IssueType child. A missing type or an empty key
     * fails the assertions, so every resolution passed here must carry a non-empty issue type key.
     */
    public static String getIssueKey(Resolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'getIssueKey' must not be null";
        final IssueType issueType = resolution.getUniqueChild(IssueType.class);
        assert issueType != null : "'issueType' of method 'getIssueKey' must not be null";
        final String key = issueType.getKey();
        assert key != null && key.length() > 0 : "'key' of method 'getIssueKey' must not be empty";
        return key;
    }

    /**
     * Detaches the to-do definition from its issues. The released issues are recorded as the
     * "before" state in the application data and then deleted from the stores. An empty reset
     * records nothing.
     */
    private void resetTodoDefinition(ToDoDefinition todoDefinition)
    {
        assert todoDefinition != null : "Parameter 'todoDefinition' of method 'resetTodoDefinition' must not be null";
        assert m_applicationData != null : "'m_applicationData' of method 'resetTodoDefinition' must not be null";

        final List<IIssue> issueAccessors = todoDefinition.reset();
        if (!issueAccessors.isEmpty())
        {
            final List<Element> elements = new ArrayList<>(issueAccessors.size());
            final List<Issue> issues = new ArrayList<>(issueAccessors.size());
            for (IIssue nextIssueAccessor : issueAccessors)
            {
                elements.add(nextIssueAccessor.getAffectedElement());
                issues.add((Issue) nextIssueAccessor);
            }
            m_applicationData.addIssuesBefore(issues);
            removeIssues(issueAccessors);
        }
    }

    /**
     * Returns true only when the definition actually released issues, that is, when it had been
     * applied. Those issues and their affected elements are recorded as the "before" state, and
     * the issues are removed. The status info is reset in both branches.
     */
    private boolean resetRefactoringDefinition(RefactoringDefinition refactoringDefinition)
    {
        assert refactoringDefinition != null : "Parameter 'refactoringDefinition' of method 'resetRefactoringDefinition' must not be null";
        assert m_applicationData != null : "'m_applicationData' of method 'resetRefactoringDefinition' must not be null";

        final List<IIssue> issueAccessors = refactoringDefinition.reset();
        if (!issueAccessors.isEmpty())
        {
            final List<Element> elements = new ArrayList<>(issueAccessors.size());
            final List<Issue> issues = new ArrayList<>(issueAccessors.size());
            for (IIssue nextIssueAccessor : issueAccessors)
            {
                elements.add(nextIssueAccessor.getAffectedElement());
                issues.add((Issue) nextIssueAccessor);
            }
            m_applicationData.addIssuesBefore(issues);
            m_applicationData.addRefactoringBefore(refactoringDefinition, elements);
            removeIssues(issueAccessors);
            refactoringDefinition.getStatusInfo().reset();
            return true;
        }
        refactoringDefinition.getStatusInfo().reset();
        return false;
    }

    /**
     * The matcher fills matchedElements and issuesToConnect from both the named-element and the
     * dependency patterns under the definition's issue key. The "after" issues are recorded even
     * when nothing matched, so the application data always receives an entry for each definition.
     */
    private void matchTodoDefinition(ToDoDefinition todoDefinition)
    {
        assert todoDefinition != null : "Parameter 'todoDefinition' of method 'matchTodoDefinition' must not be null";
        assert m_applicationData != null : "'m_applicationData' of method 'matchTodoDefinition' must not be null";

        final String resolutionKey = getIssueKey(todoDefinition);
        final List<Element> matchedElements = new ArrayList<>();
        final List<Issue> issuesToConnect = new ArrayList<>();
        m_matcher.matchNamedElementPatterns(todoDefinition, resolutionKey, matchedElements, issuesToConnect);
        m_matcher.matchDependencyPatterns(todoDefinition, resolutionKey, matchedElements, issuesToConnect);
        if (!issuesToConnect.isEmpty())
        {
            connectToDoDefinition(todoDefinition, issuesToConnect);
        }

        m_applicationData.addIssuesAfter(issuesToConnect);
    }

    /**
     * Also collects the fully qualified names that the patterns named but no element matched.
     * These are handed to the refactoring processor, so a definition can still act on elements
     * that do not exist yet.
     */
    private void matchRefactoringDefinition(RefactoringDefinition refactoringDefinition)
    {
        assert refactoringDefinition != null : "Parameter 'matchRefactoringDefinition' of method 'dep' must not be null";
        assert m_applicationData != null : "'m_applicationData' of method 'matchRefactoringDefinition' must not be null";

        final String resolutionKey = getIssueKey(refactoringDefinition);
        final List<Element> matchedElements = new ArrayList<>();
        final List<Issue> issuesToConnect = new ArrayList<>();
        final List<String> nonMatchingNamedElementFqNames = new ArrayList<>();
        final List<Pair<String, String>> nonMatchingDependencyFqNames = new ArrayList<>();
        m_matcher.matchNamedElementPatterns(refactoringDefinition, resolutionKey, matchedElements, issuesToConnect, nonMatchingNamedElementFqNames);
        m_matcher.matchDependencyPatterns(refactoringDefinition, resolutionKey, matchedElements, issuesToConnect, nonMatchingDependencyFqNames);
        // Called even when no issues matched, so the processor still runs for the non-matching
        // names. The application data then records both the issues and the matched elements as
        // "after".
        connectAndApplyRefactoringDefinition(refactoringDefinition, issuesToConnect, nonMatchingNamedElementFqNames, nonMatchingDependencyFqNames); // And model update.

        m_applicationData.addIssuesAfter(issuesToConnect);
        m_applicationData.addRefactoringAfter(refactoringDefinition, matchedElements);
    }

    /**
     * Requires startApplication to have run. Each refactoring definition is reset and then
     * rematched one at a time, in getAllResolutions order, so later definitions run after the
     * model changes made by earlier ones. consume is called even when there are no refactorings.
     */
    public void applyRefactoringResolutions(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'applyRefactoringResolutions' must not be null";
        assert m_applicationData != null : "'m_applicationData' of method 'applyRefactoringResolutions' must not be null";
        assert m_applicationData.hasBeenStarted() : "Has not been started";

        final List<RefactoringDefinition> refactorings = getAllResolutions(RefactoringDefinition.class, null);
        if (!refactorings.isEmpty())
        {
            workerContext.working("Apply refactoring resolutions", true);

            for (RefactoringDefinition nextRefactoringDefinition : refactorings)
            {
                resetRefactoringDefinition(nextRefactoringDefinition);
                matchRefactoringDefinition(nextRefactoringDefinition);
            }
        }

        m_applicationData.consume(this);
    }

    public void applyNonRefactoringResolutions(IWorkerContext workerContext, boolean generatedIssueBasedTaskDefinitionsOnly)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'applyNonRefactoringResolutions' must not be null";
        assert m_applicationData != null : "'m_applicationData' of method 'applyNonRefactoringResolutions' must not be null";
        assert m_applicationData.hasBeenStarted() : "Has not been started";

        // In this mode only to-do definitions are matched, without resetting them first;
        // startApplication has already reset every to-do definition.
        if (generatedIssueBasedTaskDefinitionsOnly)
        {
            final List<ToDoDefinition> resolutions = getAllResolutions(ToDoDefinition.class, null);
            if (!resolutions.isEmpty())
            {
                workerContext.working("Apply non-refactoring resolutions", true);
                resolutions.forEach(r -> matchTodoDefinition(r));
            }
        }
        else
        {
            // The anonymous filter drops refactoring definitions, which
            // applyRefactoringResolutions handles separately.
            final List<Resolution> resolutions = getAllResolutions(Resolution.class, new IFilter()
            {
                @Override
                public boolean accept(NamedElement namedElement)
                {
                    if (namedElement instanceof RefactoringDefinition)
                    {
                        return false;
                    }
                    return true;
                }
            });

            if (!resolutions.isEmpty())
            {
                workerContext.working("Apply non-refactoring resolutions", true);
                final List<Resolution> nonDynamicResolutions = new ArrayList<>(resolutions.size());

                for (Resolution nextResolution : resolutions)
                {
                    // To-do definitions are matched through patterns. Every other resolution is
                    // reset here and matched afterwards against the existing issues in one batch.
                    if (nextResolution instanceof ToDoDefinition)
                    {
                        final ToDoDefinition nextTodoDefinition = (ToDoDefinition) nextResolution;
                        resetTodoDefinition(nextTodoDefinition);
                        matchTodoDefinition(nextTodoDefinition);
                    }
                    else
                    {
                        nextResolution.reset();
                        nonDynamicResolutions.add(nextResolution);
                    }
                }

                if (!nonDynamicResolutions.isEmpty())
                {
                    // Builds the map key to element to issues from every issue, skipping generated
                    // ones. For example, issues i1 and i2 with key k on element e1 and i3 with key
                    // k on e2 give {k: {e1: [i1, i2], e2: [i3]}}, and the matcher is then called
                    // once per key.
                    final Map<String, Map<ElementWithIssues, List<Issue>>> issuesToMatch = new THashMap<>();
                    for (Issue nextIssue : getAllIssues(false, false, false))
                    {
                        if (nextIssue.getId().getCategory().isGenerated())
                        {
                            continue;
                        }
                        final Map<ElementWithIssues, List<Issue>> elementToIssues = issuesToMatch.computeIfAbsent(nextIssue.getKey(), key -> new THashMap<>());
                        final ElementWithIssues affectedElement = (ElementWithIssues) nextIssue.getAffectedElement();
                        final List<Issue> issues = elementToIssues.computeIfAbsent(affectedElement, e -> new ArrayList<Issue>());
                        issues.add(nextIssue);
                    }

                    // One set of matched issues is shared across all per-key matcher calls in this
                    // pass.
                    final Set<Issue> matchedIssues = new THashSet<>();
                    for (Map.Entry<String, Map<ElementWithIssues, List<Issue>>> nextEntry : issuesToMatch.entrySet())
                    {
                        m_matcher.matchNonGeneratedResolutions(nonDynamicResolutions, nextEntry.getKey(), nextEntry.getValue(), matchedIssues);
                    }
                }
            }
        }

        m_applicationData.consume(this);
    }

    /**
     * Must not be called while an application is already pending. The given resolutions are reset
     * and removed when startApplication runs.
     */
    public void setNeedsApplication(List<Resolution> toBeDeleted)
    {
        assert toBeDeleted != null : "Parameter 'toBeDeleted' of method 'setNeedsApplication' must not be null";
        assert m_applicationData == null : "Parameter 'm_applicationData' of method 'setNeedsApplication' must  be null";
        m_applicationData = new ApplicationData(toBeDeleted);
    }

    public void setNeedsApplication()
    {
        assert m_applicationData == null : "Parameter 'm_applicationData' of method 'setNeedsApplication' must  be null";
        m_applicationData = new ApplicationData();
    }

    /**
     * True exactly while application data exists, which is from setNeedsApplication until
     * finishApplication.
     */
    public boolean needsApplication()
    {
        if (m_applicationData != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Starts the application and deletes the pending resolutions, each reset in the way that suits
     * its kind before remove. It then resets all remaining to-do definitions. Refactorings are
     * reset, and the refactoring state cleared, only when the caller asks for it or a deleted
     * refactoring had been applied.
     */
    public void startApplication(boolean resetRefactorings)
    {
        assert needsApplication() : "Does not need to be applied in 'startApplication': " + this;
        m_applicationData.start();

        boolean appliedRefactoringResolutionDeleted = false;
        for (Resolution nextResolutionToBeDeleted : m_applicationData.getToBeDeleted())
        {
            if (nextResolutionToBeDeleted instanceof RefactoringDefinition)
            {
                final RefactoringDefinition refactoringDefinition = (RefactoringDefinition) nextResolutionToBeDeleted;
                // resetRefactoringDefinition returns true only when the deleted definition had
                // released issues, meaning it had been applied.
                if (resetRefactoringDefinition(refactoringDefinition))
                {
                    appliedRefactoringResolutionDeleted = true;
                }
            }
            else if (nextResolutionToBeDeleted instanceof ToDoDefinition)
            {
                resetTodoDefinition((ToDoDefinition) nextResolutionToBeDeleted);
            }
            else
            {
                nextResolutionToBeDeleted.reset();
            }
            nextResolutionToBeDeleted.remove();
        }

        final List<ToDoDefinition> todoDefinitions = getAllResolutions(ToDoDefinition.class, null);
        for (ToDoDefinition nextTodoDefinition : todoDefinitions)
        {
            resetTodoDefinition(nextTodoDefinition);
        }

        // A full refactoring reset leaves every refactoring definition unapplied, so
        // applyRefactoringResolutions must rematch all of them.
        if (resetRefactorings || appliedRefactoringResolutionDeleted)
        {
            final List<RefactoringDefinition> refactoringDefinitions = getAllResolutions(RefactoringDefinition.class, null);
            for (RefactoringDefinition nextRefactoringDefinition : refactoringDefinitions)
            {
                resetRefactoringDefinition(nextRefactoringDefinition);
            }
            m_refactoringStateHandler.reset();
        }
    }

    /**
     * Requires a started application whose before/after records were all taken by consume in the
     * apply methods. The application data is cleared before every resolution gets
     * finishModification, so needsApplication already reports false while those calls run.
     */
    public void finishApplication(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishApplication' must not be null";
        assert needsApplication() : "Does not need to be applied in 'finishApplication': " + this;
        assert m_applicationData.hasBeenStarted() : "Has not been started";
        assert !m_applicationData.hasBeforeAfterInfo() : "There is still application data to be consumed in '': " + this;

        workerContext.working("Finish model application", true);

        m_applicationData = null;

        getAllResolutions(Resolution.class, null).forEach(r -> r.finishModification());
    }

    /**
     * Generated issues are ignored except during removeIssuesOfInvalidElements. In the handled
     * cases the issue is first detached from its resolution and then reported through
     * issuesRemoved.
     */
    @Override
    protected void issueRemoved(Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'issueRemoved' must not be null";
        if (!issue.getId().getCategory().isGenerated() || m_inRemoveIssuesOfInvalidElements)
        {
            final IResolution resolution = issue.getResolution();
            if (resolution != null)
            {
                assert resolution instanceof Resolution : "Unexpected class in method 'issueRemoved': " + resolution;
                ((Resolution) resolution).reset(issue);
            }

            issuesRemoved(Collections.singletonList(issue));
        }
    }

    /**
     * Groups the new issues by key and issue id, keeping first-seen order, and matches each
     * non-generated group against the resolutions whose issue type matches that key. For example,
     * a and b (key k, id X) on e1, c (k, X) on e2 and d (k2, Y) on e2 give {(k,X): {e1: [a, b],
     * e2: [c]}, (k2,Y): {e2: [d]}}.
     */
    @Override
    protected void issuesAdded(Map<ElementWithIssues, List<Issue>> issuesMap)
    {
        assert issuesMap != null && !issuesMap.isEmpty() : "Parameter 'issuesMap' of method 'issuesAdded' must not be empty";

        final Map<StrictPair<String, IIssueId>, Map<ElementWithIssues, List<Issue>>> idToIssuesMap = new LinkedHashMap<>();

        for (Map.Entry<ElementWithIssues, List<Issue>> nextEntry : issuesMap.entrySet())
        {
            final ElementWithIssues element = nextEntry.getKey();
            final List<Issue> issues = nextEntry.getValue();

            for (Issue nextIssue : issues)
            {
                final Map<ElementWithIssues, List<Issue>> issuesOfIdMap = idToIssuesMap.computeIfAbsent(new StrictPair<>(nextIssue.getKey(), nextIssue.getId()),
                        id -> new LinkedHashMap<>());
                final List<Issue> issuesOfId = issuesOfIdMap.computeIfAbsent(element, e -> new ArrayList<>(1));
                issuesOfId.add(nextIssue);
            }
        }

        // Now we can handle all new issues
        for (Map.Entry<StrictPair<String, IIssueId>, Map<ElementWithIssues, List<Issue>>> nextIdToElementIssues : idToIssuesMap.entrySet())
        {
            final String key = nextIdToElementIssues.getKey().getFirst();
            final IIssueId issueId = nextIdToElementIssues.getKey().getSecond();

            if (issueId.getCategory().isGenerated())
            {
                // Groups with a generated id are skipped entirely, so their issues are neither
                // matched here nor reported through issuesAdded.
                continue; // Generated issues cannot match with resolutions
            }

            // The resolutions are fetched again for each group because the filter depends on that
            // group's key. Generated task definitions are always excluded.
            final List<Resolution> resolutions = getAllResolutions(Resolution.class, new IFilter()
            {
                @Override
                public boolean accept(NamedElement namedElement)
                {
                    if (namedElement instanceof GeneratedIssueBasedTaskDefinition)
                    {
                        return false;
                    }
                    else if (((Resolution) namedElement).getIssueType().matches(key))
                    {
                        return true;
                    }
                    return false;
                }
            });

            final Map<ElementWithIssues, List<Issue>> elementToIssues = nextIdToElementIssues.getValue();
            if (!resolutions.isEmpty())
            {
                m_matcher.matchNonGeneratedResolutions(resolutions, key, elementToIssues, new THashSet<>());
            }

            // Every issue of a matched group is reported, whether or not the matcher bound a
            // resolution to it.
            final List<Issue> issuesAdded = new ArrayList<>();
            elementToIssues.entrySet().stream().forEach(entry -> issuesAdded.addAll(entry.getValue()));
            issuesAdded(issuesAdded);
        }
    }

    /**
     * For a single issue the filter excludes generated task definitions but does not check the
     * issue key; matching by key is left to the matcher. Generated issues are neither matched nor
     * reported.
     */
    @Override
    protected void issueAdded(Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'issueAdded' must not be null";

        if (!issue.getId().getCategory().isGenerated())
        {
            final List<Resolution> resolutions = getAllResolutions(Resolution.class, new IFilter()
            {
                @Override
                public boolean accept(NamedElement namedElement)
                {
                    if (namedElement instanceof GeneratedIssueBasedTaskDefinition)
                    {
                        return false;
                    }
                    return true;
                }
            });

            if (!resolutions.isEmpty())
            {
                m_matcher.matchNonGeneratedResolutions(resolutions, issue, new THashSet<>());
            }
            issuesAdded(Collections.singletonList(issue));
        }
    }

    /**
     * Parser-model issues are stored in the parent model and all other issues in this model. The
     * combined queries below read both stores back.
     */
    @Override
    public synchronized void addElementIssue(ElementWithIssues element, Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'addElementIssue' must not be null";
        if (issue.getId().isParserModelIssue())
        {
            getParentProductionModel().addElementIssue(element, issue);
        }
        else
        {
            super.addElementIssue(element, issue);
        }
    }

    /**
     * Sets the flag for the duration of the superclass pass, so issueRemoved also processes
     * generated issues removed in it.
     */
    @Override
    synchronized void removeIssuesOfInvalidElements()
    {
        m_inRemoveIssuesOfInvalidElements = true;
        super.removeIssuesOfInvalidElements();
        m_inRemoveIssuesOfInvalidElements = false;
    }

    /**
     * Returns true if either this model's store or the parent model's store has a matching issue.
     * This model is checked first.
     */
    @Override
    public synchronized boolean hasElementIssues(ElementWithIssues element, Severity severity)
    {
        if (super.hasElementIssues(element, severity))
        {
            return true;
        }

        if (getParentProductionModel().hasElementIssues(element, severity))
        {
            return true;
        }

        return false;
    }

    /**
     * Same combination of stores as hasElementIssues: this model first, then the parent model.
     */
    @Override
    public synchronized boolean hasUnresolvedIssues(IssueCategory category)
    {
        if (super.hasUnresolvedIssues(category))
        {
            return true;
        }

        if (getParentProductionModel().hasUnresolvedIssues(category))
        {
            return true;
        }

        return false;
    }

    @Override
    public synchronized boolean hasElementIssues(ElementWithIssues element, IssueCategory category)
    {
        if (super.hasElementIssues(element, category))
        {
            return true;
        }

        if (getParentProductionModel().hasElementIssues(element, category))
        {
            return true;
        }

        return false;
    }

    @Override
    public synchronized boolean hasElementIssues(ElementWithIssues element, IIssueId... issueIds)
    {
        if (super.hasElementIssues(element, issueIds))
        {
            return true;
        }

        if (getParentProductionModel().hasElementIssues(element, issueIds))
        {
            return true;
        }

        return false;
    }

    /**
     * Returns a new list with the parent model's issues first, followed by this model's own
     * issues.
     */
    @Override
    public synchronized Collection<Issue> getAllIssues(boolean includingForDeletedElements, boolean includingExcluded, boolean includePreviewOnly)
    {
        final List<Issue> issues = new ArrayList<>(getParentProductionModel().getAllIssues(includingForDeletedElements, includingExcluded, includePreviewOnly));
        issues.addAll(super.getAllIssues(includingForDeletedElements, includingExcluded, includePreviewOnly));
        return issues;
    }

    /**
     * True if either store holds such an issue; the parent model is asked only when this model has
     * none.
     */
    @Override
    public synchronized boolean nonExcludedNonPreviewIssuesWithoutResolutionsExist()
    {
        if (super.nonExcludedNonPreviewIssuesWithoutResolutionsExist())
        {
            return true;
        }

        if (getParentProductionModel().nonExcludedNonPreviewIssuesWithoutResolutionsExist())
        {
            return true;
        }

        return false;
    }

    /**
     * Same order as getAllIssues: the parent model's issues for the element first, then this
     * model's own.
     */
    @Override
    protected synchronized List<Issue> getAllElementIssues(ElementWithIssues element)
    {
        assert element != null : "Parameter 'element' of method 'getElementIssues' must not be null";
        final List<Issue> issues = new ArrayList<>(getParentProductionModel().getAllElementIssues(element));
        issues.addAll(super.getAllElementIssues(element));
        return issues;
    }

    /**
     * Issues are removed from both stores, the parent model's first, so none can remain in either.
     */
    @Override
    public synchronized void removeElementIssues(ElementWithIssues element)
    {
        assert element != null : "Parameter 'element' of method 'removeIssues' must not be null";
        getParentProductionModel().removeElementIssues(element);
        super.removeElementIssues(element);
    }

    @Override
    public synchronized void removeElementIssues(IIssueId... ids)
    {
        getParentProductionModel().removeElementIssues(ids);
        super.removeElementIssues(ids);
    }

    @Override
    public synchronized void removeElementIssues(ElementWithIssues element, IIssueId... ids)
    {
        assert element != null : "Parameter 'element' of method 'removeElementIssues' must not be null";
        getParentProductionModel().removeElementIssues(element, ids);
        super.removeElementIssues(element, ids);
    }

    /**
     * Lists only the ParserModel ancestor and this model, in that order; intermediate models in
     * the chain are not included.
     */
    @Override
    protected List<VirtualModel> visitIssuesOfProductionVirtualModels()
    {
        final ParserModel parserModel = getParent(ParserModel.class);
        assert parserModel != null : "'parserModel' of method 'visitIssuesOfProductionVirtualModels' must not be null";
        return Arrays.asList(parserModel, this);
    }

    /**
     * Refactoring lookups all go to the state handler, so they reflect only refactorings applied
     * since its last reset.
     */
    @Override
    public <T extends ElementWithIssues> T mapElement(T element)
    {
        return m_refactoringStateHandler.mapElement(element);
    }

    @Override
    public RefactoringState getRefactoringState(Element element)
    {
        return m_refactoringStateHandler.getRefactoringState(element);
    }

    @Override
    public <T extends ElementWithIssues> T getOriginal(T element)
    {
        return m_refactoringStateHandler.<T> getOriginal(element);
    }

    /**
     * Passes the removal on to the refactoring state handler.
     */
    @Override
    public void elementRemoved(Element element)
    {
        assert element != null : "Parameter 'element' of method 'elementRemoved' must not be null";

        m_refactoringStateHandler.elementRemoved(element);
    }

    /**
     * Issue and refactoring change notifications, issue deltas and modification flags are
     * forwarded to the parent model, so a chain of models shares one record kept further up the
     * chain.
     */
    @Override
    public void issuesAdded(List<Issue> issues)
    {
        getParentProductionModel().issuesAdded(issues);
    }

    @Override
    public void issuesRemoved(List<Issue> issues)
    {
        getParentProductionModel().issuesRemoved(issues);
    }

    @Override
    public IssueDelta consumeIssueDelta()
    {
        return getParentProductionModel().consumeIssueDelta();
    }

    @Override
    public boolean haveIssuesBeenModified()
    {
        return getParentProductionModel().haveIssuesBeenModified();

    }

    @Override
    public void refactoringsModified()
    {
        getParentProductionModel().refactoringsModified();
    }

    @Override
    public boolean haveRefactoringsBeenModified()
    {
        return getParentProductionModel().haveRefactoringsBeenModified();
    }

    @Override
    public boolean consumeRefactoringsModified()
    {
        return getParentProductionModel().consumeRefactoringsModified();
    }

}
