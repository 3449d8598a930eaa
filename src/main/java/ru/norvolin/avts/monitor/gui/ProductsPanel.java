/*
 * Lists Summary.products in a table and adds products through a dialog. The button builds a
 * three-row form from the code, name and standard fields. It shows the form again until the user
 * cancels or closes it, or a product is stored. Each failed check shows an error and then reopens
 * the form with the typed text kept.
 */
package ru.norvolin.avts.monitor.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import ru.norvolin.avts.monitor.datatypes.Product;
import ru.norvolin.avts.monitor.global.Summary;

public final class ProductsPanel extends JPanel
{
	/**
	 * These fields outlive each dialog, so their text stays filled in across retries and later
	 * presses.
	 */
	private final JTextField editCode = new JTextField(20);
	private final JTextField editDesc = new JTextField(20);
	private final JTextField editGost = new JTextField(20);

	private final Component[][] dialogRows = new Component[][] {
		{ new JLabel("Шифр  ", JLabel.RIGHT), editCode },
		{ new JLabel("Наименование  ", JLabel.RIGHT), editDesc },
		{ new JLabel("ГОСТ  ", JLabel.RIGHT), editGost },
	};

	public ProductsPanel()
	{
		super();
		setLayout(new BorderLayout());
		add(new JScrollPane(new JTable(Summary.products)), BorderLayout.CENTER);

		JButton button = new JButton("Добавить продукцию");

		JPanel pan = new JPanel();
		pan.add(button);

		add(pan, BorderLayout.SOUTH);

		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addProductPressed();
			}
		});
	}

	private void addProductPressed()
	{
		JPanel pan = new JPanel(new GridLayout(3, 1));

		// Each press adds the same labels and fields to a new form; Swing moves a component out of
		// its old parent when it is added to another.
		for (Component[] element : dialogRows) {
			JPanel p = new JPanel(new BorderLayout());
			p.add(element[0]);
			p.add(element[1], BorderLayout.EAST);

			pan.add(p);
		}

		Object[] message = new Object[] { pan };
		String[] options = new String[] { "OK", "Cancel" };

		while (true)
		{
			final int answer = JOptionPane.showOptionDialog(this, message, "Добавить продукцию",
				JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

			// With DEFAULT_OPTION the result is the index of the chosen button: OK is 0 and Cancel
			// is 1, which equals NO_OPTION, and closing the window gives CLOSED_OPTION, -1.
			if (answer == JOptionPane.NO_OPTION || answer == JOptionPane.CLOSED_OPTION) break;
			else {
				String newCode = editCode.getText();

				if (newCode.length() == 0)
					JOptionPane.showMessageDialog(this, "Введите шифр", "Ошибка", JOptionPane.ERROR_MESSAGE);
				else {
					Collection<Product> products = Summary.products.getProducts();
					checkProdCode:
					{
						// Codes are compared exactly with equals, so "A1" and "a1" count as
						// different codes.
						for (Product product : products)
							if (product.getCode().equals(newCode))
							{
								JOptionPane.showMessageDialog(this, "Продукт с таким шифром уже есть",
										"Ошибка", JOptionPane.ERROR_MESSAGE);
								// Skips the remaining checks and returns to the loop, which
								// reopens the form.
								break checkProdCode;
							}

						// The standard field is not checked and may stay empty.
						if (editDesc.getText().length() == 0)
							JOptionPane.showMessageDialog(this, "Введите наименование", "Ошибка", JOptionPane.ERROR_MESSAGE);
						else
						{
							// When add returns false, the write failed, and the loop shows the
							// form again after the message.
							if (Summary.products.add(newCode, editDesc.getText(), editGost.getText()))
								break; // success
							else
								JOptionPane.showMessageDialog(this, "Ошибка записи в базу", "Ошибка", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}
		}


	}
}
