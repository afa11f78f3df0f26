/*
 * Static factory that returns the build service as ISonargraphBuild; create wraps the given system
 * provider and progress info in a new SonargraphBuildImpl on each call.
 */
package com.landavex.sonargraph.build.application;

import com.landavex.sonargraph.build.api.ISonargraphBuild;
import com.landavex.sonargraph.build.api.ProgressInfo;
import com.landavex.sonargraph.build.service.impl.SonargraphBuildImpl;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class SonargraphBuildFactory
{
    /**
     * Private, so the class is used only through its static create method.
     */
    private SonargraphBuildFactory()
    {
        // avoid instantiation
    }

    public static ISonargraphBuild create(ISoftwareSystemProvider provider, ProgressInfo progressInfo)
    {
        return new SonargraphBuildImpl(provider, progressInfo);
    }
}
