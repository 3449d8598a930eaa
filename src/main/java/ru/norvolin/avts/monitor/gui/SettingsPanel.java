/*
 * Builds the settings tab: polling and statistics intervals, a look-and-feel chooser, and a log
 * view fed from a shared byte buffer. Stored values are read at construction and pushed into the
 * data processor and every device's update strategy, with defaults shown when reading fails. Edits
 * come through input dialogs in seconds, are stored in milliseconds and take effect at once. A
 * chosen style is applied to the main window and saved under its display label.
 */
package ru.norvolin.avts.monitor.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.sql.SQLException;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import ru.norvolin.avts.monitor.devices.Device;
import ru.norvolin.avts.monitor.devices.DevicePropertyUpdateStrategy;
import ru.norvolin.avts.monitor.global.DataProcessor;
import ru.norvolin.avts.monitor.global.Summary;
import ru.norvolin.avts.monitor.gui.misc.GridPanel;

/**
 * Панель с настройками:
 *      внешнего вида,
 *      параметров работы программы
 *      и окном LOG'а
 */
public final class SettingsPanel extends JPanel {
	private final JLabel lookAndFeelLabel = new JLabel("Внешний вид: ", JLabel.RIGHT);
	private final JComboBox lookAndFeelList = new JComboBox();
	private final JTextArea logArea = new JTextArea(10, 1);
	private ByteArrayOutputStream baos;

	/**
	 * Each row holds the label shown in the list, the name compared with the active look and
	 * feel's getName() to avoid reapplying it, and the class name passed to UIManager.
	 */
	public final String[][] lookAndFeels = {
		{" Простой стиль ", "JGoodies Plastic" , "com.jgoodies.looks.plastic.PlasticLookAndFeel"},
		{" Стиль XP ", "JGoodies Plastic XP", "com.jgoodies.looks.plastic.PlasticXPLookAndFeel"}
	};

	private final JLabel updateDataIntervalLabel = new JLabel("Период опроса оборудования (с): ", JLabel.RIGHT);
	private final JLabel updateDataIntervalText = new JLabel("", JLabel.RIGHT);
	private final JButton updateDataIntervalButton = new JButton("Изменить");

	private final JLabel updateDevicesIntervalLabel = new JLabel("Период обновления статистики (с): ", JLabel.RIGHT);
	private final JLabel updateDevicesIntervalText = new JLabel("", JLabel.RIGHT);
	private final JButton updateDevicesIntervalButton = new JButton("Изменить");

	private final GridBagConstraints gbc = new GridBagConstraints(); 

