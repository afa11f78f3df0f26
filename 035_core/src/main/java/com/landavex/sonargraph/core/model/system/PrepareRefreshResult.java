/*
 * Collects everything that preparing a refresh finds out: a delta of changed system files,
 * elements that would be deleted, info messages, yes/no questions with deferred actions, analyzer
 * configuration changes, and an optional model to switch to. Callers fill it through the add and
 * set methods and then read derived answers such as confirmationRequired,
 * getActiveVirtualModelModification, getAnalyzerIdsWithModifiedConfiguration and
 * getAnalyzersNeedingExecution. Several of those answers consult the delta's keepConflictContent
 * and drop a change whose conflicting content is kept. The object is mutable and unsynchronized,
 * and it stores collections passed in except the options, which are copied.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModifiableFileDeltaKey;
import com.landavex.sonargraph.core.model.path.ModifiableFileCandidate;
import com.landavex.sonargraph.core.model.path.ModifiableFileDelta;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Represents the result of preparing a refresh.
 */
public final class PrepareRefreshResult extends OperationResult
{
    /**
     * Visitor that reports whether a delta visit reached any entry at all: the added, modified and
     * deleted callbacks all set the same flag and ignore their argument. The key is handed to the
     * delta through getKey, so the answer is about the entries the delta associates with that key.
     */
    private static final class InterchangeableFilesDetector implements ModifiableFileDelta.IVisitor
    {
        private final IModifiableFileDeltaKey m_key;
        /**
         * Starts false and is never reset, so a detector answers for one visit only and a new one
         * is built per key.
         */
        private boolean m_interchangeableFilesExist;

        InterchangeableFilesDetector(IModifiableFileDeltaKey key)
        {
            assert key != null : "Parameter 'key' of method 'InterchangeableFilesDetector' must not be null";
            m_key = key;
        }

        @Override
        public IModifiableFileDeltaKey getKey()
        {
            return m_key;
        }

        @Override
        public void visitAdded(ModifiableFileCandidate added)
        {
            m_interchangeableFilesExist = true;
        }

        @Override
        public void visitModified(IModifiableFile modified)
        {
            m_interchangeableFilesExist = true;
        }

        @Override
        public void visitDeleted(IModifiableFile deleted)
        {
            m_interchangeableFilesExist = true;
        }

        boolean interchangeableFilesExist()
        {
            return m_interchangeableFilesExist;
        }
    }

    public enum SoftwareSystemFileModification
    {
        MODIFIED, DELETED, MODIFIED_CONFLICT, DELETED_CONFLICT, NONE
    }

    public enum AdditionalFileModification
    {
        ADDED, MODIFIED, DELETED, NONE
    }

    /**
     * One analyzer's configuration file change, together with the analyzers that must run again
     * because of it.
     */
    public static final class AnalyzerConfigurationModification
    {
        private final IAnalyzerId m_analyzerId;
        private final IModifiableFile m_file;
        private final AdditionalFileModification m_modification;
        /**
         * Stored as given, without a copy, so later changes by the caller to this set show up
         * here.
         */
        private final Set<IAnalyzerId> m_affectedAnalyzerIds;

        public AnalyzerConfigurationModification(IAnalyzerId analyzerId, IModifiableFile file, AdditionalFileModification modification,
                Set<IAnalyzerId> affectedAnalyzerIds)
        {
            assert analyzerId != null : "Parameter 'analyzerId' of method 'AnalyzerConfigurationModification' must not be null";
            assert file != null : "Parameter 'file' of method 'AnalyzerConfigurationModification' must not be null";
            assert modification != null : "Parameter 'modification' of method 'AnalyzerConfigurationModification' must not be null";
            // The affected set must be non-empty and must contain the owning analyzer itself, so a
            // change always re-runs at least that analyzer.
            assert affectedAnalyzerIds != null && !affectedAnalyzerIds.isEmpty() : "Parameter 'affectedAnalyzerIds' of method 'AnalyzerConfigurationModification' must not be empty";
            assert affectedAnalyzerIds.contains(analyzerId) : "Not found in affected: " + analyzerId;
            m_analyzerId = analyzerId;
            m_file = file;
            m_modification = modification;
            m_affectedAnalyzerIds = affectedAnalyzerIds;
        }

        IAnalyzerId getAnalyzerId()
        {
            return m_analyzerId;
        }

        IModifiableFile getFile()
        {
            return m_file;
        }

        AdditionalFileModification getModification()
        {
            return m_modification;
        }

        Set<IAnalyzerId> getAffectedAnalyzerIds()
        {
            return m_affectedAnalyzerIds;
        }

