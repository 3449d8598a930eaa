/*
 * Base class with one static int field, shared by B and C rather than copied.
 */
package ru.norvolin.avts.monitor.test;

class A
{
	public static int a;
}
