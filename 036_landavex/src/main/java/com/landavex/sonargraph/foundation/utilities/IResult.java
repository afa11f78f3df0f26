/*
 * Lets an outcome be tested for success or failure separately.
 */
package com.landavex.sonargraph.foundation.utilities;

public interface IResult
{
    public boolean isSuccess();

    public boolean isFailure();
}
