package ru.norvolin.avts.monitor.test;

/**
 * Empty final subclass of A; C.a and B.a name one shared field.
 */
final class C extends A {
}
