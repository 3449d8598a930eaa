/*
 * Shows Summary.interfaces, used directly as the table model, in one scrolling table that fills
 * the panel.
 */
package ru.norvolin.avts.monitor.gui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import ru.norvolin.avts.monitor.global.Summary;

public final class NetPanel extends JPanel
{
	private final JScrollPane scrollInterfaces;

	public NetPanel()
	{
		scrollInterfaces = new JScrollPane(new JTable(Summary.interfaces));

		setLayout(new BorderLayout());
		add(scrollInterfaces);
	}
}
