/*
 * Builds the ISonargraphBuild service by wrapping a software system provider in
 * SonargraphBuildImpl; the private constructor leaves only the static factory method.
 */
package com.landavex.sonargraph.build.application;

import com.landavex.sonargraph.build.api.ISonargraphBuild;
import com.landavex.sonargraph.build.impl.SonargraphBuildImpl;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public class BuildServiceFactory 
{
	private BuildServiceFactory()
	{
		
	}

    public static ISonargraphBuild create(ISoftwareSystemProvider provider)
    {
        return new SonargraphBuildImpl(provider);
    }
}
