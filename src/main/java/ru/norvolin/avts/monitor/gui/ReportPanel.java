/*
 * Builds a form for choosing a date period, a report kind (products or machines) and either all
 * shifts or one shift number, then creates a Report from those choices. The choices are read only
 * when the button is pressed. The report is then built on a separate thread, with the button
 * disabled and relabelled until construction ends.
 */
package ru.norvolin.avts.monitor.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import ru.norvolin.avts.monitor.global.reports.Report;

/**
 * Панель, позволяющая смоделировать отчет по данным:
 *      по станку или продукции на заданный период.
 *      при необходимости по заданной смене.
 *
 * @see Report
 */
public final class ReportPanel extends JPanel {
	private final JLabel labelStart = new JLabel("Начальная дата ");
	private final JLabel labelEnd = new JLabel("Конечная дата ");
	/**
	 * Each spinner uses the no-argument SpinnerDateModel, which starts at the current moment,
	 * steps by one day and has no lower or upper bound.
	 */
	private final JSpinner spinnerStart = new JSpinner(new SpinnerDateModel());
	private final JSpinner spinnerEnd = new JSpinner(new SpinnerDateModel());
	private final JRadioButton radioProducts = new JRadioButton("Отчёт по продукции");
	private final JRadioButton radioTools = new JRadioButton("Отчёт по станкам");
	private final ButtonGroup reportBg = new ButtonGroup();
	private final JRadioButton radioAllShifts = new JRadioButton("по всем сменам");
	private final JRadioButton radioShift = new JRadioButton("по номеру смены");
	private final JTextField editShift = new JTextField(1);
	private final ButtonGroup shiftBg = new ButtonGroup();
	private final JButton buttonView = new JButton("Вывести отчёт");
	/**
	 * The button handler sets these on the event thread just before it starts the worker thread,
	 * so the worker sees the values for that press.
	 */
	private int reportType, shiftNum;

	public ReportPanel() {

		spinnerStart.setEditor(new JSpinner.DateEditor(spinnerStart, "dd.MM.yyyy"));
		spinnerEnd.setEditor(new JSpinner.DateEditor(spinnerEnd, "dd.MM.yyyy"));

		reportBg.add(radioProducts);
		reportBg.add(radioTools);
		reportBg.setSelected(radioProducts.getModel(), true);

		shiftBg.add(radioAllShifts);
		shiftBg.add(radioShift);
		shiftBg.setSelected(radioAllShifts.getModel(), true);
		// The shift field starts disabled to match the preselected all-shifts option, and the two
		// radio listeners below keep it in step afterwards.
		editShift.setEnabled(false);

		final JPanel panelStart = new JPanel(new GridLayout(1, 2));
		panelStart.add(labelStart);
		panelStart.add(spinnerStart);

		final JPanel panelEnd = new JPanel(new GridLayout(1, 2));
		panelEnd.add(labelEnd);
		panelEnd.add(spinnerEnd);

		final JPanel panelPeriod = new JPanel(new GridLayout(2, 1));
		panelPeriod.setBorder(new TitledBorder("Период"));
		panelPeriod.add(panelStart);
		panelPeriod.add(panelEnd);

		final JPanel panelType = new JPanel(new GridLayout(2, 1));
		panelType.setBorder(new TitledBorder("Тип"));
		panelType.add(radioProducts);
		panelType.add(radioTools);

		final JPanel panelShifts = new JPanel(new GridLayout(3, 1));
		panelShifts.setBorder(new TitledBorder("Смены"));
		panelShifts.add(radioAllShifts);
		panelShifts.add(radioShift);
		panelShifts.add(editShift);

		final JPanel panelButton = new JPanel(new BorderLayout());
		panelButton.add(buttonView);

		Box box = Box.createVerticalBox();
		box.add(panelPeriod); box.add(panelType); box.add(panelShifts); box.add(panelButton);
		add(box);

		radioAllShifts.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				editShift.setEnabled(false);
			}
		});

		radioShift.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				editShift.setEnabled(true);
			}
		});

		buttonView.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// There are only two report kinds, so anything other than products means machines.
				reportType = radioProducts.isSelected()? Report.BY_PRODUCTS : Report.BY_TOOLS;
				// Zero is what Report gets when all shifts are chosen; a typed shift must be
				// positive, so it can never equal zero.
				shiftNum = 0;				
				if (radioShift.isSelected())
					try {
						// Text such as "2" gives shift 2, while "", "a" or "0" all end in the
						// error dialog below.
						shiftNum = Integer.parseInt(editShift.getText());
						if (shiftNum <= 0)
							throw new NumberFormatException();
					} catch (NumberFormatException x) {
						JOptionPane.showMessageDialog(ReportPanel.this,
								"Номер смены должен быть числом > 0",
								"Ошибка", JOptionPane.ERROR_MESSAGE);
						// Returning here leaves the button enabled and its label unchanged, so the
						// user can correct the number and press again.
						return;
					}
				// Disabling the button first stops a second press from starting another report
				// while this one is being built.
				buttonView.setText("Создаётся отчёт");
				buttonView.setEnabled(false);
				(new Thread() {
					@Override
					public void run() {
						try {
							// The end spinner's getNextValue steps one day forward, so an end date
							// of day 10 reaches Report as day 11 at the same time of day.
							new Report((Date) spinnerStart.getModel().getValue(),
									(Date) spinnerEnd.getModel().getNextValue(),
									reportType, shiftNum);
						} finally {
							// The button comes back on the event thread, whatever the report did.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									buttonView.setText("Вывести отчёт");
									buttonView.setEnabled(true);
								}
							});
						}
					}
				}).start();
			}
		});
	}
}
