/*
 * Assigns 20 through C.a, then 10 through B.a, and prints C.a.
 */
package ru.norvolin.avts.monitor.test;

public final class TestStatic {
    public static void main(String[] args) {
          C.a = 20;
          B.a = 10;
          System.out.print(C.a);
     }
}
