/*
 * Keeps a Runnable running on a worker thread. Every interval it checks the worker and starts a
 * new thread named "uploadService-N" if the old one has ended. The same task object is reused each
 * time, so it must be able to run more than once. Interrupting the supervising thread ends the
 * loop and interrupts the worker.
 */
package base;

import util.Log;

public class Supervisor implements Runnable {

    /**
     * The field is static, so each constructor call replaces the check interval for every
     * Supervisor.
     */
    private static long CONTROL_LOOP_TIMEOUT = 10 * 1000;
    private final Runnable task;

    public Supervisor(Runnable task, long timeout) {
        this.task = task;
        CONTROL_LOOP_TIMEOUT = timeout;
    }

    @Override
    public void run() {
        int threadNumber = 0;
        Thread t = null;
        while (!Thread.currentThread().isInterrupted()) {
            if (t != null && t.isAlive() == false) {
                Log.e("Supervisor error", "["+Thread.currentThread().getName()+"] supervised thread died, restarting");
                t = null;
            }
            if (t == null) {
                t = new Thread(task, "uploadService-" + threadNumber++);
                t.start();
            }
            try {
                Thread.sleep(CONTROL_LOOP_TIMEOUT);
            } catch (InterruptedException e) {
                // An interrupt during sleep clears the interrupt flag, so the loop has to be left
                // explicitly here.
                break;
            }
        }
        if (t != null) {
            t.interrupt();
        }
    }
}
