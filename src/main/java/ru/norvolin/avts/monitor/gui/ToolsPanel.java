/*
 * A Swing panel for managing the shared tool table Summary.tools: it shows the table above a row
 * of buttons for adding a tool, choosing its product, attaching or detaching a counter device, and
 * enabling or disabling it. Each button handler acts on the single selected row, reading the Tool
 * through Summary.tools.getToolAt and writing changes back through the table model's setValueAt
 * (column 1 device, column 2 product, column 3 enabled flag). Both selection changes and model
 * changes call update(), so the button captions and enabled states always follow the selected
 * tool's current state. Enabling or disabling a tool also adds it to or removes it from WorkTable.
 */
package ru.norvolin.avts.monitor.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import ru.norvolin.avts.monitor.datatypes.Product;
import ru.norvolin.avts.monitor.datatypes.Tool;
import ru.norvolin.avts.monitor.devices.Device;
import ru.norvolin.avts.monitor.global.Summary;
import ru.norvolin.avts.monitor.global.tables.ToolsTable;
import ru.norvolin.avts.monitor.global.tables.WorkTable;
import ru.norvolin.avts.monitor.gui.misc.GridPanel;

final public class ToolsPanel extends JPanel
{
  //-----------------------------------------------------------------------
  final private JTable tableTools = new JTable(Summary.tools)
    {
      // Keeps the selection across model updates: the selected row's name in column 0 is read
      // before super.tableChanged, which may clear the selection. The row is reselected only if
      // the same index still holds the same name, so a row that moved to another index stays
      // unselected.
      public void tableChanged(TableModelEvent e)
        {
          int rowSelected = getSelectedRow();
          String name = null;
          if (rowSelected != -1)
            {
              name = (String) getValueAt(rowSelected, 0);
            }
          super.tableChanged(e);
          // rowSelected is -1 whenever name is null, so the null check also keeps getValueAt from
          // being called with -1.
          if (name != null && name.equals(getValueAt(rowSelected, 0)))
            {
              setRowSelectionInterval(rowSelected, rowSelected);
            }
        }
    };
  //-----------------------------------------------------------------------
  private final JButton
    buttonAdd = new JButton("Добавить станок"),
    buttonEnable = new JButton("Включить станок"),
    buttonAttach = new JButton("Подключить счётчик"),
    buttonProduct = new JButton("Выбрать продукцию"),
    buttonSizeTemplate = new JButton("Подключить счётчик");
  //-----------------------------------------------------------------------
  public ToolsPanel()
    {
      setLayout(new BorderLayout());
      
      add("Center", new JScrollPane(tableTools));
      
      // Every button is sized to buttonSizeTemplate's minimum size so the row of buttons has
      // equal widths. The template itself is never added to the panel.
      final Dimension dim = buttonSizeTemplate.getMinimumSize();
      
      final JPanel box = new JPanel();
      box.add(new FixedSizePanel(buttonAdd, dim));
      box.add(new FixedSizePanel(buttonProduct, dim));
      box.add(new FixedSizePanel(buttonAttach, dim));
      box.add(new FixedSizePanel(buttonEnable, dim));
      add(new JScrollPane(box), "South");
      
      // Every handler reads a single row from getSelectedRow, so only one row may be selected at a
      // time.
      tableTools.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      tableTools.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
          public void valueChanged(ListSelectionEvent e)
            {
              update();
            }
        });
      // Listening to the model as well as the selection refreshes the buttons after the handlers'
      // own setValueAt calls, and after any other change to Summary.tools.
      Summary.tools.addTableModelListener(new TableModelListener()
        {
          public void tableChanged(TableModelEvent e)
            {
              update();
            }
        });

      buttonAdd.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
            {
              addTool();
            }
        });
      buttonEnable.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
            {
              buttonEnablePressed();
            }
        });
      buttonAttach.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
            {
              buttonAttachPressed();
            }
        });
      buttonProduct.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
            {
              buttonProductPressed();
            }
        });
    }
  //----------------------------------------------------------------------
  private static final class FixedSizePanel extends JPanel
  {
    final private Dimension dim;
    /**
     * Wraps one button and reports the given size as both preferred and minimum size, so the
     * BorderLayout stretches the button to fill that fixed box.
     */
    FixedSizePanel(JButton b, Dimension d)
      {
        super(new BorderLayout());
        dim = d;
        add(b);
      }
    public final Dimension getPreferredSize()
      {
        return dim;
      }
    public final Dimension getMinimumSize()
      {
        return dim;
      }
  }
  //----------------------------------------------------------------------
  private void update()
    {
      // With no selection, both state-dependent buttons are disabled. Their captions are left as
      // they were.
      int rowSelected = tableTools.getSelectedRow();
      if (rowSelected != -1)
        {
          final Tool tool = Summary.tools.getToolAt(rowSelected);
          
          // An enabled tool can only be switched off, and the counter button stays disabled while
          // the tool runs.
          if (tool.isEnabled())
            {
              buttonEnable.setText("Выключить станок");
              buttonEnable.setEnabled(true);
              buttonAttach.setText("Отключить счётчик");
              buttonAttach.setEnabled(false);
            }
          else
            {
              buttonEnable.setText("Включить станок");
              buttonAttach.setEnabled(true);
              // For a disabled tool the counter button toggles: it offers detaching when a device
              // is attached and attaching otherwise. For example, a tool with a device but no
              // product gets the detach caption and a disabled enable button.
              if (tool.getDevice() != null)
                buttonAttach.setText("Отключить счётчик");
              else
                buttonAttach.setText("Подключить счётчик");
              // Включать станок можно только, когда к нему подключён счётчик
              // И выбрана продукция
              buttonEnable.setEnabled(
                    tool.getDevice() != null && tool.getProduct() != null);
            }
        }
      else
        {
          buttonEnable.setEnabled(false);
          buttonAttach.setEnabled(false);
        }
    }
  //----------------------------------------------------------------------
  final private JTextField editName = new JTextField(20);
  /**
   * The dialog components are fields, so the name typed last time is still in the text field when
   * the dialog opens again.
   */
  final private JComboBox listType = new JComboBox();
  final private Component[][] dialogRows =
    {
      { new JLabel("Введите название:  ", SwingConstants.RIGHT), editName },
      { new JLabel("Выберите тип:  ", SwingConstants.RIGHT), listType }
    };
  
  /**
   * Shows a modal dialog for a new tool's name and type and adds it to the table model, reopening
   * the dialog until the add succeeds or Cancel is pressed.
   */
  private void addTool()
    {
      final GridPanel panel = new GridPanel(2);
      for (Component [] pair: dialogRows)
        {
          panel.add(pair[0]);
          panel.add(pair[1]);
        }
      final Object[] message = { panel };

      final String[] options = { "OK", "Cancel" };
      
      // The type list is rebuilt on every call, so the two entries are never duplicated across
      // openings.
      listType.removeAllItems();
      listType.addItem("ИС-1");
      listType.addItem("ИД-2");
      
      while (true)
        {
          int result = JOptionPane.showOptionDialog(this, message,
              "Добавить станок", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
              null, options, options[0]);
          // Index 1 is the Cancel option in options, which returns without adding anything.
          if (result == 1)
            return;
          String name = editName.getText();
          // An empty name shows an error and reopens the dialog with the same contents.
          if (name == null || name.length() == 0)
            {
              JOptionPane.showMessageDialog(this,
                    "Введите название",
                    "Ошибка", JOptionPane.ERROR_MESSAGE);
              continue;
            }
          // Maps the chosen type to the device type code: "ИД-2" gives ID2, anything else IS1.
          int devType = listType.getSelectedItem().equals("ИД-2") ?
              Device.Types.ID2 : Device.Types.IS1;
          // The model is cast to ToolsTable to reach its add method. An IllegalArgumentException
          // from add is reported as a duplicate name, and the loop reopens the dialog.
          try
            {
              ((ToolsTable)(tableTools.getModel())).add(name, devType);
            }
          catch (IllegalArgumentException e)
            {
              JOptionPane.showMessageDialog(this,
                    "Станок с таким названием уже есть",
                    "Ошибка", JOptionPane.ERROR_MESSAGE);
              continue;
            }
          break;
        }
    }
  //----------------------------------------------------------------------
  private void buttonEnablePressed()
    {
      // Toggles the selected tool by writing the opposite Boolean into column 3, then removes the
      // tool from or adds it to WorkTable, which rebuilds WorkPanel's view through its observer.
      final int rowSelected = tableTools.getSelectedRow();
      if (rowSelected != -1)
        {
          final Tool tool = Summary.tools.getToolAt(rowSelected);
          
          if (tool.isEnabled())
            {
              tableTools.getModel().setValueAt(Boolean.FALSE, rowSelected, 3);
              WorkTable.remove(tool);
            }
          else
            {
              tableTools.getModel().setValueAt(Boolean.TRUE, rowSelected, 3);
              WorkTable.add(tool);
            }
        }
    }
  //----------------------------------------------------------------------
  private void buttonProductPressed()
    {
      final int rowSelected = tableTools.getSelectedRow();
      if (rowSelected != -1)
        {
          final JComboBox products = new JComboBox();
          // The combo box lists every product from Summary.products. The chosen object is stored
          // as is in column 2.
          for (Product product: Summary.products.getProducts())
              products.addItem(product);

          Object[] message = { products };
  
          String[] options = { "OK", "Cancel" };
  
          int result = JOptionPane.showOptionDialog(this, message,
              "Выберите продукцию",
              JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
              null, options, options[0]);
          // Only OK (index 0) writes the product. Cancel or closing the dialog leaves the row
          // unchanged.
          if (result == 0)
          tableTools.getModel().setValueAt(products.getSelectedItem(), rowSelected, 2);
        }
    }
  //----------------------------------------------------------------------
  private void buttonAttachPressed()
    {
      // Detaches the current device by writing null to column 1, or offers a choice of free
      // devices to attach.
      final int rowSelected = tableTools.getSelectedRow();
      if (rowSelected != -1)
        {
          final Tool tool = Summary.tools.getToolAt(rowSelected);
          if (tool == null)
            return;
          if (tool.getDevice() != null)
            {
              tableTools.getModel().setValueAt(null, rowSelected, 1);
            }
          else
            {
              // A tool whose device type is 0 accepts a free device of any type. Otherwise only
              // devices whose getType equals the tool's type are offered.
              ArrayList<Device> freeDevices = Summary.tools.getFreeDevices();
              final JComboBox devices = new JComboBox();
              for (final Device device: freeDevices)
                {
                  // !!! проверка на device type соответствует типу tool'а
                  if ((tool.getDeviceType() == 0 ||
                       tool.getDeviceType() == device.getType()))
                    devices.addItem(device);
                }
              // With no matching free device an information message is shown instead of an empty
              // choice dialog.
              if (devices.getItemCount() > 0)
                {
                  Object[] message = { devices };
          
                  String[] options = { "OK", "Cancel" };
          
                  int result = JOptionPane.showOptionDialog(this, message,
                      "Выберите счётчик",
                      JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
                      null, options, options[0]);
                  if (result == 0)
                    tableTools.getModel().setValueAt(devices.getSelectedItem(), rowSelected, 1);
                }
              else
                {
                  // Если нет ни одного подходящего счётчика, ругаемся
                  JOptionPane.showMessageDialog(this,
                        "Нет неподключенных счётчиков такого типа");
                }
            }
        }
    }
}
