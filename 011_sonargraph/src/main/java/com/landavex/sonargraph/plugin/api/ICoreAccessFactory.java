package com.landavex.sonargraph.plugin.api;

/**
 * Factory interface for creating core accesses. SonargraphPlugins must only use the methods in the returned accesses of the various *AccessFactory classes.
 */
public interface ICoreAccessFactory extends IAccessFactory
{
    /**
     * Factory method to create a core access. This serves mainly as link to access the current software system during the creation of other accesses.
     */
    public ICoreAccess createCoreAccess(ISonargraphPlugin plugin, ISoftwareSystemHandle systemHandle);
}
