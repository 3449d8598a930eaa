/*
 * Prints two environment variables, or null when one is unset, then every filesystem root.
 */
package ru.norvolin.avts.monitor.test;

import java.io.File;

public final class TestProperties {

	public static void main(String[] args) {

		System.out.println(System.getenv("USERPROFILE"));
		System.out.println(System.getenv("programfiles"));

		for (File f : File.listRoots()) {
			System.out.println(f);
		}
	}
}
