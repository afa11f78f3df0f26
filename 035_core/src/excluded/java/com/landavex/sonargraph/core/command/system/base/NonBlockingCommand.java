/*
 * Base for system commands that report ActivityMode.NONE instead of a blocking activity and answer
 * false from isAvailable unless a subclass overrides it; the constructor only hands the provider
 * to SonargraphCommand.
 */
package com.landavex.sonargraph.core.command.system.base;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

/**
 * A command that runs without a blocking activity.
 */
public abstract class NonBlockingCommand extends SonargraphCommand
   {
   public NonBlockingCommand(final ISoftwareSystemProvider systemProvider)
      {
      super(systemProvider);
      }

   @Override
   public ActivityMode getActivityMode()
      {
      return ActivityMode.NONE;
      }

   @Override
   public boolean isAvailable()
      {
      return false;
      }
   }
