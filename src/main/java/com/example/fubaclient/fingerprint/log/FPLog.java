/*
 * Accepts a log message through a static method whose body does nothing with it.
 */
package com.example.fubaclient.fingerprint.log;

public class FPLog {
	public static void log(String msg){
		
	}
}
