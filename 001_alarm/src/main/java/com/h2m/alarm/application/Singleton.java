package com.h2m.alarm.application;

public class Singleton {

	/**
	 * An instance to hold the singleton instance of Singleton class
	 */
	private static Singleton m_instance = null;

	/**
	 * private constructor for Singleton class
	 */
	private Singleton() {

	}

	/**
	 * Method to get the instance of singleton class
	 * 
	 * @return the m_instance
	 */
	public static Singleton getInstance() {

		// Builds the instance lazily on the first request instead of at class loading.
		if (null == m_instance) {
			m_instance = new Singleton();
		}
		return m_instance;
	}
}
