/*
 * Builds a test window whose top split-pane side is a vertically scrolling MyScrollPane holding a
 * button, a horizontal scroll bar and a label stacked in a box. Each bar adjustment writes the
 * bar's new value into the label and prints a dot to standard output. Once the frame is shown, the
 * label is set to the scroll pane's minimum width.
 */
package ru.norvolin.avts.monitor.test;

import java.awt.BorderLayout;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public final class TestScroll extends JFrame {

    private final JScrollBar bar = new JScrollBar(JScrollBar.HORIZONTAL);
    private final JLabel label = new JLabel();
    private final JButton button = new JButton("qwertyuiop asdfghjkl");

    public TestScroll() {
        super();
        setLayout(new BorderLayout());
        // Value 10, extent 50, range 0..100, so the value can only move between 0 and 50 (maximum
        // minus extent).
        bar.setValues(10, 50, 0, 100);
        bar.addAdjustmentListener(new AdjustmentListener() {

            public void adjustmentValueChanged(AdjustmentEvent e) {
                label.setText(Integer.toString(e.getValue()));
                System.out.print('.');
            }
        });
        Box box = Box.createVerticalBox();
        box.add(button);
        box.add(bar);
        box.add(label);
        JPanel panel = new JPanel(new BorderLayout());
        // NORTH keeps the box at its preferred height instead of stretching it over the panel.
        panel.add(box, BorderLayout.NORTH);
        MyScrollPane pane = new MyScrollPane(panel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        JSplitPane sp = new JSplitPane();
        sp.setBottomComponent(new JPanel(new BorderLayout()));
        sp.setTopComponent(pane);

        add(sp);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setSize(300, 300);
        setVisible(true);
        // Runs after setVisible and replaces any value the listener wrote, showing the width as a
        // double.
        label.setText(Double.toString(pane.getMinimumSize().getWidth()));
    }

    public static void main(String[] args) {
        new TestScroll();
    }
}