        /**
         * Identity is the analyzer id alone; file, modification kind and affected set are ignored,
         * so the result's set keeps at most one entry per analyzer. The hash is taken from the
         * id's standard name.
         */
        @Override
        public int hashCode()
        {
            return m_analyzerId.getStandardName().hashCode();
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            if ((obj == null) || (getClass() != obj.getClass()))
            {
                return false;
            }
            final AnalyzerConfigurationModification other = (AnalyzerConfigurationModification) obj;
            return m_analyzerId.equals(other.m_analyzerId);
        }
    }

    /**
     * A question shown to the user, paired with the action to run on a yes answer. The answer
     * stays null until recordAnswer is called.
     */
    public final static class Question
    {
        private final String m_question;
        private final Runnable m_yesAction;

        private Boolean m_answer;

        /**
         * Private, so instances only come from addQuestion on the enclosing result.
         */
        private Question(String question, Runnable yesAction)
        {
            assert question != null && question.length() > 0 : "Parameter 'question' of method 'Question' must not be empty";
            assert yesAction != null : "Parameter 'yesAction' of method 'Question' must not be null";
            m_question = question;
            m_yesAction = yesAction;
        }

        public String getQuestion()
        {
            return m_question;
        }

        /**
         * Runs the action only after a recorded yes; an unanswered question or a no does nothing.
         * Each call with a yes answer runs the action again.
         */
        public void executePendingAction()
        {
            // A reference comparison is enough here because recordAnswer stores Boolean.valueOf,
            // which returns the shared TRUE and FALSE instances.
            if (m_answer == Boolean.TRUE)
            {
                m_yesAction.run();
            }
        }

        public void recordAnswer(boolean yesOrNo)
        {
            m_answer = Boolean.valueOf(yesOrNo);
        }

    }

    private final ModifiableFileDelta m_delta = new ModifiableFileDelta();
    private final List<Element> m_aboutToBeDeleted = new ArrayList<>();
    private final List<String> m_info = new ArrayList<>();
    /**
     * Insertion order is kept for the getters and toString; duplicates are judged by the
     * analyzer-id equality above.
     */
    private final Set<AnalyzerConfigurationModification> m_analyzerConfigurationModification = new LinkedHashSet<>();
    private final Set<ISoftwareSystemProvider.IRefreshOption> m_options = new LinkedHashSet<>();
    /**
     * Explicitly requested analyzers; iteration order is not defined, which is why
     * getAnalyzersNeedingExecution copies into an ordered set.
     */
    private final Set<IAnalyzerId> m_analyzersNeedingExecution = new THashSet<>();
    private final List<Question> m_questions = new ArrayList<>();

    private final Language m_language;
    private SoftwareSystemFileModification m_systemFileModification = SoftwareSystemFileModification.NONE;
    private AdditionalFileModification m_modelModification = AdditionalFileModification.NONE;
    private ModifiableModel m_currentModel;
    private ModifiableModel m_switchToModel;
    private boolean m_parserRefreshPossible;
    private boolean m_ignoreSoftwareSystemFileModification;

    /**
     * The options are copied into a set owned by this result, so later changes to the passed set
     * have no effect here.
     */
    public PrepareRefreshResult(Language language, Set<ISoftwareSystemProvider.IRefreshOption> options, boolean possible)
    {
        super("Prepare refresh");
        assert language != null : "Parameter 'language' of method 'PrepareRefreshResult' must not be null";
        assert options != null : "Parameter 'options' of method 'PrepareRefreshResult' must not be null";
        m_language = language;
        m_parserRefreshPossible = possible;
        m_options.addAll(options);
    }

    /**
     * Parser refresh defaults to not possible; setParserRefreshPossible can change it later.
     */
    public PrepareRefreshResult(Language language, Set<ISoftwareSystemProvider.IRefreshOption> options)
    {
        this(language, options, false);
    }

    public Language getLanguage()
    {
        return m_language;
    }

    public Set<ISoftwareSystemProvider.IRefreshOption> getRefreshOptions()
    {
        return Collections.unmodifiableSet(m_options);
    }

    public void addQuestion(String question, Runnable yesAction)
    {
        assert question != null && question.length() > 0 : "Parameter 'question' of method 'addQuestion' must not be empty";
        assert yesAction != null : "Parameter 'yesAction' of method 'addQuestion' must not be null";
        m_questions.add(new Question(question, yesAction));
    }

    public List<Question> getQuestions()
    {
        return Collections.unmodifiableList(m_questions);
    }

    public boolean isElementDeletionNecessary()
    {
        return !m_aboutToBeDeleted.isEmpty();
    }

    public boolean isSystemFilesRefreshNecessary()
    {
        return m_delta.containsFiles();
    }

