/*
 * Looks up a service instance by its class key, typed to that class.
 */
package com.landavex.sonargraph.core.model.system;

public interface IServiceProvider
{
    <S> S getService(Class<S> serviceKey);
}
