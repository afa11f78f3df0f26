/*
 * Records which modifiable files changed and, for each file, the originator that triggered the
 * change and the set of aspects that changed. An instance is either a restore event, built with a
 * navigation state, or a normal event, and the constructor chosen fixes which add overload may be
 * used. Restore events mark each added file as restored from history with no trigger, while normal
 * events take the trigger and aspects from the caller. The per-file lookups assume the file was
 * added first.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.common.IOriginator;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.file.IPathType;

import gnu.trove.map.hash.THashMap;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public final class MultipleModifiableFileModifiedEvent extends MultipleModifiableFileEvent
{
    public enum Aspect
    {
        RESTORED_FROM_HISTORY,
        CONTENT_MODIFIED,
        ADDITIONAL_INFO_MODIFIED,
        SAVED;
    }

    public static final class Info
    {
        private final IOriginator m_modificationTrigger;
        /**
         * Filled from the caller's set, so later changes to that set do not reach this Info;
         * getAspects likewise returns a copy.
         */
        private final EnumSet<Aspect> m_aspects = EnumSet.noneOf(Aspect.class);

        /**
         * trigger may be null, as restore entries pass null for it.
         */
        public Info(IOriginator trigger, EnumSet<Aspect> aspects)
        {
            m_modificationTrigger = trigger;
            m_aspects.addAll(aspects);
        }

        public IOriginator getModificationTrigger()
        {
            return m_modificationTrigger;
        }

        public EnumSet<Aspect> getAspects()
        {
            return EnumSet.copyOf(m_aspects);
        }
    }

    /**
     * Adding the same file again replaces its earlier Info instead of merging the aspects.
     */
    private final Map<IModifiableFile, Info> m_modifiableFileToInfo = new THashMap<>();
    private final INavigationState m_navigationState;
    private final boolean m_isRestore;

    public MultipleModifiableFileModifiedEvent(ISoftwareSystemProvider controller)
    {
        super(controller);
        // The provider-only constructor builds a normal event with no navigation state.
        m_navigationState = null;
        m_isRestore = false;

    }

    public MultipleModifiableFileModifiedEvent(ISoftwareSystemProvider controller, INavigationState navigationState)
    {
        super(controller);
        m_navigationState = navigationState;
        // The navigation state may be null; the flag alone marks this as a restore event.
        m_isRestore = true;
    }

    public void add(IModifiableFile modifiableFile)
    {
        // Valid only on restore events; the stored Info has a null trigger and only
        // RESTORED_FROM_HISTORY.
        assert m_isRestore : "Must be restore event";
        m_modifiableFileToInfo.put(modifiableFile, new Info(null, EnumSet.of(Aspect.RESTORED_FROM_HISTORY)));
    }

    public void add(IModifiableFile modifiableFile, IOriginator trigger, EnumSet<Aspect> aspects)
    {
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'add' must not be null";
        // Valid only on normal events, which carry a caller-given trigger and aspects.
        assert !m_isRestore : "Must not be restore event";
        m_modifiableFileToInfo.put(modifiableFile, new Info(trigger, aspects));
    }

    public INavigationState getNavigationState()
    {
        // Only restore events have a navigation state, so asking a normal event fails this
        // assertion.
        assert isRestoredFromHistory() : "event is not restored from history";
        return m_navigationState;
    }

    public boolean isRestoredFromHistory()
    {
        return m_isRestore;
    }

    public Set<IModifiableFile> getModifiableFiles()
    {
        return Collections.unmodifiableSet(m_modifiableFileToInfo.keySet());
    }

    public IOriginator getModificationTrigger(IModifiableFile modifiableFile)
    {
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'getModificationTrigger' must not be null";

        final Info info = m_modifiableFileToInfo.get(modifiableFile);
        // The file must have been added; for an unknown file the assertion fails, and with
        // assertions off the next line throws NullPointerException.
        assert info != null : "'info' of method 'getModificationTrigger' must not be null";
        return info.getModificationTrigger();
    }

    public EnumSet<Aspect> getAspects(IModifiableFile modifiableFile)
    {
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'getAspects' must not be null";

        final Info info = m_modifiableFileToInfo.get(modifiableFile);
        assert info != null : "'info' of method 'getAspects' must not be null";
        return info.getAspects();
    }

    @Override
    public boolean containsPathOfType(IPathType... pathTypes)
    {
        // Returns true on the first file whose type equals any given type; an event with no files,
        // or a call with no types, returns false.
        for (IModifiableFile nextModifiableFile : m_modifiableFileToInfo.keySet())
        {
            for (IPathType nextPathType : pathTypes)
            {
                if (nextPathType.equals(nextModifiableFile.getFileType()))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
