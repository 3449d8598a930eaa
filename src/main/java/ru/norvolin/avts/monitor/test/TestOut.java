/*
 * Redirects System.out into a memory buffer and mirrors the whole buffer into a read-only text
 * area.
 */
package ru.norvolin.avts.monitor.test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public final class TestOut extends JFrame {

	 private static final ByteArrayOutputStream baos = new ByteArrayOutputStream();
	 /**
	  * Autoflush is on, so each println reaches the buffer at once.
	  */
	 private static final PrintStream out = new PrintStream(baos, true);

	 private final JTextArea text = new JTextArea();

	 public TestOut() {
		 // System.out is replaced before main prints anything, so those lines appear in the
		 // window.
		 System.setOut(out);

		 text.setEditable(false);
		 add(new JScrollPane(text));

		 setSize(300, 300);
		 setDefaultCloseOperation(EXIT_ON_CLOSE);
		 setVisible(true);

		 // Copies the whole buffer into the text area every 100 ms, on the event thread.
		 new Timer().schedule(new TimerTask() {
			 @Override
			 public void run() {
				 final String s = baos.toString();
				 SwingUtilities.invokeLater(new Runnable() {
					 public void run() {
						 text.setText(s);
					 }
				 });
			 }
		 }, 100, 100);
	 }

	 /**
	  * The java.util.Timer thread is not a daemon, so copying goes on after main returns until the
	  * window is closed.
	  */
	 public static void main(String[] args) {
		 new TestOut();

		 System.out.println(1); 
		 System.out.println("test");
		 System.out.println(System.currentTimeMillis());

	 }
}
