/*
 * A Swing panel showing one table per active WorkTable, stacked vertically in nested split panes,
 * above a control row for starting and stopping the work shift. An observer on WorkTable rebuilds
 * the stack whenever the set of tables changes. The shift button reads and writes Summary.shift:
 * starting it needs a positive number typed in the field, and stopping it sets the shift number to
 * WorkShift.STOPWORK.
 */
package ru.norvolin.avts.monitor.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import ru.norvolin.avts.monitor.datatypes.WorkShift;
import ru.norvolin.avts.monitor.global.Summary;
import ru.norvolin.avts.monitor.global.tables.WorkTable;

final public class WorkPanel extends JPanel
{
  /**
   * Holds the component currently in the centre, so updateView can remove it before adding its
   * replacement.
   */
  private Container cur = null;
  //----------------------------------------------------------------------
  private final JLabel shiftLabel = new JLabel("Номер смены: ");
  private final JTextField shiftEdit = new JTextField(5);
  private final JButton shiftButton = new JButton();
  /**
   * Index 0 is the caption shown when no shift is running, and index 1 the caption shown while one
   * is running.
   */
  private final String[] buttonTitles = { "Начать смену", "Закончить смену" };
  //----------------------------------------------------------------------
  public WorkPanel()
    {
      WorkTable.addObserver(new Observer() {
                  public void update(Observable o, Object args)
                    {
                      updateView();
                    }
              });
      setLayout(new BorderLayout());

      final JPanel shiftPanel = new JPanel();
      shiftPanel.add(shiftLabel);
      shiftPanel.add(shiftEdit);
      shiftPanel.add(shiftButton);
      add(shiftPanel, "South");
      
      // The field and the button start from Summary.shift's current state. The number can only be
      // edited while no shift is running.
      shiftEdit.setText(Integer.toString(Summary.shift.getNum()));
      shiftEdit.setEnabled( !Summary.shift.isWorking());
      shiftButton.setText(buttonTitles[Summary.shift.isWorking() ? 1 : 0]);
      shiftButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
              {
                if (Summary.shift.isWorking())
                  {
                    Summary.shift.setNum(WorkShift.STOPWORK);
                    shiftButton.setText(buttonTitles[0]);
                    shiftEdit.setEnabled(true);
                  }
                else
                  {
                    int num;
                    try
                      {
                        num = Integer.parseInt(shiftEdit.getText());
                        // A zero or negative number is sent to the same catch block as non-numeric
                        // text, so both get a single error message and leave the shift unchanged.
                        if (num <= 0)
                          throw new NumberFormatException();
                        Summary.shift.setNum(num);
                      }
                    catch (NumberFormatException ex)
                      {
                        JOptionPane.showMessageDialog(WorkPanel.this,
                              "Номер смены должен быть числом > 0",
                              "Ошибка", JOptionPane.ERROR_MESSAGE);
                        return;
                      }
                    shiftButton.setText(buttonTitles[1]);
                    // The field is rewritten with the parsed value, so input such as "007" is
                    // shown as "7".
                    shiftEdit.setText(Integer.toString(num));
                    shiftEdit.setEnabled(false);
                  }
              }
          });
      
      updateView();
    }
  //----------------------------------------------------------------------
  private void updateView()
    {
      // Rebuilds the centre from scratch on every call. The previous component is removed first,
      // and with no tables the centre stays empty.
      final Collection<WorkTable> tables = WorkTable.getWorkTables();
      final int num = tables.size();
      
      if (cur != null)
        remove(cur);
        
      if (num == 0)
        {
          revalidate();
          repaint();
          return;
        }
        
      final Iterator<WorkTable> iterator = tables.iterator();
      cur = new JScrollPane(new JTable(iterator.next()));
      int i = 2;
      while (iterator.hasNext())
        {
          final JSplitPane tmp = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                                                cur, new JScrollPane(new JTable(iterator.next())));
          // Each new split puts the i-1 earlier tables on top, so weight (i-1)/i shares extra
          // space equally. For example, with three tables the inner split uses 0.5 and the outer
          // split 2/3, giving each table one third.
          tmp.setResizeWeight(1 - 1D/i);
          i++;
          cur = tmp;
        }
      add(cur, "Center");
      revalidate();
      repaint();
    }
}
