/*
 * Names the supported platform configurations, each a fixed triple of window system, operating
 * system and architecture, and converts them to and from strings. All four nested enums print as
 * their lowercased constant names.
 */
package com.landavex.foundation.utilities;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

public final class Eclipse {
	
	public static enum PlatformConfigurationId implements IStandardEnumeration {
		WINDOWS(WindowSystem.WIN32, OperatingSystem.WIN32, Architecture.X86_64),
		WINDOWS32(WindowSystem.WIN32, OperatingSystem.WIN32, Architecture.X86),
		LINUX(WindowSystem.GTK, OperatingSystem.LINUX, Architecture.X86_64),
		MACOSX(WindowSystem.COCOA, OperatingSystem.MACOSX, Architecture.X86_64),
		UNKNOWN(WindowSystem.UNKNOWN, OperatingSystem.UNKNOWN, Architecture.UNKNOWN);
		
		private final WindowSystem m_ws;
		private final OperatingSystem m_os;
		private final Architecture m_arch;
		
		private PlatformConfigurationId(final WindowSystem ws, final OperatingSystem os, final Architecture arch) {
			m_ws = ws;
			m_os = os;
			m_arch = arch;
		}
		
		public WindowSystem getWindowSystem() {
			return m_ws;
		}
		
		public OperatingSystem getOperatingSystem() {
			return m_os;
		}
		
		public Architecture getArchitecture() {
			return m_arch;
		}
		
		@Override
		public String getStandardName() {
			// Same text as toString, for example windows32.
			return name().toLowerCase();
		}
		
		@Override
		public String getPresentationName() {
			// Joins the lowercased parts: LINUX gives gtk.linux.x86_64 and WINDOWS32 gives
			// win32.win32.x86.
			return m_ws + "." + m_os + "." + m_arch;
		}
		
		/**
		 * Case and surrounding blanks are ignored, so " Linux " parses to LINUX. An unknown name
		 * fails the assertion when assertions are enabled and otherwise returns UNKNOWN.
		 */
		public static PlatformConfigurationId parse(String value) {
			assert value != null : "Parameter 'value' of method 'parse' must not be null";
			value = value.trim().toUpperCase();
			assert value.length() > 0 : "Parameter 'value' of method 'parse' must not be empty";
			try {
				return valueOf(value);
			} catch (final IllegalArgumentException iae) {
				assert false : "Illegal PlatformConfigurationId value: " + value;
				return UNKNOWN;
			}
		}
		
		@Override
		public String toString() {
			return name().toLowerCase();
		}
	}
	
	public static enum WindowSystem {
		COCOA,
		GTK,
		WIN32,
		UNKNOWN;
		
		@Override
		public String toString() {
			return name().toLowerCase();
		}
	}
	
	public static enum OperatingSystem {
		MACOSX,
		LINUX,
		WIN32,
		UNKNOWN;
		
		@Override
		public String toString() {
			return name().toLowerCase();
		}
	}
	
	public static enum Architecture {
		X86,
		X86_64,
		UNKNOWN;
		
		@Override
		public String toString() {
			return name().toLowerCase();
		}
	}
}
