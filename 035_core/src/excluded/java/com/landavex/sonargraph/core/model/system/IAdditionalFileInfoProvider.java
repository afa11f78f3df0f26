/*
 * Declares an additional-info provider that also supplies a PersistenceContext.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.foundation.file.PersistenceContext;

public interface IAdditionalFileInfoProvider extends IAdditionalInfoProvider
{
    public PersistenceContext getContext();
}
