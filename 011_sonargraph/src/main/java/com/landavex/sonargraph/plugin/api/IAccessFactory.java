package com.landavex.sonargraph.plugin.api;

/**
 * Factory base interface for creating accesses. SonargraphPlugins must only use the methods in the returned accesses of the various *AccessFactory classes.
 */
public interface IAccessFactory
{
}
