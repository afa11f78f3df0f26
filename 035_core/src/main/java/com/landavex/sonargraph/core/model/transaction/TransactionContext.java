/*
 * Collects what happens during one named transaction: the Modification kinds raised and the files
 * created, modified, saved, deleted or reloaded. Callers fill these through the add methods and
 * read them back as read-only sets or copies; isEmpty tells whether anything was recorded. Per
 * ModelFinishedMode it also keeps a record of each time a model was reported finished, logging a
 * warning with both call paths when that happens more than once. A NeedsReparse value must be set
 * before it is read, and the software system can be attached later.
 */
package com.landavex.sonargraph.core.model.transaction;

import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.NeedsReparse;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TransactionContext
{
    private static final Logger LOGGER = LoggerFactory.getLogger(TransactionContext.class);

    /**
     * Created up front, so merging into it needs no null check; getModifications hands out copies
     * of it.
     */
    private final EnumSet<Modification> m_modifications = EnumSet.noneOf(Modification.class);
    private final String m_name;
    private final long m_id;
    private final boolean m_invalidatesParserModel;
    private final INavigationState m_navigationState;
    private final TransactionType m_transactionType;

    /**
     * Each file set stays null until its add method is first called; isEmpty and the getters treat
     * null as nothing recorded.
     */
    private Set<IModifiableFile> m_modifiedFiles;
    private Set<IModifiableFile> m_savedFiles;
    private Set<IModifiableFile> m_createdFiles;
    private Set<IModifiableFile> m_deletedFiles;
    private Set<IModifiableFile> m_reloadedFiles;

    private NeedsReparse m_needsReparseFlagModification;

    private SoftwareSystem m_softwareSystem;

    /**
     * One call-path string per modelFinished call for that mode; null until the first call.
     */
    private List<String> m_nonParserModelFinished;
    private List<String> m_parserModelFinished;

    public enum ModelFinishedMode
    {
        PARSER_MODEL,
        NON_PARSER_MODEL
    };

    /**
     * navigationState is not checked and may be null; the id is stored as given, with no
     * uniqueness check here.
     */
    public TransactionContext(String name, boolean invalidatesParserModel, INavigationState navigationState, TransactionType transactionType, long id)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'TransactionContext' must not be empty";
        assert transactionType != null : "Parameter 'type' of method 'TransactionContext' must not be null";

        m_name = name;
        m_id = id;
        m_invalidatesParserModel = invalidatesParserModel;
        m_navigationState = navigationState;
        m_transactionType = transactionType;
    }

    public long getId()
    {
        return m_id;
    }

    public TransactionType getTransactionType()
    {
        return m_transactionType;
    }

    /**
     * Creates the list lazily and returns it, so the caller must store the result back into its
     * field, as modelFinished does, or the new list is lost.
     */
    private List<String> updateModelInfo(String model, List<String> modelInfo)
    {
        assert model != null && model.length() > 0 : "Parameter 'model' of method 'updateModelInfo' must not be empty";

        if (modelInfo == null)
        {
            modelInfo = new ArrayList<>(2);
        }

        // Captures the current call path by passing ExceptionUtility a fresh Throwable, whose
        // stack trace is filled in at this point.
        final String info = ExceptionUtility.collectAll(new Throwable());
        // A non-empty list means this mode already finished in this transaction: the first
        // PARSER_MODEL call leaves one entry and logs nothing, the second logs the current and the
        // last previous path and leaves two.
        if (!modelInfo.isEmpty())
        {
            LOGGER.warn("### " + model + " already finished ###");
            LOGGER.warn("### Current: " + info);
            final String previousInfo = modelInfo.get(modelInfo.size() - 1);
            LOGGER.warn("### Previous: " + previousInfo);
        }
        modelInfo.add(info);
        return modelInfo;
    }

    public void modelFinished(ModelFinishedMode mode)
    {
        assert mode != null : "Parameter 'mode' of method 'modelFinished' must not be null";

        // Each mode has its own list, so finishing PARSER_MODEL and then NON_PARSER_MODEL once
        // each logs no warning.
        switch (mode)
        {
        case PARSER_MODEL:
            m_parserModelFinished = updateModelInfo(mode.name(), m_parserModelFinished);
            break;
        case NON_PARSER_MODEL:
            m_nonParserModelFinished = updateModelInfo(mode.name(), m_nonParserModelFinished);
            break;
        default:
            assert false : "Unhandled mode:" + mode;
        }
    }

    /**
     *  Always returns a copy of m_modifications.
     */
    public EnumSet<Modification> getModifications()
    {
        // The field is an EnumSet, so the EnumSet overload of copyOf is chosen, which also works
        // when nothing was added; the Collection overload would throw on an empty argument.
        return EnumSet.copyOf(m_modifications);
    }

    public String getName()
    {
        return m_name;
    }

    public SoftwareSystem getSoftwareSystem()
    {
        return m_softwareSystem;
    }

    /**
     * No null check, so passing null clears a previously attached system.
     */
    public void setSoftwareSystem(SoftwareSystem softwareSystem)
    {
        m_softwareSystem = softwareSystem;
    }

    public boolean isEmpty()
    {
        // Only whether the file sets exist is checked; since each add method creates its set
        // before adding, an empty list passed while assertions are off still makes the context
        // non-empty.
        if (m_modifications.isEmpty() && m_modifiedFiles == null && m_savedFiles == null && m_createdFiles == null && m_deletedFiles == null
                && m_reloadedFiles == null)
        {
            return true;
        }
        return false;
    }

    /**
     *  Adds the given modification instances.
     */
    public void addModifications(EnumSet<Modification> modifications)
    {
        assert modifications != null : "Parameter 'modifications' of method 'addModifications' must not be null";

        // Kinds already present are simply kept once, since the target is a set.
        m_modifications.addAll(modifications);
    }

    public void addCreatedFiles(List<IModifiableFile> createdFiles)
    {
        assert createdFiles != null && !createdFiles.isEmpty() : "Parameter 'createdFiles' of method 'addCreatedFiles' must not be empty";

        if (m_createdFiles == null)
        {
            m_createdFiles = new LinkedHashSet<>();
        }
        // The LinkedHashSet drops a file added twice and keeps first-insertion order, which the
        // getter exposes.
        m_createdFiles.addAll(createdFiles);
    }

    public void addModifiedFiles(List<IModifiableFile> modifiedFiles)
    {
        assert modifiedFiles != null && !modifiedFiles.isEmpty() : "Parameter 'modifiedFiles' of method 'addModifiedFiles' must not be empty";

        if (m_modifiedFiles == null)
        {
            m_modifiedFiles = new LinkedHashSet<>();
        }
        m_modifiedFiles.addAll(modifiedFiles);
    }

    public void addSavedFiles(List<IModifiableFile> savedFiles)
    {
        assert savedFiles != null && !savedFiles.isEmpty() : "Parameter 'savedFiles' of method 'addSavedFiles' must not be empty";

        if (m_savedFiles == null)
        {
            m_savedFiles = new LinkedHashSet<>();
        }
        m_savedFiles.addAll(savedFiles);
    }

    public void addDeletedFiles(List<IModifiableFile> deletedFiles)
    {
        assert deletedFiles != null && !deletedFiles.isEmpty() : "Parameter 'deletedFiles' of method 'addDeletedFiles' must not be empty";

        if (m_deletedFiles == null)
        {
            m_deletedFiles = new LinkedHashSet<>();
        }
        m_deletedFiles.addAll(deletedFiles);
    }

    public void addReloadedFiles(List<IModifiableFile> reloadedFiles)
    {
        assert reloadedFiles != null && !reloadedFiles.isEmpty() : "Parameter 'reloadedFiles' of method 'addReloadedFiles' must not be empty";

        if (m_reloadedFiles == null)
        {
            m_reloadedFiles = new LinkedHashSet<>();
        }
        m_reloadedFiles.addAll(reloadedFiles);
    }

    public Set<IModifiableFile> getCreatedFiles()
    {
        if (m_createdFiles == null)
        {
            // Returns an empty set instead of null when nothing was added, so callers can iterate
            // without checks.
            return Collections.emptySet();
        }
        // A view, not a copy: files added later also appear in a set obtained earlier.
        return Collections.unmodifiableSet(m_createdFiles);
    }

    public Set<IModifiableFile> getModifiedFiles()
    {
        if (m_modifiedFiles == null)
        {
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(m_modifiedFiles);
    }

    public Set<IModifiableFile> getSavedFiles()
    {
        if (m_savedFiles == null)
        {
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(m_savedFiles);
    }

    public Set<IModifiableFile> getDeletedFiles()
    {
        if (m_deletedFiles == null)
        {
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(m_deletedFiles);
    }

    public Set<IModifiableFile> getReloadedFiles()
    {
        if (m_reloadedFiles == null)
        {
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(m_reloadedFiles);
    }

    public boolean invalidatesParserModel()
    {
        return m_invalidatesParserModel;
    }

    public void setNeedsReparseFlagModification(NeedsReparse modification)
    {
        assert modification != null : "Parameter 'modification' of method 'setNeedsReparseFlagModification' must not be null";

        // Overwrites any earlier value; the last call wins.
        m_needsReparseFlagModification = modification;
    }

    public NeedsReparse getNeedsReparseFlagModification()
    {
        // Reading before setNeedsReparseFlagModification fails this assert when assertions are
        // enabled and returns null otherwise.
        assert m_needsReparseFlagModification != null : "'m_needsReparseFlagModification' in method 'getNeedsReparseFlagModification' must not be null";
        return m_needsReparseFlagModification;
    }

    public INavigationState getNavigationState()
    {
        return m_navigationState;
    }

    @Override
    public String toString()
    {
        return m_name;
    }
}
