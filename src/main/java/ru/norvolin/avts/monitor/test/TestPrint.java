/*
 * Prints three pages through the default printer job, each showing its one-based number in
 * 30-point italic serif.
 */
package ru.norvolin.avts.monitor.test;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

public final class TestPrint implements Printable {

    public final int print(Graphics pg, PageFormat pf, int pageNum) throws PrinterException {
        
    	// Page indexes start at 0, so pages 0, 1 and 2 exist and the fourth request ends the job.
    	if (pageNum > 2) return NO_SUCH_PAGE;

        Graphics2D g2 = (Graphics2D) pg;
        
        g2.setFont(new Font("Serif", Font.ITALIC, 30));
        g2.setColor(Color.black);
        
        // The text is placed 100 points right of and below the imageable area's corner.
        g2.drawString("Page " + (pageNum + 1), 
        		(int) pf.getImageableX() + 100, (int) pf.getImageableY() + 100);
        
        return PAGE_EXISTS;
    }

    public static void main(String[] args) {
        PrinterJob pj = PrinterJob.getPrinterJob();
        pj.setPrintable(new TestPrint(), pj.defaultPage());
        
        try {
        	// print runs without a dialog, and System.exit then ends the program.
        	pj.print();
        }
        catch (PrinterException e) {
        	e.printStackTrace();
        }
        System.exit(0);
  }
}
