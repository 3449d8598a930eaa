/*
 * Button that, when clicked, asks for a new label in an input dialog and reports the accepted text
 * to its own listeners.
 */
package ru.norvolin.avts.monitor.test;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JOptionPane;

final class JEditButton extends JButton {

	private final String question;
	private final ArrayList<ActionListener> listeners = new ArrayList<ActionListener>(5);

	public JEditButton(String text, final String question) {
		super(text);

		this.question = question;

		// The internal handler goes to super because addActionListener is overridden. On cancel
		// the dialog returns null and nothing changes, while entering "450" over "300" sets the
		// text and sends listeners an event whose command is "450".
		super.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String result = JOptionPane.showInputDialog(JEditButton.this, JEditButton.this.question,
						JEditButton.this.getText());
				if (result != null) {
					JEditButton.this.setText(result);
					for (ActionListener listener : listeners) {
						listener.actionPerformed(new ActionEvent(JEditButton.this, 0, result));
					}
				}
			}
		});
	}

	@Override
	public final void addActionListener(ActionListener l) {
		listeners.add(l);
	}

	@Override
	public final void removeActionListener(ActionListener l) {
		listeners.remove(l);
	}
}
