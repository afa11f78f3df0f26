package com.landavex.sonargraph.plugin.api;

/**
 * Has no members. It only groups factory types such as IPluginCoreAccessFactory.
 */
public interface IPluginAccessFactory
{
    // marker interface
}
