package mainthread;

/**
 * Counts items and allows more only while enabled and below a maximum count.
 */
public class RateLimiter {

  private boolean enabled;
  private int count;
  private int maxCount;

  public RateLimiter() {
    reset();
  }

  /**
   * Resets the limiter to its initial state.
   */
  public void reset() {
    enabled = false;
    // A new or reset limiter is disabled, so isAllowed is false until setEnabled(true). After
    // that, 4 increments are allowed before it turns false.
    maxCount = 4;
    resetCount();
  }

  /**
   * Increments the amount of items counted by one.
   */
  public void increment() {
    // The count is not capped here; isAllowed compares it against maxCount.
    count++;
  }

  /**
   * Resets the amount of items counted to zero.
   */
  public void resetCount() {
    count = 0;
  }

  /**
   * Sets whether the limiter is enabled.
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Returns whether another item is allowed.
   */
  public boolean isAllowed() {
    return enabled && count < maxCount;
  }
}
