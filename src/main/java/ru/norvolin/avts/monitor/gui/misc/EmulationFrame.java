/*
 * Shows a window that stands in for a device's front panel on an emulated controller. Four keys
 * and a sensor button forward presses to the emulation. As an observer of the emulation, the
 * window refreshes its two screens and, for an IS1 emulation, its two relay lights on every
 * notification. Each new window is placed at the right edge of the screen, 40 pixels below the one
 * before it. Closing the window removes the emulation from the controller and stops observing it.
 */
package ru.norvolin.avts.monitor.gui.misc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import ru.norvolin.avts.monitor.network.emulated.DeviceEmulation;
import ru.norvolin.avts.monitor.network.emulated.EmulatedController;
import ru.norvolin.avts.monitor.network.emulated.IS1Emulation;

public final class EmulationFrame extends JFrame implements Observer {

    /**
     * Shared by every frame: the first window opens at y = 40, the second at 80, and so on; the
     * value is never reset.
     */
    private static int yPos = 40;

    private final DeviceEmulation emu;

    private final JTextField labelScreen = new JTextField();
    private final JTextField labelScreen2 = new JTextField();
    private final JButton buttonMode = new JButton("p");
    private final JButton buttonRight = new JButton(">");
    private final JButton buttonUp = new JButton("^");
    private final JButton buttonClear = new JButton("c");
    /**
     * Its text comes from the emulation and a press sends one sensor impulse.
     */
    private final JButton buttonSensor = new JButton();

    /**
     * The relay buttons serve only as lights: their icon shows on.gif or off.gif, and their
     * selection is never read.
     */
    private final JRadioButton radioLow =
            new JRadioButton("Достигнут нижний предел");

    private final JRadioButton radioHigh =
            new JRadioButton("Достигнут верхний предел");

    private final Icon iconOn;
    private final Icon iconOff;

    public EmulationFrame(final EmulatedController ctrl, final DeviceEmulation emu) {
        this.emu = emu;
        emu.addObserver(this);

        // getResource with a relative name looks beside this class's package, so on.gif and
        // off.gif must sit in that package.
        iconOn = new ImageIcon(this.getClass().getResource("on.gif"));
        iconOff = new ImageIcon(this.getClass().getResource("off.gif"));
        radioLow.setIcon(iconOff);
        radioHigh.setIcon(iconOff);

        Font f = labelScreen.getFont();
        labelScreen.setEditable(false);
        labelScreen.setBackground(Color.BLACK);
        labelScreen.setForeground(Color.RED);
        // The main screen is 15 points larger than the default font and the second screen 8 points
        // larger.
        labelScreen.setFont(new Font(f.getName(), f.getStyle(), f.getSize() + 15));
        labelScreen.setHorizontalAlignment(SwingConstants.CENTER);
        labelScreen.setText(emu.getScreen());

        f = labelScreen2.getFont();
        labelScreen2.setEditable(false);
        labelScreen2.setBackground(Color.BLACK);
        labelScreen2.setForeground(Color.GREEN);
        labelScreen2.setFont(new Font(f.getName(), f.getStyle(), f.getSize() + 8));
        labelScreen2.setHorizontalAlignment(SwingConstants.CENTER);
        labelScreen2.setText(emu.getScreen());

        buttonSensor.setText(emu.getButtonText());

        final Box buttons = Box.createHorizontalBox();
        buttons.add(buttonMode);
        buttons.add(Box.createHorizontalStrut(10));
        buttons.add(buttonRight);
        buttons.add(Box.createHorizontalStrut(10));
        buttons.add(buttonUp);
        buttons.add(Box.createHorizontalStrut(10));
        buttons.add(buttonClear);

        final Box box = Box.createVerticalBox();
        box.setBorder(new CompoundBorder(
                new EmptyBorder(10, 10, 10, 10),
                new CompoundBorder(new TitledBorder(emu.toString()), new EmptyBorder(5, 5, 5, 5))
            )
        );
        final JPanel panel = new JPanel(new BorderLayout());
        // The second screen goes on the east of a BorderLayout panel, so it keeps its preferred
        // width on the right.
        panel.add(labelScreen2, "East");
        box.add(labelScreen);
        box.add(Box.createVerticalStrut(10));
        box.add(panel);
        box.add(Box.createVerticalStrut(10));
        box.add(buttons);

        final JPanel lights = new JPanel(new GridLayout(2, 1));
        lights.setBorder(new CompoundBorder(
                new EmptyBorder(0, 10, 10, 10),
                new CompoundBorder(new TitledBorder("Реле"), new EmptyBorder(5, 5, 5, 5))));
        lights.add(radioHigh);
        lights.add(radioLow);

        add(box, BorderLayout.NORTH);
        add(buttonSensor, BorderLayout.SOUTH);
        // The relay lights are added only for IS1Emulation, the only emulation whose relay state
        // update reads.
        if (IS1Emulation.class.isInstance(emu)) {
            add(lights, BorderLayout.CENTER);
        }

        buttonMode.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                emu.pressMode();
            }
        });

        buttonRight.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                emu.pressRight();
            }
        });

        buttonUp.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                emu.pressUp();
            }
        });

        buttonClear.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                emu.pressClear();
            }
        });

        buttonSensor.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                emu.sensorImpulse();
            }
        });

        // Closing the window detaches the emulation from the controller and the window from the
        // emulation, and disposes of the window.
        addWindowListener(new WindowAdapter() {
            // Skipping removeEmulation or deleteObserver would leave the emulation running or
            // still notifying a disposed window.
            @Override public void windowClosing(WindowEvent e) {
                ctrl.removeEmulation(emu);
                emu.deleteObserver(EmulationFrame.this);
                dispose();
            }
        });

        // Both screens are filled from the emulation just before packing, so the window's size
        // fits the current text.
        labelScreen.setText(emu.getScreen());
        labelScreen2.setText(emu.getScreen2());
        pack();
        // The window's right edge lines up with the screen's right edge.
        setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() - this.getWidth(), yPos);
        yPos += 40;
        setAlwaysOnTop(true);
        setTitle(emu.toString());
        setResizable(false);
        setVisible(true);
    }

    /**
     * This method is called whenever the observed object is changed. An
     * application calls an <tt>Observable</tt> object's
     * <code>notifyObservers</code> method to have all the object's
     * observers notified of the change.
     *
     * @param o   the observable object.
     * @param arg an argument passed to the <code>notifyObservers</code>
     */
    @Override public final void update(Observable o, Object arg) {
        // Both screens and, for IS1, both relay icons are read again from the emulation whatever
        // arg carries, so each notification fully refreshes the panel.
        labelScreen.setText(emu.getScreen());
        labelScreen2.setText(emu.getScreen2());
        if (IS1Emulation.class.isInstance(emu)) {
            radioHigh.setIcon(((IS1Emulation)emu).isHighReached() ? iconOn : iconOff);
            radioLow.setIcon(((IS1Emulation)emu).isLowReached() ? iconOn : iconOff);
        }
        repaint();
    }
}