    public boolean hasSystemFileDirectoryStructureChanged()
    {
        return m_delta.containsDirectories();
    }

    public ModifiableFileDelta getSystemFilesDelta()
    {
        return m_delta;
    }

    public void addAboutToBeDeleted(Element element)
    {
        assert element != null : "Parameter 'element' of method 'addAboutToBeDeleted' must not be null";
        // Duplicates are refused by assertion; the check is a linear equals scan over the list.
        assert !m_aboutToBeDeleted.contains(element) : "Already added: " + element;
        m_aboutToBeDeleted.add(element);
    }

    public List<Element> getAboutToBeDeletedElements()
    {
        return Collections.unmodifiableList(m_aboutToBeDeleted);
    }

    public void setParserRefreshPossible(boolean possible)
    {
        m_parserRefreshPossible = possible;
    }

    public boolean isParserRefreshPossible()
    {
        return m_parserRefreshPossible;
    }

    public void addInfo(String info)
    {
        assert info != null && info.length() > 0 : "Parameter 'info' of method 'addInfo' must not be empty";
        assert !m_info.contains(info) : "Already added: " + info;
        m_info.add(info);
    }

    public List<String> getInfo()
    {
        return Collections.unmodifiableList(m_info);
    }

    /**
     * True when elements would be deleted, system files changed, or any info exists; pending
     * questions, analyzer configuration changes and the system file modification state do not by
     * themselves require confirmation.
     */
    public boolean confirmationRequired()
    {
        if (isElementDeletionNecessary() || isSystemFilesRefreshNecessary() || !m_info.isEmpty())
        {
            return true;
        }

        return false;
    }

    public void setSoftwareSystemFileModification(SoftwareSystemFileModification modification)
    {
        assert modification != null : "Parameter 'modification' of method 'setSoftwareSystemFileModification' must not be null";
        m_systemFileModification = modification;
    }

    public SoftwareSystemFileModification getSoftwareSystemFileModification()
    {
        return m_systemFileModification;
    }

    /**
     * A one-way switch: there is no method to clear it again.
     */
    public void setIgnoreSoftwareSystemFileModification()
    {
        m_ignoreSoftwareSystemFileModification = true;
    }

    public boolean ignoreSoftwareSystemFileModification()
    {
        return m_ignoreSoftwareSystemFileModification;
    }

    /**
     * NONE is refused, which keeps the invariant that a model modification is never recorded
     * without its model.
     */
    public void setActiveVirtualModelModification(ModifiableModel currentModel, AdditionalFileModification modification)
    {
        assert currentModel != null : "Parameter 'currentModel' of method 'setActiveVirtualModelModification' must not be null";
        assert modification != null && modification != AdditionalFileModification.NONE : "Parameter 'modification' of method 'setActivaeVirtualModelModification' must not be null or "
                + "MODIFICATION.NONE";
        m_modelModification = modification;
        m_currentModel = currentModel;
    }

    public AdditionalFileModification getActiveVirtualModelModification()
    {
        // Holds because the model and the modification are only ever set together.
        assert (m_modelModification == AdditionalFileModification.NONE && m_currentModel == null)
                || (m_modelModification != AdditionalFileModification.NONE && m_currentModel != null) : "If model modification has been set, current model must have been set as well.";

        // Reports the recorded change unless the delta keeps the conflicting content for the
        // current model. For example, with ADDED recorded and keepConflictContent returning false,
        // the result is ADDED; with true, it is NONE.
        if ((m_modelModification != AdditionalFileModification.NONE) && m_currentModel != null)
        {
            if (!m_delta.keepConflictContent(m_currentModel))
            {
                return m_modelModification;
            }
        }

        return AdditionalFileModification.NONE;
    }

    /**
     * Passing null clears a pending switch.
     */
    public void switchToModel(ModifiableModel model)
    {
        m_switchToModel = model;
    }

    /**
     * True exactly when a target model has been recorded.
     */
    public boolean switchModel()
    {
        if (m_switchToModel != null)
        {
            return true;
        }

        return false;
    }

    public ModifiableModel switchToModel()
    {
        return m_switchToModel;
    }

    /**
     * Repeated ids collapse in the set, so adding one twice is harmless.
     */
    public void addAnalyzerNeedingExecution(IAnalyzerId analyzerId)
    {
        assert analyzerId != null : "Parameter 'analyzerId' of method 'addAnalyzerNeedingExecution' must not be null";
        m_analyzersNeedingExecution.add(analyzerId);
    }

    public void addAnalyzerConfigurationModification(AnalyzerConfigurationModification modification)
    {
        assert modification != null : "Parameter 'modification' of method 'addAnalyzerConfigurationModification' must not be null";
        // add returns false when an entry for the same analyzer id exists, even if file or kind
        // differ.
        final boolean success = m_analyzerConfigurationModification.add(modification);
        assert success : "Duplicate in 'addAnalyzerConfigurationModification': " + modification;
    }

