/*
 * Empty final subclass of A; B.a is the same field as A.a.
 */
package ru.norvolin.avts.monitor.test;

final class B extends A {
}
