/*
 * Lets the user add emulated counters to the controller named "Demo Controller". The user enters a
 * number, picks the ИС-1 or ИД-2 type and presses the button. The constructor builds the widgets
 * only if that controller is found, so without it the panel stays empty and has no handler. Each
 * press checks the number and refuses a number and type that is already online or already
 * emulated. Otherwise it creates the emulation, registers it with the controller and opens a
 * window for it.
 */
package ru.norvolin.avts.monitor.gui;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ru.norvolin.avts.monitor.datatypes.DeviceEntry;
import ru.norvolin.avts.monitor.devices.Device;
import ru.norvolin.avts.monitor.global.Summary;
import ru.norvolin.avts.monitor.gui.misc.EmulationFrame;
import ru.norvolin.avts.monitor.network.emulated.DeviceEmulation;
import ru.norvolin.avts.monitor.network.emulated.DeviceEmulationFactory;
import ru.norvolin.avts.monitor.network.emulated.EmulatedController;

public final class DemoPanel extends JPanel {
	private final JLabel        labelId  = new JLabel("Номер: ");
	private final JTextField    editId   = new JTextField(6);

	private final JRadioButton  radioID2 = new JRadioButton("ИД-2");
	private final JRadioButton  radioIS1 = new JRadioButton("ИС-1");

	private final JButton       buttonCreate = new JButton("Добавить счётчик");
	private final ButtonGroup   bg = new ButtonGroup();

	/**
	 * Looked up once in the constructor; it is null when the network has no controller by that
	 * name, and then nothing else is built.
	 */
	private final EmulatedController ctrl;

	public DemoPanel() {
		ctrl = (EmulatedController) Summary.network.findController("Demo Controller");
		if (ctrl != null) {

			bg.add(radioIS1); bg.add(radioID2);
			bg.setSelected(radioIS1.getModel(), true);

			JPanel panelId = new JPanel();
			panelId.add(labelId); panelId.add(editId);

			JPanel panelID2 = new JPanel(); panelID2.add(radioID2);
			JPanel panelIS1 = new JPanel(); panelIS1.add(radioIS1);

			JPanel panel = new JPanel(new GridLayout(4, 1));
			panel.setBorder(new TitledBorder("Эмуляция счётчиков"));

			panel.add(panelId);
			panel.add(panelIS1);
			panel.add(panelID2);
			panel.add(buttonCreate);

			add(panel);

			buttonCreate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) { buttonPressed(); }
			});
		}
	}

	private void buttonPressed() {
		try
		{
			// ИС-1 is the default because the group preselects it; the type changes only when ИД-2
			// is chosen.
			int type = radioID2.isSelected() ? Device.Types.ID2 : Device.Types.IS1;
			int id = Integer.parseInt(editId.getText());
			// Zero and negative numbers go to the catch just like unparsable text: "12" passes,
			// but "0", "-3" and "abc" all end in the invalid-number message.
			if (id <= 0) throw new Exception();

			DeviceEntry d = new DeviceEntry(id, type);
			// A counter is added only when the device list does not report this id and type online
			// and the controller has no emulation for it yet.
			if (Summary.devices.getDevice(d).getStatus() != Device.Status.ONLINE
					&& ctrl.get(d) == null)
			{
				DeviceEmulation device = DeviceEmulationFactory.createDeviceEmulation(id, type);

				ctrl.addEmulation(device);

				new EmulationFrame(ctrl, device);
			}
			else
				JOptionPane.showMessageDialog(this, "Счётчик с таким номером уже есть в сети", "Ошибка", JOptionPane.ERROR_MESSAGE);
		} catch (Exception e)
		{
			// Any exception thrown in the try, not only a parse failure, ends here with this same
			// message.
			JOptionPane.showMessageDialog(this, "Неверно введен номер прибора\nНомер прибора" +
					" болжен быть целым числом > 0", "Ошибка", JOptionPane.ERROR_MESSAGE);
		}
	}
}
