/*
 * Opens two frames, the smaller one set always on top of other windows; closing either one exits
 * the program.
 */
package ru.norvolin.avts.monitor.test;

import javax.swing.JFrame;

public class TestOnTop extends JFrame
{
	private static class JTopFrame extends JFrame {
		public JTopFrame() {
			setAlwaysOnTop(true);
			setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			setSize(200, 200);
			setVisible(true);
		}

	}

	public TestOnTop() {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setSize(300, 300);
		setVisible(true);
	}

	public static void main(String[] args) {
		new TestOnTop();
		new JTopFrame();
	}
}