	public SettingsPanel(final JFrame mainForm, ByteArrayOutputStream baos) {
		logArea.setEditable(false);
		(new Timer()).schedule(new TimerTask() {
			@Override
			public void run() {
				if (Summary.isInitialized()) logArea.setText(baos.toString());
			}
		}, 300, 300);

		int updateDataInterval;
		try {
			// Stored intervals are in milliseconds. A successful read is applied to the processor
			// at once, while a failed read only sets the default shown in the label and leaves the
			// processor as it is.
			updateDataInterval = Summary.settings.getInt("datainterval");
			Summary.processor.setUpdateDataInterval(updateDataInterval);
		} catch (SQLException e) {
			updateDataInterval = DataProcessor.defaultDataInterval;
		}

		int updateDevicesInterval;
		try {
			updateDevicesInterval = Summary.settings.getInt("devicesinterval");
			for (Device device: Summary.devices.getDevices())
				device.getUpdateStrategy().setUpdateInterval(updateDevicesInterval);
		} catch (SQLException e) {
			updateDevicesInterval = DevicePropertyUpdateStrategy.DefaultUpdateinterval;
		}

		// Dividing by 1000D shows seconds with a fraction, e.g. 1500 ms is displayed as 1.5.
		updateDataIntervalText.setText(String.valueOf(updateDataInterval / 1000D));
		updateDevicesIntervalText.setText(String.valueOf(updateDevicesInterval / 1000D));

		for (String[] strings: lookAndFeels)
			lookAndFeelList.addItem(strings[0]);

		final GridPanel settings = new GridPanel(3);
		settings.add(updateDataIntervalLabel);
		settings.add(updateDataIntervalText);
		settings.add(updateDataIntervalButton);

		settings.add(updateDevicesIntervalLabel);
		settings.add(updateDevicesIntervalText);
		settings.add(updateDevicesIntervalButton);

		settings.add(lookAndFeelLabel);
		settings.add(lookAndFeelList, 2);

		setLayout(new BorderLayout());
		JPanel panel = new JPanel(new FlowLayout());
		panel.add(settings);
		
		add(panel, BorderLayout.NORTH);
		add(new JScrollPane(logArea,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED),
				BorderLayout.SOUTH);

		// A selection finds its row by label. If that style is already active nothing happens;
		// otherwise the class is installed, the whole main window is redrawn with it and the label
		// is saved. Any failure is only printed.
		lookAndFeelList.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String name = (String) lookAndFeelList.getSelectedItem();
				for (String[] strings: lookAndFeels)
					if (strings[0].equals(name))
						if (!UIManager.getLookAndFeel().getName().equals(strings[1]))
							try {
								UIManager.setLookAndFeel(strings[2]);
								SwingUtilities.updateComponentTreeUI(mainForm);
								Summary.settings.setString("lookandfeel", name);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
			}
		});

		// The listener is registered first so that selecting the stored label here fires it and
		// applies the saved style at start; if reading fails, the first style is selected instead.
		try {
			lookAndFeelList.setSelectedItem(Summary.settings.getString("lookandfeel"));
		} catch (SQLException e) {
			lookAndFeelList.setSelectedItem(lookAndFeels[0][0]);
		}

		updateDataIntervalButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String result = JOptionPane.showInputDialog(SettingsPanel.this,
						"Введите период опроса оборудования (с):",
						updateDataIntervalText.getText());
				if (result != null)
					try {
						// Seconds become whole milliseconds by truncation: "1.5" gives 1500, while
						// "0.0004" gives 0 and is rejected just like non-numeric text.
						int interval = (int) (1000 * Double.parseDouble(result));
						if (interval <= 0) throw new NumberFormatException();
						// The new interval is applied before it is stored. The label is refreshed
						// last, from the truncated value rather than the typed text.
						Summary.processor.setUpdateDataInterval(interval);
						Summary.settings.setInt("datainterval", interval);
						updateDataIntervalText.setText(String.valueOf(interval / 1000D));
					} catch (NumberFormatException x) {
						JOptionPane.showMessageDialog(SettingsPanel.this,
								"Период должен быть числом >0",
								"Ошибка", JOptionPane.ERROR_MESSAGE);
					}
			}
		});

		updateDevicesIntervalButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String result = JOptionPane.showInputDialog(SettingsPanel.this,
						"Введите период обновления статистики (с):",
						updateDevicesIntervalText.getText());
				// Cancelling the dialog yields null, which leaves every setting unchanged.
				if (result != null)
					try {
						int interval = (int) (1000 * Double.parseDouble(result));
						if (interval <= 0) throw new NumberFormatException();
						// Every device gets the new statistics interval, which is then saved,
						// after the same seconds-to-milliseconds conversion as the polling
						// interval.
						for (Device device: Summary.devices.getDevices())
							device.getUpdateStrategy().setUpdateInterval(interval);
						Summary.settings.setInt("devicesinterval", interval);
						updateDevicesIntervalText.setText(String.valueOf(interval / 1000D));
					} catch (NumberFormatException x) {
						JOptionPane.showMessageDialog(SettingsPanel.this,
								"Период должен быть числом >0",
								"Ошибка", JOptionPane.ERROR_MESSAGE);
					}
			}
		});
	}
}
