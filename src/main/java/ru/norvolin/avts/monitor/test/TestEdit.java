/*
 * Shows a packed frame holding one GridPanel with two label and edit-button pairs, each button
 * prompting "Введите число".
 */
package ru.norvolin.avts.monitor.test;

import java.awt.FlowLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import ru.norvolin.avts.monitor.gui.misc.GridPanel;

public final class TestEdit extends JFrame {

	public TestEdit() {
		setLayout(new FlowLayout());

		GridPanel panel = new GridPanel(2);

		panel.add(new JLabel("Приборы: ", SwingConstants.RIGHT));
		// Clicking a button opens an input dialog prefilled with its current text.
		panel.add(new JEditButton("300", "Введите число"));
		panel.add(new JLabel("Другие: ", SwingConstants.RIGHT));
		panel.add(new JEditButton("200", "Введите число"));

		add(panel);

		setDefaultCloseOperation(EXIT_ON_CLOSE);
		pack();
		setVisible(true);
	}

	public static void main(String[] args) {
		new TestEdit();
	}
}
