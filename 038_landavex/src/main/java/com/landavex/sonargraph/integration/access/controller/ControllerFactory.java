/*
 * Hands out controllers; each call builds a new instance, so callers share no state through this
 * factory.
 */
package com.landavex.sonargraph.integration.access.controller;

public final class ControllerFactory
{
    private ControllerFactory()
    {
        // all methods static
    }

    public static ISonargraphSystemController createController()
    {
        return new SonargraphSystemController();
    }

    public static IMetaDataController createMetaDataController()
    {
        return new MetaDataController();
    }
}
