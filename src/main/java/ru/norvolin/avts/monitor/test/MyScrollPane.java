/*
 * Scroll pane whose minimum width is the view's minimum width plus the vertical scroll bar's, for
 * example 200 + 17 = 217, keeping the inherited minimum height.
 */
package ru.norvolin.avts.monitor.test;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

final class MyScrollPane extends JScrollPane
{
	public MyScrollPane(Component component, int v, int h) {
		super(component, v, h);
	}

	@Override
	public final Dimension getMinimumSize() {
		JScrollBar vsb = getVerticalScrollBar();
		return new Dimension(
				(int)getViewport().getView().getMinimumSize().getWidth() +
				((vsb != null) ? (int)vsb.getMinimumSize().getWidth() : 0),
				(int)super.getMinimumSize().getHeight());
	}
}
