/*
 * Shows a modal dialog with a note, a bar and a Cancel button while a SwingWorker runs a task. The
 * caller hands over the worker with setSwingWorker and then calls start(). The task reports
 * through setValue, setNote or, after setSubset, increment, and polls isCancel to learn that the
 * user pressed Cancel.
 */
package com.zenridor.comm.transfer.ui;

import com.zenridor.common.LWEI18N;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

/**
 * Modal progress dialog: a note, a progress bar and a Cancel button. start() runs the worker and
 * shows the dialog until the worker's done() disposes it.
 */
public class ProgressIndicator extends JDialog {

    private final JLabel note = new JLabel(" ");
    private final JProgressBar progressBar = new JProgressBar();
    /**
     * Written on the event thread by the Cancel button and read by the worker's thread, hence
     * volatile.
     */
    private volatile boolean cancel;
    /**
     * With the defaults range 1 and steps 1, increment(n) adds n itself.
     */
    private int subsetRange = 1;
    private int subsetSteps = 1;
    private SwingWorker<?, ?> swingWorker;

    public ProgressIndicator(Frame owner, String title) {
        super(owner, title, true);
        JButton cancelButton = new JButton(LWEI18N.getInstance().getProperty("i18n.ProgressIndicator.cancel", "Cancel"));
        // Cancel only raises the flag, so the task must check isCancel and end itself, and the
        // dialog stays open until then.
        cancelButton.addActionListener(e -> cancel = true);
        JPanel buttons = new JPanel();
        buttons.add(cancelButton);
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(note, BorderLayout.NORTH);
        panel.add(progressBar, BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
        progressBar.setPreferredSize(new Dimension(320, 20));
        setContentPane(panel);
        pack();
        setLocationRelativeTo(owner);
    }

    public void setMinimum(int minimum) {
        progressBar.setMinimum(minimum);
    }

    public void setMaximum(int maximum) {
        progressBar.setMaximum(maximum);
    }

    public void setValue(int value) {
        progressBar.setValue(value);
    }

    public String getNote() {
        return note.getText();
    }

    public void setNote(String text) {
        note.setText(text);
    }

    /**
     * Each later increment(n) advances the bar by n * range / steps.
     */
    public void setSubset(int range, int steps) {
        subsetRange = range;
        subsetSteps = steps;
    }

    public void increment(int n) {
        // Multiplies before dividing in int arithmetic: with range 100 and steps 3, increment(1)
        // adds 100 / 3 = 33, so three calls reach 99, not 100.
        progressBar.setValue(progressBar.getValue() + n * subsetRange / subsetSteps);
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setSwingWorker(SwingWorker<?, ?> swingWorker) {
        this.swingWorker = swingWorker;
    }

    public void start() {
        // The worker must be set first, and it is started before setVisible because a modal
        // dialog's setVisible does not return until the dialog closes.
        swingWorker.execute();
        setVisible(true);
    }
}
