/*
 * Calls a Repeatable target repeatedly on a background thread, passing the same two arguments each
 * time. The first wait lasts the start delay, and each later call waits the plain delay before it
 * runs. The loop ends when the target returns false or when stop interrupts the thread. start does
 * nothing while an earlier thread is still alive.
 */
package sora.util;

public class Repeater {
    private Repeatable target;
    private Thread thread;
    /**
     * With the defaults, the first call comes about 450 ms after start (a 400 ms wait plus one 50
     * ms wait), then roughly every 50 ms plus the call's own run time.
     */
    private int startDelay = DEFAULT_START_DELAY, delay = DEFAULT_DELAY;

    private static final int DEFAULT_START_DELAY = 400;
    private static final int DEFAULT_DELAY = 50;

    public Repeater() {
    }

    public Repeater(Repeatable target) {
        this.target = target;
    }

    public void setTarget(Repeatable target) {
        this.target = target;
    }

    /**
     * Start delay in millis
     */
    public void setStartDelay(int startDelay) {
        this.startDelay = startDelay;
    }

    /**
     * Delay millis
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    public boolean isAlive() {
        return this.thread != null && this.thread.isAlive();
    }

    public void start(final int adjustmentValue, final int adjustmentType) {
        // A live thread makes this call a no-op, and its new arguments are ignored.
        if ((this.thread == null) || !this.thread.isAlive()) {
            this.thread = new Thread() {
                        public void run() {
                            try {
                                synchronized (this) {
                                    // Waiting on the thread's own monitor serves as a pause that
                                    // an interrupt can break.
                                    this.wait(Repeater.this.startDelay);
                                }
                                while (true) {
                                    if (isInterrupted()) return;

                                    synchronized (this) {
                                        this.wait(Repeater.this.delay);
                                    }

                                    if (!Repeater.this.target.repeat(adjustmentValue, adjustmentType))
                                        return;
                                }
                            } catch (InterruptedException e) {
                            }
                        }
                    };
            this.thread.start();
        }
    }

    public void stop() {
        Thread t = this.thread;
        // Clearing the field first lets start create a fresh thread at once.
        this.thread = null;
        if (t != null) {
            t.interrupt();
            try {
                // join waits for a running repeat call to return, since an interrupt only breaks
                // waits, so stop must not be called from inside repeat.
                t.join();
            } catch (InterruptedException e) {
                // The caller's interrupt status is kept.
                Thread.currentThread().interrupt();
            }
        }
    }

}//Repeater