    /**
     * Only entries with a real change count, and only when the delta does not keep the conflicting
     * content of their file. Just the owning analyzer is returned, not its affected analyzers, in
     * insertion order.
     */
    public Set<IAnalyzerId> getAnalyzerIdsWithModifiedConfiguration()
    {
        final Set<IAnalyzerId> modified = new LinkedHashSet<>();
        for (AnalyzerConfigurationModification next : m_analyzerConfigurationModification)
        {
            if (next.getModification() != AdditionalFileModification.NONE)
            {
                if (!m_delta.keepConflictContent(next.getFile()))
                {
                    modified.add(next.getAnalyzerId());
                }
            }
        }
        return modified;
    }

    /**
     * Union of three sources: the affected analyzers of each counted configuration change, the
     * analyzers tied to delta keys whose files changed, and the explicitly added ones. For
     * example, a change for A affecting A and B, a key affecting C with at least one visited
     * entry, and an explicit D give A, B, C, D.
     */
    public Set<IAnalyzerId> getAnalyzersNeedingExecution()
    {
        final Set<IAnalyzerId> analyzerIds = new LinkedHashSet<>();

        for (AnalyzerConfigurationModification next : m_analyzerConfigurationModification)
        {
            if (next.getModification() != AdditionalFileModification.NONE)
            {
                if (!m_delta.keepConflictContent(next.getFile()))
                {
                    analyzerIds.addAll(next.getAffectedAnalyzerIds());
                }
            }
        }

        // Keys with no affected analyzers are skipped before building a detector, since they could
        // add nothing.
        for (IModifiableFileDeltaKey nextKey : m_delta.getAvailableModifiableFileDeltaKeys())
        {
            final Set<IAnalyzerId> nextAffected = nextKey.getAffectedAnalyzerIdsOnModifiableFileInterchange();
            if (!nextAffected.isEmpty())
            {
                final InterchangeableFilesDetector nextDetector = new InterchangeableFilesDetector(nextKey);
                m_delta.visit(nextDetector, true);
                // Any added, modified or deleted file for this key is enough to re-run every
                // analyzer the key names.
                if (nextDetector.interchangeableFilesExist())
                {
                    analyzerIds.addAll(nextAffected);
                }
            }
        }

        // Added last, so these follow the derived ids in the returned order.
        analyzerIds.addAll(m_analyzersNeedingExecution);
        return analyzerIds;
    }

    /**
     * Builds a multi-line summary: options, parser refresh state, system file and virtual model
     * modifications when not NONE, the delta when not empty, then each real analyzer configuration
     * change with its affected analyzers.
     */
    @SuppressWarnings("nls")
    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        if (!m_options.isEmpty())
        {
            builder.append("Options: ").append(m_options);
        }
        // One of the two parser lines is always appended, so from here on the builder is never
        // empty and each later section starts on a new line.
        if (!m_parserRefreshPossible)
        {
            if (builder.length() > 0)
            {
                builder.append("\n");
            }
            builder.append("Parser model refresh not possible");
        }
        else
        {
            if (builder.length() > 0)
            {
                builder.append("\n");
            }
            builder.append("Parser model refresh possible");
        }

        if (m_systemFileModification != SoftwareSystemFileModification.NONE)
        {
            if (builder.length() > 0)
            {
                builder.append("\n");
            }
            builder.append("System file modification: ").append(m_systemFileModification);
        }

        if (m_modelModification != AdditionalFileModification.NONE)
        {
            if (builder.length() > 0)
            {
                builder.append("\n");
            }
            builder.append("Virtual model modification: ").append(m_modelModification);
        }

        if (!m_delta.isEmpty())
        {
            if (builder.length() > 0)
            {
                builder.append("\n");
            }
            builder.append(m_delta);
        }

        for (AnalyzerConfigurationModification next : m_analyzerConfigurationModification)
        {
            // Entries of kind NONE are omitted, matching how the derived getters ignore them.
            if (next.getModification() != AdditionalFileModification.NONE)
            {
                builder.append("Analyzer configuration modification '").append(next.getAnalyzerId()).append("' [").append(
                        next.getFile().getIdentifyingPath()).append("]: ").append(next.getModification()).append("\n");
                for (IAnalyzerId nextAffected : next.getAffectedAnalyzerIds())
                {
                    if (builder.length() > 0)
                    {
                        builder.append("\n");
                    }
                    builder.append(" -> affected analyzer: " + nextAffected);
                }
            }
        }

        return builder.toString();
    }
}
