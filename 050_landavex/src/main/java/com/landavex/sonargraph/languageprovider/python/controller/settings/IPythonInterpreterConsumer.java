/*
 * Callback that receives a changed Python installation interpreter path.
 */
package com.landavex.sonargraph.languageprovider.python.controller.settings;

public interface IPythonInterpreterConsumer
{
    void pythonInstallationInterpreterPathChanged(String interpreterPath);
}
