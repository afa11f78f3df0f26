/*
 * Package-private contract for switching a C++ config file between Microsoft and GNU modes and
 * setting each mode's version.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

interface ICxxConfigFile
{

    public abstract void activateMicrosoftMode();

    public abstract void activateGnuMode();

    public abstract void setMicrosoftVersion(String version);

    public abstract void setGnuVersion(String version);

}
