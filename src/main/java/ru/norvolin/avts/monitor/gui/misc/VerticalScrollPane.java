/*
 * Scroll pane that scrolls only vertically, never horizontally. Its minimum width is the view's
 * minimum width plus the vertical scrollbar's, so the content is never squeezed narrower than it
 * can be shown.
 */
package ru.norvolin.avts.monitor.gui.misc;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public final class VerticalScrollPane extends JScrollPane {
    public VerticalScrollPane(final Component c) {
        super(c, VERTICAL_SCROLLBAR_AS_NEEDED, HORIZONTAL_SCROLLBAR_NEVER);
    }

    @Override public final Dimension getMinimumSize() {
        final JScrollBar vsb = getVerticalScrollBar();
        return new Dimension(
                (int)this.getViewport().getView().getMinimumSize().getWidth()
                + (vsb != null ? (int)vsb.getMinimumSize().getWidth() : 0),
                (int)super.getMinimumSize().getHeight());
    }
}
