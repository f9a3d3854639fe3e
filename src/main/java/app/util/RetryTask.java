package app.util;

/**
 * Retries the task until <code>isDone</code> returns true.
 */
public abstract class RetryTask implements Runnable {
  public RetryTask() {
    this(5000);
  }

  private RetryTask(long startDelay) {
    this.delay = startDelay;
  }

  protected abstract boolean isDone();

  protected abstract void attempt();

  @Override
  public void run() {
    // isDone is checked before each sleep. The delay doubles after every attempt, 5 s, then 10 s,
    // then 20 s, and interrupts do not stop the loop.
    for (; !isDone(); delay <<= 1) {
      try {
        Thread.sleep(delay);

      } catch (InterruptedException e) {
        // ignore
      }

      attempt();
    }
  }

  private long delay;
}
