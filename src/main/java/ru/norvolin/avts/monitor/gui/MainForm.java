/*
 * Starts the monitor application and builds its main window: tabbed panels plus a three-slot
 * status bar. main first sets the Plastic look and feel and redirects standard output and standard
 * error into an in-memory buffer. Only then does it build the frame, whose settings panel receives
 * that buffer. Closing the window calls Summary.close before the frame exits the process.
 */
package ru.norvolin.avts.monitor.gui;

import com.jgoodies.looks.plastic.PlasticLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

import ru.norvolin.avts.monitor.global.Summary;
import ru.norvolin.avts.monitor.gui.status.StatusBar;
import ru.norvolin.avts.monitor.gui.status.StatusClock;
import ru.norvolin.avts.monitor.gui.status.StatusCountersMonitor;
import ru.norvolin.avts.monitor.gui.status.StatusNetMonitor;

public final class MainForm extends JFrame
{
	/**
	 * Parallel to the panel array in the constructor: tab i gets the title tabNames[i], so both
	 * arrays must keep the same order and the same length of nine.
	 */
	private static final String tabNames[] = new String[] {
		"Станки", "Смена", "Продукция",
		"Графики", "Отчёты", "Сеть",
		"Счётчики", "Настройки",
		"Демо"
	};

	/**
	 * Holds all console output after main redirects it; it is assigned before the frame is built,
	 * so the settings panel receives the buffer rather than null.
	 */
	private static ByteArrayOutputStream baos;

	private MainForm()
	{
		JPanel[] tabPanels = new JPanel[]
       	{
			new ToolsPanel(),
			new WorkPanel(),
			new ProductsPanel(),
			new ChartsPanel(),
			new ReportPanel(),
			new NetPanel(),
			new DevicesPanel(),
			new SettingsPanel(this, baos),
			new DemoPanel(),
		};

		StatusBar bar = new StatusBar(3);

		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e)
			{
				Summary.close();
			}
		});

		JTabbedPane tabs = new JTabbedPane();
		for (int i = 0; i < tabNames.length; i++)
			tabs.add(tabNames[i], tabPanels[i]);

		add(tabs, BorderLayout.CENTER);
		add(bar, BorderLayout.SOUTH);

		// Slots 0 to 2 match the three slots the bar was created with.
		new StatusNetMonitor(bar, 0);
		new StatusCountersMonitor(bar, 1);
		new StatusClock(bar, 2);

		centre(10, 50);

		setExtendedState(JFrame.MAXIMIZED_BOTH);
		setTitle("Monitor");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setVisible(true);
	}

	private void centre(int dx, int dy)
	{
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

		// Leaves dx on each side and dy above and below: a 1920 by 1080 screen gives bounds 10, 50
		// with a size of 1900 by 980.
		this.setBounds(dx, dy, (int) d.getWidth() - dx*2, (int) d.getHeight() - dy*2);
	}

	public static void main(String args[])
	{
		JFrame.setDefaultLookAndFeelDecorated(false);
		JDialog.setDefaultLookAndFeelDecorated(false);

		Toolkit.getDefaultToolkit().setDynamicLayout(false);

		try {
			UIManager.setLookAndFeel(new PlasticLookAndFeel());
		} catch (Exception e) {
			// A look-and-feel failure is printed before the redirection below, so it reaches the
			// original console.
			e.printStackTrace();
		}

		baos = new ByteArrayOutputStream();
		System.setOut(new PrintStream(baos, true));
		System.setErr(System.out);

		new MainForm();
	}
}
