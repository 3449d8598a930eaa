package ru.norvolin.avts.monitor.gui.status;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.SoftBevelBorder;

/**
 * Строка состояния.
 * 
 */
public final class StatusBar extends JPanel {

	/**
	 * Массив элементов строки состояния.
	 */
	private final Component[] fields;

	/**
	 * Конструктор.
	 * 
	 * @param n
	 *            Количество полей в строке состояния.
	 */
	public StatusBar(final int n) {
		// Each field is a JLabel wrapped in its own bordered panel, so child index idx of this bar
		// is the wrapper panel of field idx; setComponent depends on that order.
		fields = new Component[n];
		setLayout(new GridLayout(1, n));
		for (int i = 0; i < n; i++) {
			fields[i] = new JLabel();
			JPanel p = new JPanel(new BorderLayout());
			p.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
			p.add(fields[i]);
			add(p);
		}
	}

	/**
	 * Установка текста в строку состояния.
	 * 
	 * @param idx
	 *            Номер элемента.
	 * @param s
	 *            Текст, помещаемый в строку состояния.
	 */
	public final void set(final int idx, final String s) {
		if (idx < 0 || idx >= fields.length) {
			throw new RuntimeException("StatusBar.set(): index out of bounds: "
					+ idx);
		}

		// After setComponent puts in something other than a JLabel, text for that field is
		// silently ignored.
		if (fields[idx] instanceof JLabel) {
			final JLabel label = (JLabel) fields[idx];
			// The monitors call this from their timer threads, so the text is set on the event
			// thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					label.setText(s);
				}
			});
		}
	}

	/**
	 * Замена элемента строки состояния заданным компонентом.
	 * 
	 * @param idx
	 *            Номер элемента.
	 * @param c
	 *            Компонент, помещаемый в строку состояния.
	 */
	public final void setComponent(final int idx, final Component c) {
		if (idx < 0 || idx >= fields.length) {
			throw new RuntimeException("StatusBar.set(): index out of bounds: "
					+ idx);
		}

		// The cast holds because the constructor added only wrapper panels, one per field, in
		// index order.
		JPanel p = (JPanel) getComponent(idx);
		p.removeAll();
		p.add(c);

		// The array is updated too so that set() sees the new component and only writes text if it
		// is a JLabel.
		fields[idx] = c;
	}
}
