/*
 * Lays out components in rows of a fixed number of columns on a GridBagLayout, reusing one
 * GridBagConstraints for every add. A counter tracks the current column. The first column takes
 * all the extra width. The last column ends the row.
 */
package ru.norvolin.avts.monitor.gui.misc;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public final class GridPanel extends JPanel {

    private final int columns;
    private int cur;
    private final GridBagConstraints gbc;

    public GridPanel(final int columns) {
        this(columns, new Insets(5, 5, 5, 0));
    }

    public GridPanel(final int columns, final Insets insets) {
        super(new GridBagLayout());
        // A column count below 1 is treated as 1.
        this.columns = columns >= 1 ? columns : 1;
        cur = 0;
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = insets;
        gbc.weighty = 1d;
    }

    @Override public final Component add(final Component comp) {
        return add(comp, 1);
    }

    /**
     * The int is a grid width, not a container index. cur moves by one per call whatever the
     * width, so with 3 columns the third add ends the row and cur wraps to 0.
     */
    @Override public final Component add(final Component comp, final int width) {
        gbc.gridwidth = width;
        if (cur == 0) gbc.weightx = 1d;
        else gbc.weightx = 0d;
        if (cur == columns - 1) gbc.gridwidth = GridBagConstraints.REMAINDER;
        super.add(comp, gbc);
        cur = (cur + 1) % columns;
        return comp;
    }
}
