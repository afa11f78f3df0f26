/*
 * Holds a pending change to one compiler definition: the original, a working copy made with
 * InstCompilerDefinitionBuilder.copy, and an active flag for each. Edits go to the copy returned
 * by getModified, or to a replacement given to setModified. isModified reports a change when the
 * copy's content differs from the original by areEqual, or when the active flag has been changed.
 * reset replaces the copy with a fresh copy of the original, and dispose detaches the copy from
 * its parent and drops it.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.settings.ISettingsDelta;

public class InstCompilerDefinitionDelta implements ISettingsDelta
{
    private InstCompilerDefinition m_original;
    private InstCompilerDefinition m_newDefinition;
    private boolean m_isOriginalActive = false;
    private boolean m_isNewDefActive = false;
    /**
     * Kept so that reset builds the same kind of copy as the constructor did, for example a
     * file-backed copy of a bundle definition.
     */
    private boolean m_createModifiableDeltaForBundleDefinition = false;

    public InstCompilerDefinitionDelta(InstCompilerDefinition original, boolean isOriginalActive, NamedElement parent)
    {
        assert original != null : "Parameter 'original' of method 'InstCompilerDefinitionDelta' must not be null";
        assert parent != null : "Parameter 'parent' of method 'InstCompilerDefinitionDelta' must not be null";

        m_original = original;
        m_isOriginalActive = isOriginalActive;
        m_isNewDefActive = m_isOriginalActive;
        m_newDefinition = InstCompilerDefinitionBuilder.copy(original, parent, false);
    }

    public InstCompilerDefinitionDelta(InstCompilerDefinition original, boolean isOriginalActive, NamedElement parent,
            boolean createModifiableDeltaForBundleDefinition)
    {
        assert original != null : "Parameter 'original' of method 'InstCompilerDefinitionDelta' must not be null";
        assert parent != null : "Parameter 'parent' of method 'InstCompilerDefinitionDelta' must not be null";

        m_original = original;
        m_isOriginalActive = isOriginalActive;
        // Both flags start out equal, so a new delta is unmodified in its active state.
        m_isNewDefActive = m_isOriginalActive;
        m_createModifiableDeltaForBundleDefinition = createModifiableDeltaForBundleDefinition;
        m_newDefinition = InstCompilerDefinitionBuilder.copy(original, parent, createModifiableDeltaForBundleDefinition);
    }

    /**
     * The current copy is disposed, which detaches it from its parent, before the given definition
     * is taken as it is.
     */
    public void setModified(InstCompilerDefinition modified)
    {
        if (m_newDefinition != null)
        {
            dispose();
        }
        m_newDefinition = modified;
    }

    @Override
    public boolean isModified()
    {
        if (InstCompilerDefinitionBuilder.areEqual(m_original, m_newDefinition) && m_isOriginalActive == m_isNewDefActive)
        {
            return false;
        }
        return true;
    }

    @Override
    public void reset()
    {
        // The parent is read first because dispose clears both the copy and its parent.
        final NamedElement parent = m_newDefinition.getParent();
        dispose();
        // Keeps a modifiable copy if this delta began with one.
        m_newDefinition = InstCompilerDefinitionBuilder.copy(m_original, parent, m_createModifiableDeltaForBundleDefinition);
    }

    @Override
    public void dispose()
    {
        if (m_newDefinition == null)
        {
            return;
        }

        final NamedElement parent = m_newDefinition.getParent();
        // The copy is removed from the parent's children only if it is among them; its parent link
        // is cleared either way.
        if (parent.getChildren().contains(m_newDefinition))
        {
            parent.removeChild(m_newDefinition);
        }
        m_newDefinition.setParent(null);
        m_newDefinition = null;
    }

    public InstCompilerDefinition getModified()
    {
        return m_newDefinition;
    }

    public InstCompilerDefinition getOriginal()
    {
        return m_original;
    }

    /**
     * Only the new flag changes; the original flag stays as it was passed to the constructor.
     */
    public void setActive(boolean isActive)
    {
        if (m_isNewDefActive == isActive)
        {
            return;
        }
        m_isNewDefActive = isActive;
    }

    public boolean isActive()
    {
        return m_isNewDefActive;
    }

    public boolean isOriginalActive()
    {
        return m_isOriginalActive;
    }

    /**
     * Compiler definitions that come from bundles and generated compiler definitions are not editable.
     */
    public boolean isEditable()
    {
        if (m_original == null)
        {
            return true;
        }

        if (m_original instanceof InstCompilerDefinitionFromBundle)
        {
            return false;
        }
        if (m_original instanceof GeneratedInstCompilerDefinition)
        {
            return false;
        }
        return true;
    }
}
