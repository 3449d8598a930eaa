/*
 * Lays out two rows of label, value and button in a GridBagLayout using one shared constraints
 * object.
 */
package ru.norvolin.avts.monitor.test;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public final class TestGrid extends JFrame {

	private final JLabel label1 = new JLabel("asd asd:", SwingConstants.RIGHT);
	private final JLabel label2 = new JLabel("qwer:", SwingConstants.RIGHT);
	private final JLabel text1 = new JLabel("100", SwingConstants.RIGHT);
	private final JLabel text2 = new JLabel("2000", SwingConstants.RIGHT);
	private final JButton button1 = new JButton("Change");
	private final JButton button2 = new JButton("Change");
	private final GridBagConstraints gbc = new GridBagConstraints();

	public TestGrid() {
		setLayout(new GridBagLayout());

		// weighty 1.0 spreads extra height across the rows, and fill BOTH stretches each cell's
		// component.
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(5, 5, 5, 5);

		place(label1, text1, button1);
		place(label2, text2, button2);

		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(300, 100);
		setVisible(true);
	}

	/**
	 * The label gets weightx 1.0 so its column takes the extra width. gridwidth REMAINDER on the
	 * button ends the row, and resetting gridwidth to 1 first keeps the next call's label from
	 * taking a whole row.
	 */
	private void place(Component c1, Component c2, Component c3) {

        gbc.weightx = 1.0;
		gbc.gridwidth = 1;
        add(c1, gbc);
        gbc.weightx = 0.0;
        add(c2, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add(c3, gbc);
	}

	public static void main(String[] args) {
		new TestGrid();
	}
}
