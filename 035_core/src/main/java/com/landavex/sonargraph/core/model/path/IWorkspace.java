/*
 * A workspace reporting the languages in use and its component containers.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotComponentContainer;

import java.util.List;
import java.util.Set;

public interface IWorkspace
{
    public Set<Language> getUsedLanguages();

    public List<? extends ISnapshotComponentContainer> getComponentContainer();
}
