/*
 * Extends the additional-info provider contract with file-loading queries: one method returns a
 * persistence context, and four report flags about snapshot loading, system loading, workspace
 * dependencies and migration.
 */
package com.landavex.sonargraph.core.persistence.base;

import com.landavex.sonargraph.core.model.system.IAdditionalInfoProvider;
import com.landavex.sonargraph.integration.access.persistence.XmlPersistenceContext;

public interface IAdditionalFileInfoProvider extends IAdditionalInfoProvider
{
    XmlPersistenceContext getPersistentContext();

    boolean canLoadSnapshot();

    boolean systemCanBeLoaded();

    boolean canCreateWorkspaceDependencies();

    boolean systemWasMigratedAndNeedsSave();
}
